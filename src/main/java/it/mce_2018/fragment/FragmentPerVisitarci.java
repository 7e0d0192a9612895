/*
 * Shows three bundled HTML pages about visiting in one WebView, switched by three buttons, and
 * loads an ad banner below them. Each listener records its tab in currenlyChecking, repaints all
 * three buttons through setButtonColors and loads the Italian or English asset according to
 * lingua. onCreateView selects the first tab by simulating its click before requesting the ad.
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

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.mce_2018.R;
import it.mce_2018.Utils.Constants;
import it.mce_2018.Utils.Utils;

public class FragmentPerVisitarci extends Fragment {

    private WebView webView;
    private Button buttonComeArrivare;
    private Button buttonIngressoMce;
    private Button buttonServiziUtili;
    private PublisherAdView mPublisherAdView;
    private PublisherAdRequest mPublisherAdRequest;


    /**
     * the buttons 1 2 and 3 represents Come arrivare, Ingresso MCE, and i Servizi Utili info
     */
    private final int CHECKING_COME_ARRIVARE = 1;
    private final int CHECKING_INGRESSO = 2;
    private final int CHECKING_SERVIZI_UTILI = 3;
    /**
     * lingua is read once when the fragment is created. LANG_ITALIAN selects the Italian assets;
     * every other value selects English.
     */
    int lingua = Utils.getLocaleLang(); // 1-> ITALIANO 2-> INGLESE

    /**
     * Holds one of the CHECKING_* values, or 0 before any tab is chosen, in which case all three
     * buttons are painted as unselected.
     */
    private int currenlyChecking = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_per_visitarci, container, false);
        buttonComeArrivare = (Button) view.findViewById(R.id.buttonComeArrivare);
        buttonIngressoMce = (Button) view.findViewById(R.id.buttonIngressoMCE);
        buttonServiziUtili = (Button) view.findViewById(R.id.buttonServiziUtili);
        webView = (WebView) view.findViewById(R.id.webView);


        // The three listeners share one pattern; a new tab needs its own CHECKING_* constant, a
        // listener and a branch in setButtonColors, or its button would never highlight.
        buttonComeArrivare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before setButtonColors runs, since that method compares against it.
                currenlyChecking = CHECKING_COME_ARRIVARE;
                setButtonColors();
                if (lingua == Constants.LANG_ITALIAN) {
                    // se la lingua attuale del dispositivo è l'italiano
                    webView.loadUrl("file:///android_asset/Pervisitare_comearrivare_ita.html");
                } else {
                    // qualsiasi altra lingua
                    webView.loadUrl("file:///android_asset/Pervisitare_comearrivare_eng.html");
                }
            }
        });


        buttonIngressoMce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currenlyChecking = CHECKING_INGRESSO;
                setButtonColors();
                if (lingua == Constants.LANG_ITALIAN) {
                    // se la lingua attuale del dispositivo è l'italiano
                    webView.loadUrl("file:///android_asset/Pervisitare_ingressoamce2016_ita.html");
                } else {
                    // qualsiasi altra lingua
                    webView.loadUrl("file:///android_asset/Pervisitare_ingressoamce2016_eng.html");
                }
            }
        });


        buttonServiziUtili.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currenlyChecking = CHECKING_SERVIZI_UTILI;
                setButtonColors();
                if (lingua == Constants.LANG_ITALIAN) {
                    // se la lingua attuale del dispositivo è l'italiano
                    webView.loadUrl("file:///android_asset/Pervisitare_serviziutili_ita.html");
                } else {
                    // qualsiasi altra lingua
                    webView.loadUrl("file:///android_asset/Pervisitare_serviziutili_eng.html");
                }
            }
        });

        // Loads the directions page and highlights its button as if tapped, so a page is requested
        // before the user touches anything.
        buttonComeArrivare.callOnClick(); // simulate the first click
        // set first button checked instead using previus function to do so
        currenlyChecking = CHECKING_COME_ARRIVARE;
        setButtonColors();


        // inizializzazione ad

        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);

        // Create an ad request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();

        // Builds a default request with no extra options and asks the ad view from the layout to
        // load it; if fragment_per_visitarci lacks publisherAdView, this call fails with a
        // NullPointerException.
        mPublisherAdView.loadAd(adRequest);


        return view;
    }

    /**
     * Paints one button as selected, primary text on accent, and the others white text on primary.
     * With currenlyChecking set to CHECKING_INGRESSO, only the middle button gets the accent
     * background. It uses getResources, so the fragment must be attached to an activity when this
     * runs.
     */
    private void setButtonColors() {

        int colorPrimary = getResources().getColor(R.color.colorPrimary);
        int colorAccent = getResources().getColor(R.color.colorAccent);
        int colorWhite = getResources().getColor(android.R.color.white);

        if (currenlyChecking == CHECKING_COME_ARRIVARE) {
            buttonComeArrivare.setTextColor(colorPrimary);
            buttonComeArrivare.setBackgroundColor(colorAccent);
        } else {
            buttonComeArrivare.setTextColor(colorWhite);
            buttonComeArrivare.setBackgroundColor(colorPrimary);
        }

        if (currenlyChecking == CHECKING_INGRESSO) {
            buttonIngressoMce.setTextColor(colorPrimary);
            buttonIngressoMce.setBackgroundColor(colorAccent);
        } else {
            buttonIngressoMce.setTextColor(colorWhite);
            buttonIngressoMce.setBackgroundColor(colorPrimary);
        }

        if (currenlyChecking == CHECKING_SERVIZI_UTILI) {
            buttonServiziUtili.setTextColor(colorPrimary);
            buttonServiziUtili.setBackgroundColor(colorAccent);
        } else {
            buttonServiziUtili.setTextColor(colorWhite);
            buttonServiziUtili.setBackgroundColor(colorPrimary);
        }

    }
}
