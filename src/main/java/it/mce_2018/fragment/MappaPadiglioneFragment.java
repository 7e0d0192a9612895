/*
 * Displays the map of one hall as a local HTML page in a WebView and lets a tap on a stand list
 * the exhibitors there. onCreateView reads the hall and optional stand codes from the arguments,
 * looks up the hall record and loads the hall's exhibitors into mEspositori. onViewCreated then
 * fills the title and loads the map, jumping to the stand's anchor when one was given. The page
 * calls back through CustomWebAppJsInterface; onStandClicked moves to the UI thread, and showStand
 * filters mEspositori by stand, lists the matches in a dialog and opens a detail fragment for the
 * chosen one.
 */
package it.mce_2018.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;

import it.mce_2018.R;
import it.mce_2018.Utils.BackPressedFromDetailListener;
import it.mce_2018.Utils.DownloaderManager;
import it.mce_2018.Utils.Utils;
import it.mce_2018.adapter.EspositoreAdapter;
import it.mce_2018.db.Espositore;
import it.mce_2018.db.Padiglione;
import it.mce_2018.webview.CustomWebAppJsInterface;
import it.mce_2018.webview.CustomWebClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MappaPadiglioneFragment extends Fragment implements
		CustomWebAppJsInterface.MappaInteractionListener, BackPressedFromDetailListener {
	/**
	 * False from onDestroyView until the next onCreateView, so getWebView returns null while no
	 * view exists, even though mWebView is only destroyed in onDestroy.
	 */
	private boolean mIsWebViewAvailable;
	private WebView mWebView;
	public static final String TAG = MappaPadiglioneFragment.class
			.getSimpleName();
	private TextView text_padiglione;
	Padiglione padiglione;
	String codice_padiglione;
	String codice_stand;
    private List<Espositore> mEspositori;


	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.mappa_padiglione_layout,
				null);
        mWebView = (WebView) view.findViewById(R.id.webview_main);
		mIsWebViewAvailable = true;
		text_padiglione = (TextView) view.findViewById(R.id.text_padiglione);
		// The arguments must be present with codice_padiglione set: a missing bundle fails here,
		// and setMainApp calls trim on the code.
		final Bundle bundle = getArguments();
		codice_padiglione = bundle.getString("codice_padiglione");
		codice_stand = bundle.getString("codice_stand");

        // recupero il padiglione in base al suo codice
        padiglione = getPadiglione(codice_padiglione);

        //crea la lista degli espositori
        String numeroPadiglione = Utils.getNumberOnlyFromHall(codice_padiglione);

        // Selects exhibitors whose hall equals this hall's number, plus every exhibitor whose hall
        // field lists several halls separated by '|'; the loop below drops the multi-hall ones
        // that do not include this hall.
        mEspositori = new Select().from(Espositore.class)
                .where("DesPadiglione = " +Utils.secureSqlVariable(numeroPadiglione))
                .or("DesPadiglione LIKE '%|%'")
                .execute();
        if(mEspositori != null){
            //Prendo solo gli espositori del padiglione
            List<Espositore> toBeRemoved = new ArrayList<>();
            // Entries are collected first and removed afterwards, because removing from
            // mEspositori inside this for-each loop would throw ConcurrentModificationException.
            // With numeroPadiglione "3", an entry "2 | 3" splits into "2 " and " 3", which trims
            // to "3" and stays, while "1|5" is removed.
            for(Espositore espositore : mEspositori){
                if(espositore.getPadiglione().contains("|")){
                    boolean isPresentHere = false;
                    String[] padiglioni = espositore.getPadiglione().split("\\|");
                    for(String s : padiglioni){
                        if(s.trim().equals(numeroPadiglione)) {
                            isPresentHere = true;
                        }
                    }
                    if(!isPresentHere) {
                        toBeRemoved.add(espositore);
                    }

                }
            }
            if(!toBeRemoved.isEmpty()) {
                mEspositori.removeAll(toBeRemoved);
            }
        }

		return view;
	}

	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setUI();
		setMainApp();
		// solo alla prima creazione e per le hall 1-4 scorro la mappa

		if (savedInstanceState == null && codice_padiglione != null
				&& (codice_padiglione.equals("HALL 01") || codice_padiglione.equals("HALL 02") || codice_padiglione.equals("HALL 03") || codice_padiglione.equals("HALL 04"))
				&& mWebView != null) {
			// Scrolls 150 pixels down, only on first creation and only for "HALL 01" to "HALL 04";
			// a restored state does not repeat it.
			mWebView.scrollBy(0, 150);
		}
	}

	/**
	 * Shows the hall's Italian name, or only logs when getPadiglione found no row; in both cases
	 * the label ends up disabled.
	 */
	void setUI() {
		if (padiglione != null) {
			text_padiglione.setText(padiglione.nome_padiglione_it);
		} else {
			Log.e(TAG, "Padiglione not found!");
		}
		text_padiglione.setEnabled(false);
	}

	/**
	 * Moves the loaded page to a hall's anchor by setting location.hash through a javascript: URL;
	 * spaces become %20, so "HALL 01" gives "#HALL%2001". Does nothing once mWebView is null.
	 */
	void setHightlightPadiglione(String padiglione) {
		final String s = padiglione.replaceAll(" ", "%20");
		if (mWebView != null) {
			mWebView.loadUrl("javascript:location.hash='#" + s + "'");
		}
	}

	/**
	 * Sets the WebView up for a zoomable wide page with JavaScript, registers the bridge object
	 * under the name "Android", then loads the hall's HTML file. The bridge is added before
	 * loadUrl because an added interface is only visible to pages loaded afterwards.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	void setMainApp() {
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new CustomWebClient());
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// setto l'interfaccia di interazione con la mappa
		mWebView.addJavascriptInterface(new CustomWebAppJsInterface(getActivity(), this), "Android");
		// ricavo il file della mappa
		File map_html = null;
		// clean the string of html path
		Log.i(TAG, "Trying to open the file " + codice_padiglione.trim().replaceAll(" ", "_") + ".html");

        DownloaderManager.init(getActivity());
		// The file name is the hall code with spaces turned into underscores, so "HALL 01" gives
		// "HALL_01.html". When getFile returns null nothing is loaded and the WebView stays empty.
		map_html = DownloaderManager.getFile(codice_padiglione.trim().replaceAll(" ", "_")+".html");
		if (map_html != null) {
			if (codice_stand != null && !codice_stand.isEmpty()) {
				// separo lettere e numeri del codice stand per costruire l'ancora STAND_x_y
				String[] standFormattato = codice_stand.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
				// The split above cuts at each boundary between a digit and a non-digit, so "A12"
				// gives "A" and "12", building STAND_A_12, and "B3C" builds STAND_B_3_C.
				String idStand = "STAND";
				for(String s : standFormattato){
					idStand = idStand + "_" + s;
				}
				// Spaces are stripped from the whole URL, which also cleans the anchor: "A 12"
				// splits into "A " and "12", giving STAND_A _12 and then STAND_A_12.
				String url = ("file://" + map_html.getAbsolutePath() + "#" + idStand).replace(" ", "");
				mWebView.loadUrl(url);
			} else {
				mWebView.loadUrl("file://" + map_html.getAbsolutePath());
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist from API 11 on, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		mIsWebViewAvailable = false;
		super.onDestroyView();
	}

	/**
	 * Called when the fragment is no longer in use. Destroys the internal state
	 * of the WebView.
	 */
	@Override
	public void onDestroy() {
		// The WebView is destroyed here rather than in onDestroyView, and the reference is cleared
		// so getWebView and setHightlightPadiglione see null afterwards.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	/**
	 * Gets the WebView.
	 */
	public WebView getWebView() {
		return mIsWebViewAvailable ? mWebView : null;
	}

	/**
	 * permette di recuperare un padiglione dal codice del padiglione
	 */
    public static Padiglione getPadiglione(String padiglione) {
        // Returns the first row whose DesPadiglione equals the given code, or null when none
        // matches.
        Log.i(TAG, "Provo ad aprire il padiglione '" + padiglione +"'");
        return new Select()
                .from(Padiglione.class)
                .where("DesPadiglione = "+Utils.secureSqlVariable(padiglione))
                .executeSingle();
    }

    /**
	 * Chiamata dall'interfaccia JavaScript della mappa quando viene premuto uno stand
	 */
    @Override
    public void onStandClicked(final String padiglione, final String stand) {
        // The page calls this off the UI thread, so the stand's exhibitors are shown on it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showStand(stand);
            }
        });
    }

    /**
     * Lists the exhibitors at the tapped stand: a toast when none match, otherwise a dialog whose
     * items open the exhibitor's detail.
     */
    void showStand(final String stand) {
		String numberOnlyFromStand = Utils.getNumberOnlyFromStand(stand);
        Log.d(TAG, "stand premuto : " + numberOnlyFromStand);

        final List<Espositore> listaeEspositori;
        // The reception stand is not matched against mEspositori; it loads one fixed exhibitor row
        // straight from the database.
        if (numberOnlyFromStand.equals("RECEPTION")) {
            listaeEspositori = new Select().from(Espositore.class)
                    .where("PrgEspositore = " + Utils.secureSqlVariable("3711371"))
                    .execute();
        } else {
            listaeEspositori = new ArrayList<>();

            //Prendo solo gli espositori dello stand
            if (mEspositori != null) {
                // A stand field with '|' lists several stands and matches when any trimmed part
                // equals the tapped stand, so "12 | 14" matches "14"; a single stand must match
                // exactly, without trimming.
                for (Espositore espositore : mEspositori) {
                    String standEspositore = espositore.getStand();
                    if (standEspositore.contains("|")) {
                        boolean isPresent = false;
                        String[] stands = standEspositore.split("\\|");
                        for (String standSplittato : stands) {
                            if (standSplittato.trim().equals(numberOnlyFromStand)) {
                                isPresent = true;
                            }
                        }
                        if (isPresent) {
                            listaeEspositori.add(espositore);
                        }
                    } else {
                        if (espositore.getStand().equals(numberOnlyFromStand)) {
                            listaeEspositori.add(espositore);
                        }
                    }
                }
            }
        }
        // Covers both an empty filter result and a null result from the reception query.
        if(listaeEspositori == null || listaeEspositori.isEmpty()){
            Toast.makeText(getActivity(),R.string.message_non_ci_sono_espositori, Toast.LENGTH_LONG).show();
        } else {

            View noTitleView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_list, null);
            ListView listView = (ListView) noTitleView.findViewById(R.id.alertDialogListView);
            //Creo l'alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_espositori_presenti);
            builder.setView(noTitleView);
            builder.setNegativeButton(R.string.button_label_chiudi, null);
            final AlertDialog dialog = builder.create();

            dialog.show();

            //Setto l'adapter
            EspositoreAdapter adapter = new EspositoreAdapter(getActivity(), listaeEspositori, null);
            adapter.fromMappa = true;
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Espositore espositoreClickato = listaeEspositori.get(position);
                    //Creo il fragment
                    FragmentDettaglioEspositore fragment = new FragmentDettaglioEspositore();

                    // The comparison ignores case, so "MAR" and "mar" both count; for these the
                    // exhibitor whose PrgEspositore equals getId_nominativoPadre is opened
                    // instead, when such a row exists.
                    if (espositoreClickato.getFlgExhibitorType() != null && espositoreClickato.getFlgExhibitorType().toLowerCase().equals("MAR".toLowerCase())) {
                        //Se l'espositore premuto è di tipo "marchio" si mostra il nominativo padre, se esiste
                        if (espositoreClickato.getId_nominativoPadre() != null) {
                            //Cerco il nominativo principale
                            Espositore espositorePadre = new Select()
                                    .from(Espositore.class)
                                    .where("PrgEspositore = ?", String.valueOf(espositoreClickato.getId_nominativoPadre()))
                                    .executeSingle();
                            if (espositorePadre != null) {
                                espositoreClickato = espositorePadre;
                            }
                        }
                    }


                    fragment.setEspositore(espositoreClickato);
                    // This fragment becomes the detail's back listener, answered by
                    // onBackPressedFromDetail.
                    fragment.listener = MappaPadiglioneFragment.this;
                    //Aggiungo il fragment
                    MappaPadiglioneFragment.this.getActivity().getSupportFragmentManager()
                            .beginTransaction().add(R.id.fragmentContainer, fragment)
                            .addToBackStack(null).commit();
                    // Dismissed after the transaction is committed so the dialog does not stay
                    // over the detail.
                    dialog.dismiss();

                }
            });
        }
	}

	/**
	 * Hall taps coming from the page are ignored here.
	 */
	@Override
	public void onPadiglioneClicked(String padiglione) {
	}

	/**
	 * Returning from a detail opened by this map needs no action.
	 */
	@Override
	public void onBackPressedFromDetail() {
	}

}
