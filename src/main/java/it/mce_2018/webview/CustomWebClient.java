package it.mce_2018.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the map pages, and the anchors of their stands, inside the WebView instead of handing them
 * to a browser.
 */
public class CustomWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
