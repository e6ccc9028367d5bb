/*
 * Stand-in for the WebView's page engine, a renderer that is not rebuilt here. Robolectric's
 * ShadowWebView only records loadUrl; this shadow also fetches each loaded page, portal URLs from
 * the portal stand-in (Portal), fires the WebViewClient's page-started and page-finished callbacks
 * on the main looper, and answers each document.getElementById('X').value from the shown page:
 * element X's value as a JSON string, or null when the page has no such element. Only tests and
 * the start use it (robolectric.properties lists it and its Storage, which records that the app
 * deleted the web storage).
 */
package portal;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebStorage;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PageEngine extends ShadowWebView {

    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern GET_VALUE = Pattern.compile("document\\.getElementById\\('([^']*)'\\)\\.value;?");
    /** How long a page takes between starting and finishing, on the looper's clock. */
    private static final long LOAD_MILLIS = 100;
    @RealObject
    private WebView realView;
    private Document page = new Document("");

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        pushEntryToHistory(url);
        open(url);
    }

    @Implementation
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            open(getUrl());
        }
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Matcher matcher = GET_VALUE.matcher(script);
        // Only a script of exactly this form gets an answer, and any other script yields "null"
        // here, whereas a real WebView runs the script and returns its result as JSON.
        Element element = matcher.matches() ? page.getElementById(matcher.group(1)) : null;
        String result = element == null ? "null" : JSON.toJson(element.val());
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(result));
    }

    private void open(String url) {
        try {
            page = Jsoup.connect(url.replace("https://www.tour-portal.example/", System.getProperty("gcamtour.base_url"))).get();
        } catch (IOException | IllegalArgumentException e) {
            page = new Document(url);
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> client().onPageStarted(realView, url, null));
        main.postDelayed(() -> client().onPageFinished(realView, url), LOAD_MILLIS);
    }

    private WebViewClient client() {
        return getWebViewClient() == null ? new WebViewClient() : getWebViewClient();
    }

    /** The engine's web storage, of which the app can only ask that all of it be deleted. */
    @Implements(WebStorage.class)
    public static class Storage extends ShadowWebStorage {

        public static boolean deleted;

        @Implementation
        protected void deleteAllData() {
            // This only sets the flag and clears nothing, whereas the platform's deleteAllData
            // removes all web storage.
            deleted = true;
        }
    }
}
