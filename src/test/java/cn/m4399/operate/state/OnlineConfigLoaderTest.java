package cn.m4399.operate.state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /** A game the server does not answer for gets the config cached on this device, unless only preloading. */
    @Test
    public void fallsBackToTheCachedConfig() {
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(activity, "YOUR_GAME_KEY");
        init(activity, "NOT_A_GAME_KEY");

        load(false);
        load(true);

        assertEquals("[init, init, loaded Game YOUR_GAME_KEY, none]", events.toString());
    }

    private void init(Activity activity, String gameKey) {
        int expected = events.size() + 1;
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(activity).setGameKey(gameKey).build());
        OperateCenter.getInstance().init(activity, new OperateCenter.OnInitGloabListener() {
            public void onInitFinished(boolean isLogin, User user) { events.add("init"); }
            public void onSwitchUserAccountFinished(User user) {}
            public void onUserAccountLogout(boolean fromUserCenter, int code) {}
        });
        await(() -> events.size() == expected);
    }

    private void load(boolean preload) {
        int expected = events.size() + 1;
        new OnlineConfigLoader(app).load(preload, new OnlineConfigLoader.OnlineConfigCallback() {
            public void onConfigLoaded(JSONObject result) {
                events.add("loaded " + result.optJSONObject("operate_config").optString("game_name"));
            }
            public void onNoConfig() { events.add("none"); }
        });
        await(() -> events.size() == expected);
    }
}
