/*
 * A scheduled task that posts an APP_HEARTBEAT action with the device and user parameters, but
 * only while the shared currentAction is launching or active. GameStateMonitor.postAction updates
 * currentAction, so heartbeats pause while the app is resigning and resume once active is posted
 * again. Each post uses a fresh client that is closed afterwards; errors are printed, and the next
 * tick simply tries again.
 */
package cn.m4399.operate.control.collect;

import android.content.Context;

import cn.m4399.operate.state.SdkContext;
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

/** Sends a heartbeat to the server while the game is launching or active. */
public class Heartbeat implements Runnable {

    /**
     * The context is not used.
     */
    public Heartbeat(Context context) {

    }

    /**
     * Written by GameStateMonitor on its scheduler thread and read here on the heartbeat thread.
     */
    public static String currentAction;
    static {
        currentAction = "APP_DID_FINISH_LAUNCHING";
    }

    @Override
    public void run() {
        // Any other value, such as APP_WILL_RESIGN_ACTIVE, skips this tick without a request.
        if (currentAction.equals("APP_DID_FINISH_LAUNCHING")) {
            sendHeartbeat();
        } else if (currentAction.equals("APP_DID_BECOME_ACTIVE")) {
            sendHeartbeat();
        }
    }

    /**
     * Same endpoint and form encoding as GameStateMonitor.postAction. Only a 200 response body is
     * logged.
     */
    private void sendHeartbeat() {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://m.gameapi.example/openapi/collect.html");
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("action", "APP_HEARTBEAT"));
            pairs.add(new BasicNameValuePair("device", SdkContext.getInstance().buildParamsWithUser()));
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                Logger.verbose(EntityUtils.toString(response.getEntity()) + " at: "
                        + System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

}
