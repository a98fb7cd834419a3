package testutil;

import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.m4399.operate.ui.activity.LoginActivity;
import cn.m4399.recharge.utils.device.ResourceHelper;
import com.talvirio.werewolfsdk_m4399.WerewolfActivity;
import stubs.LoginPageScript;
import stubs.OperateServer;
import stubs.StandInServer;

/** A new account signed in to the game through the login page (whose finished screen is destroyed, as a device does). */
public final class SignedIn {
    private SignedIn() {
    }

    public static WerewolfActivity game(String username) throws Exception {
        StandInServer.start();
        OperateServer.addAccount(username, "secret", "Nick " + username);
        return signIn(username);
    }

    /** The account (already added, with password "secret") signed in to a newly started game. */
    public static WerewolfActivity signIn(String username) throws Exception {
        return signIn(username, "secret");
    }

    public static WerewolfActivity signIn(String username, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started(game)).setup();
        LoginPageScript.signIn((WebView) login.get().findViewById(ResourceHelper.getIdId("webview_browser")),
                username, password);
        await(() -> game.getAccount() != null);
        login.pause().stop().destroy();
        return game;
    }

    /** The next activity the given one started, once it has. */
    public static Intent started(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
