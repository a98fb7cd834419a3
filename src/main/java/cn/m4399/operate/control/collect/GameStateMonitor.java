/*
 * Polls this app's process importance and a shared state string on each scheduled run. It posts
 * lifecycle actions to the collect endpoint when they change, and copies every posted action into
 * Heartbeat.currentAction so heartbeats follow the same lifecycle. The state starts as
 * APP_DID_FINISH_LAUNCHING, which the first run reports and replaces with APP_DID_BECOME_ACTIVE.
 * SCREEN_OFF and SCREEN_UNLOCK arrive from the broadcast receiver through setState. Otherwise
 * importance is mapped to active or resigning and posted only when it changes, and a move to
 * background importance triggers a log upload.
 */
package cn.m4399.operate.control.collect;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.util.Log;

import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.upload.LogUploader;
import cn.m4399.recharge.utils.device.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Monitors the current application state and reports it to the server when the state
 * changes, SCREEN_OFF/SCREEN_UNLOCK events included.
 */
public class GameStateMonitor implements Runnable {

    private Context mContext;
    private ActivityManager activityManager;
    
    /**
     * Static, so it is shared by every instance and written from both the receiver's thread and
     * the scheduler thread. It holds either a pending event (launch, SCREEN_OFF, SCREEN_UNLOCK) or
     * the last posted state.
     */
    static String state;
    
    /**
     * Starts at 0, the same value getImportance returns when the process is not found.
     */
    private int lastImportance;

    public GameStateMonitor(Context context) {
        mContext = context;
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static int defaultInterval = 5;
    /**
     * While true, resolveState reports resigning whatever the importance is. Set by a SCREEN_OFF
     * run and cleared by a SCREEN_UNLOCK run.
     */
    private boolean screenOff ;
    static {
        state = "APP_DID_FINISH_LAUNCHING";
    }

    /**
     * Assigns the static field through the instance, so the new value is seen by every instance.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Foreground, perceptible and visible map to APP_DID_BECOME_ACTIVE. Every other value,
     * including 0 for "process not found", maps to APP_WILL_RESIGN_ACTIVE. For example,
     * IMPORTANCE_SERVICE gives APP_WILL_RESIGN_ACTIVE.
     */
    private final String resolveState() {
        String resolve = "";
        if (screenOff) {
            resolve = "APP_WILL_RESIGN_ACTIVE";
        } else {
            switch (getImportance()) {
            case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                resolve = "APP_DID_BECOME_ACTIVE";
                break;
            case RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
                resolve = "APP_DID_BECOME_ACTIVE";
                break;
            case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                resolve = "APP_DID_BECOME_ACTIVE";
                break;
            case RunningAppProcessInfo.IMPORTANCE_SERVICE:
                resolve = "APP_WILL_RESIGN_ACTIVE";
                break;
            case RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                resolve = "APP_WILL_RESIGN_ACTIVE";
                break;
            case RunningAppProcessInfo.IMPORTANCE_EMPTY:
                resolve = "APP_WILL_RESIGN_ACTIVE";
                break;
            default:
                resolve = "APP_WILL_RESIGN_ACTIVE";
                break;
            }
        }
        return resolve;
    }
    
    /**
     * Only a process whose name equals the package name counts, so the first such entry wins; 0 is
     * returned when none matches.
     */
    private int getImportance() {
        List<RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : infos) {
            if (appProcess.processName.equals(mContext.getPackageName())) {
                return appProcess.importance;
            }
        }
        return 0;
    }

    @Override
    public void run() {
        
        int newImportance = getImportance();
        // Logs are uploaded only on the transition into background, not on every run spent there.
        // For example, FOREGROUND then BACKGROUND uploads once, and a second BACKGROUND run does
        // nothing.
        if (lastImportance != newImportance) {
            
            if (RunningAppProcessInfo.IMPORTANCE_BACKGROUND == newImportance) {
                Log.d("gamestate changed,", newImportance + "");
                new LogUploader().uploadLogFiles();
            }
        }
        lastImportance = newImportance;

        if (state.equals("APP_DID_FINISH_LAUNCHING")) {// didFinishLaunching
            reportLaunch();
        } else if (state.equals("SCREEN_OFF")) {// ResignActive
            // The flag persists, so later generic runs keep resolving to resigning until an unlock
            // arrives.
            screenOff = true;
            reportResignActive();
        } else if (state.equals("SCREEN_UNLOCK")) {// BecomeActive
            screenOff = false;
            // After an unlock, the process importance decides whether the app really came back.
            String currentState = resolveState();
            if (currentState.equals("APP_DID_BECOME_ACTIVE")) {
                reportBecomeActive();
            } else {
                // No post here: the state simply becomes resigning, so a later generic run posts
                // active only once importance resolves that way.
                state = "APP_WILL_RESIGN_ACTIVE";
            }
        } else {
            String currentState = resolveState();
            // Posts only on a change. For example, with state active and the app backgrounded,
            // APP_WILL_RESIGN_ACTIVE is posted once and then stored.
            if (!state.equals(currentState)) {
                postAction(currentState);
                state = currentState;
            }
        }
    }

    private void reportLaunch() {
        postAction("APP_DID_FINISH_LAUNCHING");
        // The state becomes active without checking importance; the next generic run compares
        // against this value.
        state = "APP_DID_BECOME_ACTIVE";
    }

    private void reportResignActive() {
        postAction("APP_WILL_RESIGN_ACTIVE");
        state = "APP_WILL_RESIGN_ACTIVE";
    }

    private void reportBecomeActive() {
        postAction("APP_DID_BECOME_ACTIVE");
        state = "APP_DID_BECOME_ACTIVE";
    }

    private void setHeartbeatState(String state) {
        Heartbeat.currentAction = state;
    }

    /**
     * The heartbeat action is set before the request, so heartbeats follow the new action even if
     * the post fails. The request runs synchronously on the scheduler thread. Errors are printed
     * and not retried, and the client is closed in finally.
     */
    private void postAction(String action) {
        // set hearbeat action
        setHeartbeatState(action);

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://m.gameapi.example/openapi/collect.html");
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("action", action));
            pairs.add(new BasicNameValuePair("device", SdkContext.getInstance().buildParamsWithUser()));
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                // state still holds the previous value here, because callers update it only after
                // postAction returns, so the log shows old ====> new.
                Logger.verbose(state + "====>" + action + ": " + EntityUtils.toString(response.getEntity())
                        + " at " + System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
