/*
 * Runs two periodic background tasks, a state monitor and a heartbeat, on separate single-thread
 * schedulers, and feeds screen-off and unlock broadcasts into the monitor. startCollecting reads
 * both intervals from the config, starts both tasks at once and registers the receiver. destroy
 * unregisters the receiver and shuts both schedulers down. The receiver only sets a state string,
 * and the monitor acts on it at its next scheduled run.
 */
package cn.m4399.operate.control.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.m4399.recharge.utils.device.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DataCollector {

    /**
     * Both tasks are built in the constructor and keep their state across runs; the executors
     * exist only after startCollecting.
     */
    GameStateMonitor gameStateMonitor;
    Heartbeat heartbeat;
    ScheduledExecutorService gameStateExecutor, heartbeatExecutor;

    protected Context mAppContext;
    private GameStateBroadcastReceiver stateReceiver;

    public DataCollector(Context context) {
        mAppContext = context;
        gameStateMonitor = new GameStateMonitor(mAppContext);
        heartbeat = new Heartbeat(mAppContext);
    }

    /**
     * Missing keys fall back to 20 s for the heartbeat and 5 s for state polling. For example,
     * {"heartbeat_time_interval":60} gives 60 s and 5 s. Each call creates fresh executors and
     * registers another receiver, replacing the references held in the fields.
     */
    public void startCollecting(JSONObject config){
        int hbInterval = config.optInt("heartbeat_time_interval", 20);
        int scInterval = config.optInt("gamewatcher_time_interval", 5);
        Logger.verbose("hbInterval : " + hbInterval + ", scInterval: " + scInterval);
        
        gameStateExecutor = Executors.newScheduledThreadPool(1);
        heartbeatExecutor = Executors.newScheduledThreadPool(1);
        
        // With a zero initial delay, each task's first run happens immediately. Under
        // ScheduledExecutorService, a run that throws suppresses all later runs of that task.
        heartbeatExecutor.scheduleAtFixedRate(heartbeat, 0, hbInterval, TimeUnit.SECONDS);
        gameStateExecutor.scheduleAtFixedRate(gameStateMonitor, 0, scInterval, TimeUnit.SECONDS);
        registerScreenReceiver();
    }

    /**
     * Also works before startCollecting, because the null checks skip the unregister and the
     * shutdowns.
     */
    public void destroy() {
        try {
            if (stateReceiver != null) {
                mAppContext.unregisterReceiver(stateReceiver);
            }            
        } catch (IllegalArgumentException e) {//repeat unregist
            Logger.verbose("This broadcaster already unregisted.");
        } finally {
            // shutdown lets a run already in progress finish but schedules no further runs.
            stateReceiver = null;
            if(heartbeatExecutor != null)
                heartbeatExecutor.shutdown();
            if(gameStateExecutor != null)
                gameStateExecutor.shutdown();
        }
    }

    private void registerScreenReceiver() {
        // SCREEN_OFF/SCREEN_UNLOCK

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);// "android.intent.action.SCREEN_OFF"
        // USER_PRESENT fires only after the keyguard is dismissed, so SCREEN_UNLOCK marks a real
        // unlock, not merely the screen turning on.
        filter.addAction(Intent.ACTION_USER_PRESENT);// "android.intent.action.USER_PRESENT"

        stateReceiver = new GameStateBroadcastReceiver();

        if (stateReceiver != null) {
            mAppContext.getApplicationContext().registerReceiver(stateReceiver, filter);
        }
    }

    /****************
     * state_dispatcher
     ************************************/

    public class GameStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread and only writes the shared static state, which the monitor's
            // scheduler thread reads on its next tick. Other actions are ignored.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                gameStateMonitor.setState("SCREEN_OFF");
                Logger.verbose("Screen off...");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                gameStateMonitor.setState("SCREEN_UNLOCK");
                Logger.verbose("Unlock keyguard...");
            }
        }
    }
}
