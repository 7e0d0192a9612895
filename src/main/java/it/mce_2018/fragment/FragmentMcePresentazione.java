/*
 * Lets the user switch between two bundled HTML pages shown in one WebView and tracks the chosen
 * tab in currenlyChecking so setButtonColors can highlight it. Each click listener sets the tab,
 * repaints both buttons, then loads the page in the language fixed by lingua.
 */
package it.mce_2018.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import it.mce_2018.R;
import it.mce_2018.Utils.Constants;
import it.mce_2018.Utils.Utils;

/**
 * Two-tab info page. Each button loads a bundled HTML asset into the WebView, the Italian file
 * when lingua is LANG_ITALIAN and the English file otherwise.
 */
public class FragmentMcePresentazione extends Fragment {

    private WebView webView;
    private Button buttonMce2016;
    private Button buttonSettori;

    /**
     * the buttons 1 and 2 represent MCE and i Settori info
     */
    private final int CHECKING_MCE2016 = 1;
    private final int CHECKING_SETTORI = 2;
    /**
     * Read once when the fragment instance is constructed, so a locale change only takes effect in
     * a new instance.
     */
    int lingua = Utils.getLocaleLang(); // 1-> ITALIANO 2-> INGLESE

    /**
     * 0 means no tab chosen yet; setButtonColors then paints both buttons as unselected.
     */
    private int currenlyChecking = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mce_presentazione, container, false);
        buttonMce2016 = (Button) view.findViewById(R.id.button_mce2016);
        buttonSettori = (Button) view.findViewById(R.id.button_settori);
        webView = (WebView) view.findViewById(R.id.webView);

        buttonMce2016.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is set before repainting, since setButtonColors reads it.
                currenlyChecking = CHECKING_MCE2016;
                setButtonColors();
                if (lingua == Constants.LANG_ITALIAN) {
                    // se lingua italiano
                    webView.loadUrl("file:///android_asset/MCE2016_MCE_ita.html");
                } else {
                    // qualsiasi altra lingua
                    webView.loadUrl("file:///android_asset/MCE2016_MCE_eng.html");
                }
            }
        });

        buttonSettori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currenlyChecking = CHECKING_SETTORI;
                setButtonColors();
                if (lingua == Constants.LANG_ITALIAN) {
                    // se lingua italiano
                    webView.loadUrl("file:///android_asset/MCE2016_iSettori_ita.html");
                } else {
                    // qualsiasi altra lingua
                    webView.loadUrl("file:///android_asset/MCE2016_iSettori_eng.html");

                }
            }
        });
        // callOnClick runs the listener directly, so the first page is requested and its button
        // highlighted without a real tap.
        buttonMce2016.callOnClick(); // simulate the first click
        // set first button checked instead using previus function to do so
        currenlyChecking = CHECKING_MCE2016;
        setButtonColors();
        return view;
    }

    /**
     * Highlights the chosen tab with primary-colour text on the accent background and paints the
     * other white on primary. With CHECKING_SETTORI, for example, the first button turns white on
     * primary and the second primary on accent. It needs the buttons bound and the fragment
     * attached, since getResources needs a context.
     */
    private void setButtonColors() {

        int colorWhite = getResources().getColor(android.R.color.white);
        int colorPrimary = getResources().getColor(R.color.colorPrimary);
        int colorAccent = getResources().getColor(R.color.colorAccent);

        if (currenlyChecking == CHECKING_MCE2016) {
            buttonMce2016.setTextColor(colorPrimary);
            buttonMce2016.setBackgroundColor(colorAccent);
        } else {
            buttonMce2016.setTextColor(colorWhite);
            buttonMce2016.setBackgroundColor(colorPrimary);
        }

        if (currenlyChecking == CHECKING_SETTORI) {
            buttonSettori.setTextColor(colorPrimary);
            buttonSettori.setBackgroundColor(colorAccent);
        } else {
            buttonSettori.setTextColor(colorWhite);
            buttonSettori.setBackgroundColor(colorPrimary);
        }

    }
}
