/*
 * Stand-in for the script of the 4399 login page (test code): Robolectric loads no pages and runs no JavaScript, so
 * this does the page's part and no more. It signs in at the stand-in's oauth-callback.html as the page's form would,
 * tells the WebView's client that the callback page has loaded, and hands the page's body to the JavaScript interface
 * "LoginNativeInterface", as the script that LoginActivity injects does.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class LoginPageScript {
    private static final String CALLBACK = "https://sdk.example/openapi/oauth-callback.html";

    private LoginPageScript() {
    }

    public static void signIn(WebView page, String username, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(CALLBACK).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        shadowOf(page).getWebViewClient().onPageStarted(page, CALLBACK, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, CALLBACK);
        Object loginInterface = shadowOf(page).getJavascriptInterface("LoginNativeInterface");
        String body = html.replaceAll("(?s).*<body>(.*)</body>.*", "$1");
        loginInterface.getClass().getMethod("parseLoginResponse", String.class).invoke(loginInterface, body);
    }
}
