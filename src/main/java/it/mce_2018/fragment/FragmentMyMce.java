/*
 * Shows the user's starred exhibitors, conferences and events in one list with three tab buttons,
 * and opens a detail fragment when a row is tapped. On the first view creation a background task
 * loads the whole Evento, Convegno and Espositore tables into fields. Each refresh method then
 * reads the Preferiti rows of one type, rebuilds that tab's list by matching IDs against the
 * loaded table, sets the empty message and reattaches the tab's adapter. The current tab is held
 * in currenlyChecking, which the row-click handler, the button colouring and the back-from-detail
 * callback all read. Exhibitors can also be narrowed by nation, pavilion and product sector, and
 * listaFiltrataEsposta tells each step whether the filtered list or the full starred list is on
 * screen.
 */
package it.mce_2018.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.mce_2018.R;
import it.mce_2018.Utils.BackPressedFromDetailListener;
import it.mce_2018.Utils.Constants;
import it.mce_2018.Utils.StarClickedListener;
import it.mce_2018.activity.SearchActivity;
import it.mce_2018.adapter.ConvegnoAdapter;
import it.mce_2018.adapter.EspositoreAdapter;
import it.mce_2018.adapter.EventoAdapter;
import it.mce_2018.db.Convegno;
import it.mce_2018.db.Espositore;
import it.mce_2018.db.Evento;
import it.mce_2018.db.MacroMerceologia;
import it.mce_2018.db.Preferiti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Serves as the star listener given to every adapter and as the listener set on each detail
 * fragment it opens, so both routes call back here to redraw the current tab.
 */
public class FragmentMyMce extends Fragment implements BackPressedFromDetailListener, StarClickedListener {
    private static final String TAG = FragmentMyMce.class.getSimpleName();

    /**
     * onActivityResult acts only on results that carry this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_CERCA = 134;

    /**
     * Tab identifiers stored in currenlyChecking. The value 0 means no tab has been chosen yet,
     * and onCreateView uses it to decide whether to start the database load.
     */
    private final int CHECKING_ESPOSITORI = 1;
    private final int CHECKING_EVENTI = 2;
    private final int CHECKING_CONVEGNI = 3;
    TextView emptyView;
    private Button buttonEspositori;
    private Button buttonConvegni;
    private Button buttonEventi;

    /**
     * Starts at 0 and is set to a tab id on the first view creation. Because it is a field, it
     * keeps that value when the view is created again, so later creations skip the reload.
     */
    private int currenlyChecking = 0;
    /**
     * Holds the first visible row of the exhibitor list at the moment of a tap, not the tapped
     * row. onBackPressedFromDetail scrolls back to it.
     */
    private int positionClicked = 0;

    private ListView mListViewPreferiti;
    private ProgressBar mProgressBar;

    private ConvegnoAdapter mConvegnoAdapter;
    private EventoAdapter mEventoAdapter;
    private EspositoreAdapter mEspositoreAdapter;

    /**
     * These lists are created in onCreateView and handed to the adapters. The refresh methods
     * clear and refill these same instances instead of replacing them, then set the adapter on the
     * list again.
     */
    private List<Convegno> mListaConvegniPreferiti;
    private List<Evento> mListaEventiPreferiti;
    private List<Espositore> mListaEspositorePreferiti;

    /**
     * Preferiti rows of each type from the latest refresh. Only the refresh methods read them.
     */
    private List<Preferiti> mListaIDConvegniPreferiti;
    private List<Preferiti> mListaIDEventiPreferiti;
    private List<Preferiti> mListaIDEspositorePreferiti;

    // Empty until GetDataFromDB fills them, so a tab opened while it loads shows no rows.
    private List<Evento> mListaEventi = new ArrayList<>();
    private List<Convegno> mListaConvegni = new ArrayList<>();
    private List<Espositore> mListaEspositore = new ArrayList<>();
    /**
     * Result of the last filter. The click handler and the adapters use it instead of the starred
     * list while listaFiltrataEsposta is true.
     */
    private List<Espositore> mListaEspositoriFiltrata;

    /**
     * Bar shown while a filtered exhibitor list is active. Tapping it returns to the full starred
     * list.
     */
    private RelativeLayout layoutRimuovifiltri;

    /**
     * Panel holding the three filter spinners. Advanced shows it, and Cancel or a search with
     * results hides it.
     */
    private LinearLayout searchOptionsLayout;

    // ricerca
    private LinearLayout layoutAnnulla;
    private LinearLayout layoutAvanzate;
    private LinearLayout layoutCerca;

    private ImageView startSearchImageView;

    private Spinner spinnerMerceologico;
    private Spinner spinnerNazione;
    private Spinner spinnerPadiglione;

    /**
     * True while the filtered exhibitor list is shown. Only the remove-filters tap, or an empty
     * query in filterFromEditText, sets it back to false.
     */
    private boolean listaFiltrataEsposta = false;
    private PublisherAdView mPublisherAdView;
    private PublisherAdRequest mPublisherAdRequest;

    /**
     * Empty-list messages, read from resources in onCreate. Each refresh puts its own message on
     * emptyView.
     */
    private String nessunEvento = "";
    private String nessunConvegno = "";
    private String nessunEspositore = "";

    public FragmentMyMce() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nessunEvento = getString(R.string.message_eventi_preferiti_vuoti);
        nessunConvegno = getString(R.string.message_convegni_preferiti_vuoti);
        nessunEspositore = getString(R.string.message_espositori_preferiti_vuoti);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_mce, container, false);

        layoutRimuovifiltri = (RelativeLayout) view.findViewById(R.id.removeFiltersLayout);

        startSearchImageView = (ImageView) view.findViewById(R.id.startSearchImageView);

        searchOptionsLayout = (LinearLayout) view.findViewById(R.id.searchOptionslayout);

        spinnerMerceologico = (Spinner) view.findViewById(R.id.spinner_merceologico);
        spinnerNazione = (Spinner) view.findViewById(R.id.spinner_nazione);
        spinnerPadiglione = (Spinner) view.findViewById(R.id.spinner_padiglione);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        layoutAnnulla = (LinearLayout) view.findViewById(R.id.layoutAnnulla);
        layoutAvanzate = (LinearLayout) view.findViewById(R.id.layoutAvanzate);
        layoutCerca = (LinearLayout) view.findViewById(R.id.layoutCerca);

        // Cancel only hides the filter panel. The list and any active filter stay as they are.
        layoutAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOptionsLayout.setVisibility(View.GONE);
            }
        });

        layoutCerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Opens the search screen with the MINE extra set. The chosen exhibitor's ID comes
                // back through onActivityResult.
                intent.putExtra("MINE", true);
                startActivityForResult(intent, REQUEST_CODE_CERCA);
            }
        });

        buttonEspositori = (Button) view.findViewById(R.id.buttonEspositori);
        buttonConvegni = (Button) view.findViewById(R.id.buttonConvegni);
        buttonEventi = (Button) view.findViewById(R.id.buttonEventi);
        emptyView = (TextView) view.findViewById(R.id.textView);
        mListViewPreferiti = (ListView) view.findViewById(R.id.listViewPreferiti);
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);

        // A new ad request is made each time the view is created.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mPublisherAdView.loadAd(adRequest);

        // The ListView shows emptyView whenever the attached adapter has no rows, with the text
        // the current tab set.
        mListViewPreferiti.setEmptyView(emptyView);


        // Each new view starts with empty starred lists until a refresh fills them.
        mListaEventiPreferiti = new ArrayList<>();
        mListaEspositorePreferiti = new ArrayList<>();
        mListaConvegniPreferiti = new ArrayList<>();

        Log.d(TAG, "" + System.currentTimeMillis());

        Log.d(TAG, "" + System.currentTimeMillis());

        // Each adapter receives this fragment as its StarClickedListener, so a star tapped in a
        // row reaches onStarClicked.
        mConvegnoAdapter = new ConvegnoAdapter(getContext(), mListaConvegniPreferiti, this);
        mEventoAdapter = new EventoAdapter(getContext(), mListaEventiPreferiti, this);
        mEspositoreAdapter = new EspositoreAdapter(getContext(), mListaEspositorePreferiti, this);

        mListViewPreferiti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list behind the attached adapter, so each branch must read
                // the same list that its tab put on screen.
                if (currenlyChecking == CHECKING_ESPOSITORI) {
                    positionClicked = mListViewPreferiti.getFirstVisiblePosition();
                    Espositore espositore;
                    if (listaFiltrataEsposta) {
                        espositore = mListaEspositoriFiltrata.get(position);
                    } else {
                        espositore = mListaEspositorePreferiti.get(position);
                    }
                    // If the exhibitor's type flag equals MAR (compared case-insensitively) and it
                    // has a parent ID, it is swapped for the exhibitor whose PrgEspositore equals
                    // that ID. If no such row exists, the tapped exhibitor is shown.
                    if (espositore.getFlgExhibitorType() != null && espositore.getFlgExhibitorType().toLowerCase().equals("MAR".toLowerCase()) && espositore.getId_nominativoPadre() != null) {
                        Espositore espositorePadre = new Select().from(Espositore.class).where("PrgEspositore = ?", espositore.getId_nominativoPadre()).executeSingle();
                        if (espositorePadre != null) {
                            espositore = espositorePadre;
                        }
                    }

                    FragmentDettaglioEspositore fragment = new FragmentDettaglioEspositore();
                    fragment.setEspositore(espositore);
                    fragment.listener = FragmentMyMce.this;
                    // The detail is added over this fragment rather than replacing it, and goes on
                    // the back stack, so Back pops it and leaves this fragment in the container.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
                } else if (currenlyChecking == CHECKING_CONVEGNI) {
                    // Conferences and events have no filtered mode, so position always indexes the
                    // starred list.
                    Convegno convegno = mListaConvegniPreferiti.get(position);
                    FragmentDettaglioConvegno fragmentDettaglioConvegno = new FragmentDettaglioConvegno();
                    fragmentDettaglioConvegno.setConvegno(convegno);
                    fragmentDettaglioConvegno.listener = FragmentMyMce.this;
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragmentDettaglioConvegno).addToBackStack(null).commit();

                } else if (currenlyChecking == CHECKING_EVENTI) {
                    Evento evento = mListaEventiPreferiti.get(position);
                    FragmentDettaglioEvento fragmentDettaglioEvento = new FragmentDettaglioEvento();
                    fragmentDettaglioEvento.setEvento(evento);
                    fragmentDettaglioEvento.listener = FragmentMyMce.this;
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragmentDettaglioEvento).addToBackStack(null).commit();

                }
            }
        });


        layoutAvanzate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListaEspositorePreferiti != null) {
                    // The spinners are rebuilt each time the panel opens, so their options follow
                    // the current starred exhibitors.
                    searchOptionsLayout.setVisibility(View.VISIBLE);
                    setSpinners();

                }

            }
        });

        View.OnClickListener searchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first entry of each spinner is a placeholder added by setSpinners. Choosing
                // it means no filter: an empty string for the text filters and null for the
                // pavilion.
                String filtroNazione = (String) spinnerNazione.getSelectedItem();
                String filtroMerceologie = (String) spinnerMerceologico.getSelectedItem();
                String filtroPadiglioneValue = (String) spinnerPadiglione.getSelectedItem();

                if (filtroMerceologie.equals(getActivity().getString(R.string.spinner_element_scegli_merceologico))) {
                    filtroMerceologie = "";
                }
                if (filtroNazione.equals(getActivity().getString(R.string.spinner_element_scegli_nazione))) {
                    filtroNazione = "";
                }

                Integer filtroPadiglione = null;
                if (!filtroPadiglioneValue.equals(getActivity().getString(R.string.spinner_element_scegli_padiglione))) {
                    // Pavilion entries other than the placeholder come from parsed integers in
                    // setSpinners, so a choice of "3" gives 3 here.
                    filtroPadiglione = Integer.valueOf(filtroPadiglioneValue);
                }

                // The name filter is passed empty, so only the three spinner filters count.
                mListaEspositoriFiltrata = filterList("", filtroNazione, filtroPadiglione, filtroMerceologie);

                // With no match, a dialog is shown and the current list, flag and panel are left
                // unchanged.
                if (mListaEspositoriFiltrata == null || mListaEspositoriFiltrata.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.message_dialog_nessun_risultato);
                    builder.setPositiveButton("OK", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    listaFiltrataEsposta = true;
                    // This adapter is built fresh and not stored in mEspositoreAdapter.
                    EspositoreAdapter adapter = new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, FragmentMyMce.this);
                    mListViewPreferiti.setAdapter(adapter);
                    layoutRimuovifiltri.setVisibility(View.VISIBLE);
                    searchOptionsLayout.setVisibility(View.GONE);
                }

            }
        };

        startSearchImageView.setOnClickListener(searchListener);
        layoutRimuovifiltri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the flag is cleared, later clicks, star refreshes and detail returns all
                // use the full starred list.
                listaFiltrataEsposta = false;
                // Kept as mEspositoreAdapter, which a detail's return may have left filtered.
                mEspositoreAdapter = new EspositoreAdapter(getActivity(), mListaEspositorePreferiti, FragmentMyMce.this);
                mListViewPreferiti.setAdapter(mEspositoreAdapter);
                layoutRimuovifiltri.setVisibility(View.GONE);


            }
        });

        buttonEspositori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab button rebuilds its list from the Preferiti table, so stars changed
                // elsewhere appear on the next tap.
                refreshStarredExhibitors();

            }
        });
        buttonEventi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshEventsList();

            }
        });

        buttonConvegni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshConvegniList();

            }
        });


        // On the first creation the exhibitors tab is marked and coloured at once, but its list is
        // filled only when GetDataFromDB finishes and clicks the button. On later creations
        // currenlyChecking is nonzero, so no reload happens and the exhibitors tab is rebuilt from
        // the lists already held in the fields.
        if (currenlyChecking == 0) {
            currenlyChecking = CHECKING_ESPOSITORI;

            setButtonColors();

            mProgressBar.setVisibility(View.VISIBLE);
            new GetDataFromDB().execute();

        } else {
            buttonEspositori.callOnClick();
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CERCA && resultCode == Activity.RESULT_OK) {
            // Only a result that carries an ID extra opens a detail. The ID is matched against
            // PrgEspositore, and if no row matches, nothing is opened.
            if (data != null && data.hasExtra("ID")) {
                String espositoreId = data.getStringExtra("ID");
                Espositore selectedEspositore = new Select().from(Espositore.class).where("PrgEspositore = ?", espositoreId).executeSingle();
                if (selectedEspositore != null) {
                    FragmentDettaglioEspositore fragment = new FragmentDettaglioEspositore();
                    // Applies the same MAR-to-parent swap as the row click, so the search and the
                    // list open the same detail for an exhibitor.
                    if (selectedEspositore.getFlgExhibitorType() != null && selectedEspositore.getFlgExhibitorType().toLowerCase().equals("MAR".toLowerCase()) && selectedEspositore.getId_nominativoPadre() != null) {
                        Espositore espositorePadre = new Select().from(Espositore.class).where("PrgEspositore = ?", selectedEspositore.getId_nominativoPadre()).executeSingle();
                        if (espositorePadre != null) {
                            selectedEspositore = espositorePadre;
                        }
                    }
                    fragment.setEspositore(selectedEspositore);
                    fragment.listener = this;
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, "").addToBackStack(null).commit();
                }

            }
        }
        // super is called for every request code, after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void refreshConvegniList() {

        // Leaving the exhibitors tab hides the bar but keeps listaFiltrataEsposta, so coming back
        // to exhibitors brings back the filtered list.
        if (layoutRimuovifiltri.getVisibility() == View.VISIBLE) {
            layoutRimuovifiltri.setVisibility(View.GONE);
        }


        // Joins by nested loops: every starred ID is compared with every loaded conference's
        // PrgEvento. A conference that matches two Preferiti rows is added twice. Before
        // GetDataFromDB finishes, mListaConvegni is empty and this yields no rows.
        mListaIDConvegniPreferiti = new Select().from(Preferiti.class).where("tipo = ?", "convegno").execute();


        // Cleared in place because mConvegnoAdapter was built over this same list.
        mListaConvegniPreferiti.clear();
        for (Preferiti p : mListaIDConvegniPreferiti) {
            for (Convegno convegno : mListaConvegni) {
                if (convegno.getPrgEvento().equals(p.getPreferitoID())) {
                    mListaConvegniPreferiti.add(convegno);
                }
            }
        }

        currenlyChecking = CHECKING_CONVEGNI;

        setButtonColors();
        emptyView.setText(nessunConvegno);

        // Setting the adapter again makes the ListView draw from the refilled list.
        mListViewPreferiti.setAdapter(mConvegnoAdapter);
    }

    public void refreshEventsList() {
        if (layoutRimuovifiltri.getVisibility() == View.VISIBLE) {
            layoutRimuovifiltri.setVisibility(View.GONE);
        }
        // Same join for events: Preferiti rows of type evento are matched to Evento rows by
        // PrgEvento.
        mListaIDEventiPreferiti = new Select().from(Preferiti.class).where("tipo = ?", "evento").execute();

        mListaEventiPreferiti.clear();
        for (Preferiti p : mListaIDEventiPreferiti) {
            for (Evento evento : mListaEventi) {
                if (evento.getPrgEvento().equals(p.getPreferitoID())) {
                    mListaEventiPreferiti.add(evento);
                }
            }
        }

        currenlyChecking = CHECKING_EVENTI;
        setButtonColors();
        emptyView.setText(nessunEvento);

        mListViewPreferiti.setAdapter(mEventoAdapter);
    }

    public void refreshStarredExhibitors() {
        // Other tabs hide the remove-filters bar without clearing the filter flag. Here the bar
        // is shown while a filtered list is active.
        if (listaFiltrataEsposta) {
            layoutRimuovifiltri.setVisibility(View.VISIBLE);
        }

        // Exhibitors are matched on codice_espositore, not on the PrgEspositore key that the
        // detail lookups use.
        mListaIDEspositorePreferiti = new Select().from(Preferiti.class)
                .where("tipo = ?", "espositore")
                .execute();
        mListaEspositorePreferiti.clear();
        for (Preferiti p : mListaIDEspositorePreferiti) {
            for (Espositore espositore : mListaEspositore) {
                if (espositore.getCodice_espositore().equals(p.getPreferitoID())) {
                    mListaEspositorePreferiti.add(espositore);
                }
            }
        }
        currenlyChecking = CHECKING_ESPOSITORI;
        setButtonColors();
        emptyView.setText(nessunEspositore);

        // With a filter active, the filtered list is shown through a new adapter. The starred list
        // refilled above appears only after remove-filters is tapped.
        if (!listaFiltrataEsposta) {
            mListViewPreferiti.setAdapter(mEspositoreAdapter);
        } else {
            mListViewPreferiti.setAdapter(new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, this));
        }
    }


    /**
     * Highlights the current tab with an accent background and primary text, and gives the others
     * a primary background and white text. Each block tests only its own tab, so exactly one
     * button is highlighted when currenlyChecking holds a tab id, and none when it is 0.
     */
    private void setButtonColors() {
        final int colorPrimary = getResources().getColor(R.color.colorPrimary);
        final int colorAccent = getResources().getColor(R.color.colorAccent);
        final int colorWhite = getResources().getColor(android.R.color.white);

        if (currenlyChecking == CHECKING_ESPOSITORI) {
            buttonEspositori.setTextColor(colorPrimary);
            buttonEspositori.setBackgroundColor(colorAccent);
        } else {
            buttonEspositori.setTextColor(colorWhite);
            buttonEspositori.setBackgroundColor(colorPrimary);
        }

        if (currenlyChecking == CHECKING_CONVEGNI) {
            buttonConvegni.setTextColor(colorPrimary);
            buttonConvegni.setBackgroundColor(colorAccent);
        } else {
            buttonConvegni.setTextColor(colorWhite);
            buttonConvegni.setBackgroundColor(colorPrimary);
        }

        if (currenlyChecking == CHECKING_EVENTI) {
            buttonEventi.setTextColor(colorPrimary);
            buttonEventi.setBackgroundColor(colorAccent);
        } else {
            buttonEventi.setTextColor(colorWhite);
            buttonEventi.setBackgroundColor(colorPrimary);
        }
    }

    @Override
    public void onBackPressedFromDetail() {
        // A detail that goes with the activity calls this after this fragment is detached.
        if (getContext() == null) return;
        // Builds a new adapter over the current tab's list and attaches it, so the rows are drawn
        // again. The lists themselves are not reread from the database here.
        if (currenlyChecking == CHECKING_EVENTI) {
            mEventoAdapter = new EventoAdapter(getContext(), mListaEventiPreferiti, this);
            mListViewPreferiti.setAdapter(mEventoAdapter);
        }
        if (currenlyChecking == CHECKING_CONVEGNI) {
            mConvegnoAdapter = new ConvegnoAdapter(getContext(), mListaConvegniPreferiti, this);
            mListViewPreferiti.setAdapter(mConvegnoAdapter);
        }
        if (currenlyChecking == CHECKING_ESPOSITORI) {
            if (listaFiltrataEsposta) {
                mEspositoreAdapter = new EspositoreAdapter(getContext(), mListaEspositoriFiltrata, this);
            } else {
                mEspositoreAdapter = new EspositoreAdapter(getContext(), mListaEspositorePreferiti, this);
            }
            mListViewPreferiti.setAdapter(mEspositoreAdapter);

            // Scrolls back to the row that was first visible when the exhibitor was tapped.
            mListViewPreferiti.setSelection(positionClicked);
        }
    }


    /**
     * Counts the active filters (non-empty text, non-null pavilion) and keeps a starred exhibitor
     * only if it passes that many. Text tests are case-insensitive substring matches. Example:
     * nation "ital" and pavilion 3 give two filters to pass; an exhibitor with nation "Italia" and
     * pavilion "3" passes both and is kept, while one in pavilion "5" passes one and is dropped.
     * With no filters active, 0 equals 0 and every starred exhibitor is returned.
     */
    private List<Espositore> filterList(String filtroNome, String filtroNazione, Integer filtroPadiglione, String filtroMerceologia) {

        List<Espositore> listaFiltrata = new ArrayList<>();

        boolean[] filtri = {!filtroNome.isEmpty(), !filtroNazione.isEmpty(), filtroPadiglione != null, !filtroMerceologia.isEmpty()};

        int filtriDaSuperare = 0;

        for (Boolean b : filtri) {
            if (b) {
                filtriDaSuperare++;
            }
        }

        for (Espositore espositore : mListaEspositorePreferiti) {
            int filtriSuperati = 0;

            String nazioneEspositore = espositore.getNazione();
            String nomeEspositore = espositore.getRagione_sociale();
            // A pavilion that does not parse as an integer stays 0, so it can match only a
            // pavilion filter of 0.
            Integer padiglioneEspositore = 0;
            try {
                padiglioneEspositore = Integer.valueOf(espositore.getPadiglione());
            } catch (Exception ex) {
                Log.d(TAG, "cannot cast ");
            }

            String merceologiaEspositore = espositore.getMerceologie();

            // Each test runs only at its own index, so the loop gives the same count as four
            // separate checks.
            for (int i = 0; i < filtri.length; i++) {

                if (i == 0 && filtri[0]) {
                    if (nomeEspositore.toLowerCase().contains(filtroNome.toLowerCase())) {
                        filtriSuperati++;
                    }
                }
                if (i == 1 && filtri[1]) {
                    if (nazioneEspositore.toLowerCase().contains(filtroNazione.toLowerCase())) {
                        filtriSuperati++;
                    }
                }
                if (i == 2 && filtri[2]) {
                    if (padiglioneEspositore.equals(filtroPadiglione)) {
                        filtriSuperati++;
                    }
                }
                if (i == 3 && filtri[3]) {
                    if (merceologiaEspositore.toLowerCase().contains(filtroMerceologia.toLowerCase())) {
                        filtriSuperati++;
                    }
                }


            }

            if (filtriSuperati == filtriDaSuperare) {
                listaFiltrata.add(espositore);
            }

        }

        return listaFiltrata;
    }

    /**
     * Nation options are the distinct nations of the starred exhibitors, in sorted order.
     * Pavilions are collected as integers so they sort by number (2 before 10) and are then turned
     * back into strings; pavilions that do not parse are left out. Sector options come from the
     * whole MacroMerceologia table, not only from starred exhibitors. A placeholder goes first in
     * each list, and the search listener treats it as no filter.
     */
    private void setSpinners() {

        Set<String> setNazioni = new TreeSet<>();
        Set<Integer> setPadiglioni = new TreeSet<>();


        for (Espositore espositore : mListaEspositorePreferiti) {
            setNazioni.add(espositore.getNazione());
            try {
                setPadiglioni.add(Integer.parseInt(espositore.getPadiglione()));
            } catch (Exception ex) {
                Log.e(TAG, "cannot parse");
            }
        }


        ArrayList<String> listaNazioni = new ArrayList<>(setNazioni);
        ArrayList<String> listaPadiglioni = new ArrayList<>();
        for (Integer numero : setPadiglioni) {
            listaPadiglioni.add(String.valueOf(numero));
        }

        listaNazioni.add(0, getActivity().getString(R.string.spinner_element_scegli_nazione));
        listaPadiglioni.add(0, getActivity().getString(R.string.spinner_element_scegli_padiglione));


        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listaNazioni);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerNazione.setAdapter(adapter);

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listaPadiglioni);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerPadiglione.setAdapter(adapter);

        List<MacroMerceologia> listaMacromerceologia = new Select().from(MacroMerceologia.class).execute();
        ArrayList<String> listaMerci = new ArrayList<>();
        listaMerci.add(getActivity().getString(R.string.spinner_element_scegli_merceologico));
        for (MacroMerceologia merce : listaMacromerceologia) {
            listaMerci.add(merce.desMacroMerceologia);
        }


        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listaMerci);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerMerceologico.setAdapter(adapter);
    }


    @Override
    public void onStarClicked(int starType) {
        // Calls the refresh for the starred item's type, which also switches the visible tab to
        // that type. Any other value does nothing.
        if (starType == Constants.CONFERENCES_STAR_CLICKED) {
            refreshConvegniList();
        } else if (starType == Constants.EVENTS_STAR_CLICKED) {
            refreshEventsList();
        } else if (starType == Constants.EXHIBITORS_STAR_CLICKED) {
            refreshStarredExhibitors();
        }
    }

    /**
     * Filters starred exhibitors by name only. For an empty string every starred exhibitor passes.
     * If there are none, the no-result dialog appears. Otherwise the block at 633 switches back to
     * the full list and clears the flag, so an empty query ends with no filter.
     */
    private void filterFromEditText(String s) {
        mListaEspositoriFiltrata = filterList(s, "", null, "");

        if (mListaEspositoriFiltrata == null || mListaEspositoriFiltrata.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.message_dialog_nessun_risultato);
            builder.setPositiveButton("OK", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            listaFiltrataEsposta = true;
            mEspositoreAdapter = new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, FragmentMyMce.this);
            mListViewPreferiti.setAdapter(mEspositoreAdapter);
            layoutRimuovifiltri.setVisibility(View.VISIBLE);

            if (s.isEmpty() && layoutRimuovifiltri.getVisibility() == View.VISIBLE) {
                layoutRimuovifiltri.setVisibility(View.GONE);
                listaFiltrataEsposta = false;
                mEspositoreAdapter = new EspositoreAdapter(getActivity(), mListaEspositorePreferiti, FragmentMyMce.this);
                mListViewPreferiti.setAdapter(mEspositoreAdapter);

            }
        }
    }

    /**
     * Loads the full event, conference and exhibitor tables into fields off the main thread. The
     * refresh methods iterate these lists, which are empty until this task completes. The
     * returned map is always null and unused.
     */
    private class GetDataFromDB extends AsyncTask<Void, Void, HashMap> {

        @Override
        protected HashMap doInBackground(Void... params) {

            // Assigns new lists to the fields from the background thread. The refresh methods read
            // them on the main thread once onPostExecute has run.
            mListaEventi = new Select().

                    from(Evento.class).

                    execute();

            mListaConvegni = new Select().

                    from(Convegno.class).

                    execute();

            mListaEspositore = new Select().

                    from(Espositore.class).

                    execute();


            return null;
        }

        @Override
        protected void onPostExecute(HashMap hashMap) {


            // The progress bar is hidden before the isAdded check, whether or not a tab is then
            // opened.
            mProgressBar.setVisibility(View.GONE);


            // A fragment left before the load ended has no tab to open.
            if (isAdded()) {
                buttonEspositori.

                        callOnClick();
            }


        }
    }
}
