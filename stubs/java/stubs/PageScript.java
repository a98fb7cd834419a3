/*
 * Stand-in for a browser running the stand-ins' account pages (test code): Robolectric loads no pages and runs no
 * JavaScript, so this does the page's part and no more. It fetches a page (GET) or submits its form (POST) at the
 * stand-in, tells the WebView's client the page has started and finished, and runs the one kind of script the pages
 * and the app use: calls "window.<interface>.<method>('text' | document.body.innerHTML)" on the JavaScript interface
 * the app registered (including a "javascript:" URL the client loads when the page finishes), and
 * "window.location.href='<url>'", which loads that page.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageScript {
    private static final Pattern CALL =
            Pattern.compile("window\\.(\\w+)\\.(\\w+)\\(('([^']*)'|document\\.body\\.innerHTML)?\\)");
    private static final Pattern LOCATION = Pattern.compile("window\\.location\\.href='([^']*)'");

    private PageScript() {
    }

    /** Loads the page at url into the WebView and runs it; returns its body. */
    public static String load(WebView page, String url) throws Exception {
        return run(page, url, fetch(url, null));
    }

    /** Submits the page's form (url-encoded fields) to url, as the page does, and runs the answer; returns its body. */
    public static String submit(WebView page, String url, String form) throws Exception {
        return run(page, url, fetch(url, form));
    }

    private static String fetch(String url, String form) throws Exception {
        // as a browser does, it escapes the "|" of a state in the URL
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return html.replaceAll("(?s).*<body>(.*)</body>.*", "$1");
    }

    private static String run(WebView page, String url, String body) throws Exception {
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        String injected = shadowOf(page).getLastLoadedUrl();
        if (injected != null && injected.startsWith("javascript:")) {
            script(page, injected, body);
        }
        script(page, body, body);
        Matcher location = LOCATION.matcher(body);
        return location.find() ? load(page, location.group(1)) : body;
    }

    private static void script(WebView page, String script, String body) throws Exception {
        Matcher call = CALL.matcher(script);
        while (call.find()) {
            Object target = shadowOf(page).getJavascriptInterface(call.group(1));
            if (call.group(3) == null) {
                target.getClass().getMethod(call.group(2)).invoke(target);
            } else {
                String arg = call.group(4) != null ? call.group(4) : body;
                target.getClass().getMethod(call.group(2), String.class).invoke(target, arg);
            }
        }
    }
}
