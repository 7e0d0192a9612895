/*
 * Hosts the general fair map in a WebView with JavaScript turned on and a bridge named "Android".
 * The page file comes from the private directory that DownloaderManager resolves, so init must run
 * before getFile. A tap the page reports opens a hall map, which replaces this fragment on the
 * back stack.
 */
package it.mce_2018.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import it.mce_2018.R;
import it.mce_2018.Utils.DownloaderManager;
import it.mce_2018.webview.CustomWebAppJsInterface;
import it.mce_2018.webview.CustomWebClient;

import java.io.File;

/**
 * The general map of the fair. The page, from the preloaded maps in "filesdir", reports a tap on a
 * hall through the "Android" interface, and that hall's map opens.
 */
public class MappaMainFragment extends Fragment implements CustomWebAppJsInterface.MappaInteractionListener {

    static final String MAPPA_GENERALE = "mappa_generale.html";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mappa_main_layout, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview_main);
        webView.setWebViewClient(new CustomWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CustomWebAppJsInterface(getActivity(), this), "Android");
        // init runs again for each new view and resets the static directory, so getFile below
        // resolves against it.
        DownloaderManager.init(getActivity());
        File map = DownloaderManager.getFile(MAPPA_GENERALE);
        // Until the maps have been copied, getFile gives null and the WebView stays empty; nothing
        // here reloads it later.
        if (map != null) {
            webView.loadUrl("file://" + map.getAbsolutePath());
        }
        return view;
    }

    @Override
    public void onPadiglioneClicked(String padiglione) {
        // A hall tap is treated as a stand tap with no stand, so the hall fragment receives
        // codice_stand as null.
        onStandClicked(padiglione, null);
    }

    /**
     * The page calls this off the UI thread, so the hall map is opened on it.
     */
    @Override
    public void onStandClicked(final String padiglione, final String stand) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("codice_padiglione", padiglione);
                bundle.putString("codice_stand", stand);
                MappaPadiglioneFragment fragment = new MappaPadiglioneFragment();
                fragment.setArguments(bundle);
                // replace destroys this view; Back pops the named entry and recreates it, which
                // loads the page again.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, fragment).addToBackStack("mappaPadiglioneFragment").commit();
            }
        });
    }
}
