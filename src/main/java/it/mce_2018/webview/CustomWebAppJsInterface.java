/*
 * Bridges JavaScript in a WebView to the app: page calls to the annotated methods either show a
 * long toast or forward pavilion and stand clicks to the listener given at construction, which may
 * be null to ignore clicks.
 */
package it.mce_2018.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class CustomWebAppJsInterface {
    public interface MappaInteractionListener {
        void onPadiglioneClicked(String padiglione);
        void onStandClicked(String padiglione, String stand);
    }

    private Context mContext;
    private MappaInteractionListener listener;

    /**
     * Instantiate the interface and set the context
     */
    public CustomWebAppJsInterface(Context c, MappaInteractionListener listener) {
        // Holds the application context rather than c itself, so the bridge outlives no activity.
        mContext = c.getApplicationContext();
        this.listener = listener;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void mostrastand(String padiglione, String stand) {
        if (listener != null) {
            // Both values pass through unchanged, unlike pavilion names below.
            listener.onStandClicked(padiglione, stand);
        }
    }

    @JavascriptInterface
    public void mostrapadiglione(String padiglione) {
        // The name is trimmed before underscores are replaced, so " Hall_A " reaches the listener
        // as "Hall A".
        if (listener != null) {
            // Replace _ with ' ' in padiglione names
            listener.onPadiglioneClicked(padiglione.trim().replaceAll("_", " "));
        }
    }
}
