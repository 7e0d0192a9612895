/*
 * Shows the exhibitors stored in the local ActiveAndroid database and lets the user narrow them by
 * typed name or by nation, pavilion and macro-category spinners, then opens a detail fragment for
 * the chosen exhibitor. A background task loads every exhibitor sorted by DesRagSoc into
 * mListaEspositori. filterList derives mListaEspositoriFiltrata from it, and the
 * listaFiltrataEsposta flag records which of the two lists the adapter, item clicks and the
 * back-from-detail callback must use. The spinners and both filter paths depend on the full list,
 * so they do nothing useful until loading has finished. mAdapter outlives a recreated view, so
 * onCreateView reattaches it instead of querying again.
 */
package it.mce_2018.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.activeandroid.query.Select;

import it.mce_2018.R;
import it.mce_2018.Utils.Constants;
import it.mce_2018.Utils.BackPressedFromDetailListener;
import it.mce_2018.Utils.Utils;
import it.mce_2018.activity.SearchActivity;
import it.mce_2018.adapter.EspositoreAdapter;
import it.mce_2018.db.Espositore;
import it.mce_2018.db.MacroMerceologia;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements BackPressedFromDetailListener so the detail fragment it opens can call back when it
 * closes, letting this list rebuild its adapter and scroll back to where the user was.
 */
public class FragmentEspositori extends Fragment implements BackPressedFromDetailListener {

    private static final String TAG = FragmentEspositori.class.getSimpleName();
    /**
     * Arbitrary request code, matched in onActivityResult to recognise the result coming back from
     * SearchActivity.
     */
    private static final int REQUEST_CODE_CERCA = 123;
    private ListView listViewEspositori;
    private EditText editTextRicerca;
    private EspositoreAdapter mAdapter;
    private ImageView imageViewPlus;
    private ProgressBar mProgressBar;
    private LinearLayout searchOptionsLayout;
    private Spinner spinnerNazione;
    private Spinner spinnerPadiglione;
    private Spinner spinnerMerceologico;
    /**
     * Full exhibitor list, null until GetEspositoriFromDB finishes; the spinner toggles and
     * filterFromEditText check it before use.
     */
    private List<Espositore> mListaEspositori;
    private ImageView startSearchImageView;
    /**
     * This is read once when the fragment is constructed. When it is LANG_ITALIAN the non-_en
     * merceologia fields are used, otherwise the _en ones.
     */
    int lingua = Utils.getLocaleLang();
    private LinearLayout layoutAnnulla;
    private RelativeLayout layoutRimuovifiltri;
    /**
     * Output of the last filterList call; only shown, and only used for item positions, while
     * listaFiltrataEsposta is true.
     */
    private List<Espositore> mListaEspositoriFiltrata;
    private LinearLayout layoutCerca;
    private LinearLayout layoutAvanzate;
    /**
     * First visible row saved when an item is clicked, restored with setSelection when the user
     * comes back from the detail.
     */
    private int positionClicked = 0;
    /**
     * True while a filtered list is in the adapter; position-to-exhibitor mapping on click and the
     * adapter rebuilt after the detail closes both follow it.
     */
    private boolean listaFiltrataEsposta = false;
    /**
     * The search box's one watcher; each place that adds a watcher removes this one first.
     */
    private TextWatcher textWatcher;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG,"on created");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG,"on created view");

        View view = inflater.inflate(R.layout.fragment_espositori, container, false);
        listViewEspositori = (ListView) view.findViewById(R.id.listViewEspositori);
        editTextRicerca = (EditText) view.findViewById(R.id.editTextSearch);
        imageViewPlus = (ImageView) view.findViewById(R.id.plusSearchImage);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.INVISIBLE);
        searchOptionsLayout = (LinearLayout) view.findViewById(R.id.searchOptionslayout);
        spinnerMerceologico = (Spinner)view.findViewById(R.id.spinner_merceologico);
        spinnerNazione = (Spinner)view.findViewById(R.id.spinner_nazione);
        spinnerPadiglione = (Spinner)view.findViewById(R.id.spinner_padiglione);
        startSearchImageView = (ImageView) view.findViewById(R.id.startSearchImageView);

        layoutAnnulla = (LinearLayout) view.findViewById(R.id.layoutAnnulla);
        layoutRimuovifiltri = (RelativeLayout) view.findViewById(R.id.removeFiltersLayout);
        layoutCerca = (LinearLayout)view.findViewById(R.id.layoutCerca);
        layoutAvanzate = (LinearLayout)view.findViewById(R.id.layoutAvanzate);

        // Cancel only hides the options panel; the displayed list and any active filter are left
        // untouched.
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
                startActivityForResult(intent,REQUEST_CODE_CERCA);

            }
        });

        // Toggles the advanced options panel; it opens only once the list is loaded, and each
        // opening rebuilds the spinners from the current data, so earlier selections return to the
        // placeholder entry.
        layoutAvanzate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchOptionsLayout.getVisibility() == View.GONE) {
                    if (mListaEspositori != null) {
                        searchOptionsLayout.setVisibility(View.VISIBLE);
                        imageViewPlus.setImageResource(R.drawable.button_remove_filter);
                        setSpinners();
                    }
                }else{
                    if(searchOptionsLayout.getVisibility() == View.VISIBLE) {
                        searchOptionsLayout.setVisibility(View.GONE);
                        imageViewPlus.setImageResource(R.drawable.button_plus);
                    }

                }
            }
        });

        // Same toggle as the advanced-search layout, reachable from the plus icon itself; the icon
        // switches to the remove-filter image while the panel is open.
        imageViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchOptionsLayout.getVisibility() == View.GONE) {
                    if (mListaEspositori != null) {
                        searchOptionsLayout.setVisibility(View.VISIBLE);
                        imageViewPlus.setImageResource(R.drawable.button_remove_filter);
                        setSpinners();
                    }
                }else{
                    if(searchOptionsLayout.getVisibility() == View.VISIBLE) {
                        searchOptionsLayout.setVisibility(View.GONE);
                        imageViewPlus.setImageResource(R.drawable.button_plus);
                    }

                }

            }
        });


        // Each spinner's first entry is a "choose ..." placeholder meaning no filter: it becomes
        // an empty string for nation and category and null for pavilion, which filterList treats
        // as inactive.
        View.OnClickListener searchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String filtroNazione = (String)spinnerNazione.getSelectedItem();
                String filtroMerceologie = (String)spinnerMerceologico.getSelectedItem();
                String filtroPadiglioneValue = (String)spinnerPadiglione.getSelectedItem();

                if(filtroMerceologie.equals(getActivity().getString(R.string.spinner_element_scegli_merceologico)))
                    filtroMerceologie = "";

                if(filtroNazione.equals(getActivity().getString(R.string.spinner_element_scegli_nazione)))
                    filtroNazione = "";

                // Non-placeholder pavilion entries come from integers parsed in setSpinners, so
                // valueOf gets digits; for example selecting "5" gives 5, later compared as the
                // string "5".
                Integer filtroPadiglione = null;
                if(!filtroPadiglioneValue.equals(getActivity().getString(R.string.spinner_element_scegli_padiglione)))
                    filtroPadiglione = Integer.valueOf(filtroPadiglioneValue);

                // The name filter is passed empty, so text typed in the search box plays no part
                // in a spinner search.
                mListaEspositoriFiltrata = filterList("",filtroNazione,filtroPadiglione,filtroMerceologie);


                // On success the panel closes and the remove-filters button appears; on an empty
                // result the current list stays and a dialog reports that nothing was found.
                if(mListaEspositoriFiltrata != null && mListaEspositoriFiltrata.size() != 0) {
                    listaFiltrataEsposta = true;
                    mAdapter = new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, null);
                    listViewEspositori.setAdapter(mAdapter);
                    layoutRimuovifiltri.setVisibility(View.VISIBLE);
                    searchOptionsLayout.setVisibility(View.GONE);
                    imageViewPlus.setImageResource(R.drawable.button_plus);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.message_dialog_nessun_risultato);
                    builder.setPositiveButton("OK",null);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }

            }
        };

        // Restores the full list; clearing the text then fires the watcher with "", whose path in
        // filterFromEditText also ends on the full list and hides this button.
        layoutRimuovifiltri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listaFiltrataEsposta = false;
                mAdapter = new EspositoreAdapter(getActivity(), mListaEspositori, null);
                listViewEspositori.setAdapter(mAdapter);
                layoutRimuovifiltri.setVisibility(View.GONE);
                editTextRicerca.setText("");
            }
        });

        startSearchImageView.setOnClickListener(searchListener);
        // An adapter already held from an earlier view is reattached and the remove-filters button
        // matches the saved flag; otherwise the exhibitors are loaded in the background behind the
        // progress bar.
        if (mAdapter != null) {
            listViewEspositori.setAdapter(mAdapter);
            if(listaFiltrataEsposta){
                layoutRimuovifiltri.setVisibility(View.VISIBLE);
            }else{
                layoutRimuovifiltri.setVisibility(View.GONE);
            }
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            new GetEspositoriFromDB().execute();
        }

        // aggiungo il listener per il click sui singoli elementi della lista
        listViewEspositori.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scroll position is recorded before the detail opens so onBackPressedFromDetail
                // can return to it.
                positionClicked = listViewEspositori.getFirstVisiblePosition();
                Espositore espositore = null;

                if(listaFiltrataEsposta) {
                    if (mListaEspositoriFiltrata != null && mListaEspositoriFiltrata.size() >= position)
                        espositore = mListaEspositoriFiltrata.get(position);
                }else {
                    if (mListaEspositori != null && mListaEspositori.size() >= position)
                        espositore = mListaEspositori.get(position);
                }

                if(espositore != null) {
                    FragmentDettaglioEspositore fragment = new FragmentDettaglioEspositore();

                    // An exhibitor of type "MAR" (compared case-insensitively) that has a parent
                    // id is swapped for the record whose PrgEspositore equals that id, if one
                    // exists, so the detail shows the parent.
                    if (espositore.getFlgExhibitorType() != null && espositore.getFlgExhibitorType().toLowerCase().equals("MAR".toLowerCase()) && espositore.getId_nominativoPadre() != null) {
                        Espositore espositorePadre = new Select().from(Espositore.class).where("PrgEspositore = ?", espositore.getId_nominativoPadre()).executeSingle();
                        if (espositorePadre != null)
                            espositore = espositorePadre;
                    }

                    fragment.setEspositore(espositore);
                    // Wires the back callback so the list is rebuilt when the detail is closed.
                    fragment.listener = FragmentEspositori.this;
                    // The detail is added over this fragment, not replacing it, and pushed on the
                    // back stack so Back returns to the list.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer,fragment,"").addToBackStack(null).commit();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result carrying an "ID" extra opens a detail; the id is looked up against
        // PrgEspositore with the same parent substitution as a list click.
        if(requestCode == REQUEST_CODE_CERCA && resultCode == Activity.RESULT_OK && data != null ) {
            if(data.hasExtra("ID")){
                String espositoreId = data.getStringExtra("ID");
                Espositore selectedEspositore = new Select().from(Espositore.class).where("PrgEspositore = ?", espositoreId).executeSingle();
                if(selectedEspositore != null) {
                    FragmentDettaglioEspositore fragment = new FragmentDettaglioEspositore();

                    if (selectedEspositore.getFlgExhibitorType() != null && selectedEspositore.getFlgExhibitorType().toLowerCase().equals("MAR".toLowerCase()) && selectedEspositore.getId_nominativoPadre() != null) {
                        Espositore espositorePadre = new Select().from(Espositore.class).where("PrgEspositore = ?", selectedEspositore.getId_nominativoPadre()).executeSingle();
                        if (espositorePadre != null)
                            selectedEspositore = espositorePadre;
                    }

                    fragment.setEspositore(selectedEspositore);
                    fragment.listener = this;
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer,fragment,"").addToBackStack(null).commit();

                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * TreeSet removes duplicates and sorts: nations alphabetically and pavilions numerically, so 9
     * precedes 10. A pavilion value that does not parse, such as a combined "3|4", is logged and
     * gets no entry of its own, though filterList still matches it against pavilion 3 or 4.
     */
    private void setSpinners() {
        Set<String> setNazioni = new TreeSet<>();
        Set<Integer> setPadiglioni = new TreeSet<>();
        for(Espositore espositore : mListaEspositori){
            setNazioni.add(espositore.getNazione());
            try {
                setPadiglioni.add(Integer.parseInt(espositore.getPadiglione()));
            }catch (Exception e){
                Log.e(TAG,"cannot parse");
            }
        }

        ArrayList<String> listaNazioni = new ArrayList<String>(setNazioni);
        ArrayList<String> listaPadiglioni = new ArrayList<String>();

        for(Integer numero : setPadiglioni){
            listaPadiglioni.add(String.valueOf(numero));
        }

        // Placeholders go at index 0 after sorting; the search listener recognises them by
        // comparing the same string resources.
        listaNazioni.add(0,getActivity().getString(R.string.spinner_element_scegli_nazione));
        listaPadiglioni.add(0,getActivity().getString(R.string.spinner_element_scegli_padiglione));



        //impostazione dello spinner
        ArrayAdapter<String> nazioniAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,listaNazioni);
        nazioniAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNazione.setAdapter(nazioniAdapter);


        ArrayAdapter<String> padiglioniAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,listaPadiglioni);
        padiglioniAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPadiglione.setAdapter(padiglioniAdapter);

        //imposto lo spinner per i filtri per merceologia
        List<MacroMerceologia> listaMacromerceologia = new Select().from(MacroMerceologia.class).execute();
        ArrayList<String>  listaMerci = new ArrayList<>();
        listaMerci.add(getActivity().getString(R.string.spinner_element_scegli_merceologico));
        for (MacroMerceologia merce: listaMacromerceologia) {
            if(lingua == Constants.LANG_ITALIAN) { listaMerci.add(merce.desMacroMerceologia); }
            else{ listaMerci.add(merce.desMacroMerceologia_en); }
        }

        ArrayAdapter<String> merceologiaAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,listaMerci);
        merceologiaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMerceologico.setAdapter(merceologiaAdapter);

    }

    private List<Espositore> getEspositoriFromDB() {
        return new Select().from(Espositore.class).orderBy("DesRagSoc ASC").execute();
    }

    @Override
    public void onResume() {

        Log.d(TAG,"on resumed");

        super.onResume();

        // Removing the previous watcher before adding a new one keeps a single watcher even though
        // onResume runs each time the fragment returns to the foreground.
        editTextRicerca.removeTextChangedListener(textWatcher);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, so the list is refiltered on each keystroke.
            @Override
            public void afterTextChanged(final Editable s) {
                filterFromEditText(s.toString());
            }
        };
        editTextRicerca.addTextChangedListener(textWatcher);

        // Refreshes rows of a reattached adapter when coming back to the fragment.
        if(mAdapter != null)
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Counts how many filters are active and keeps an exhibitor only when it passes that many, so
     * criteria combine with AND; with no active filter the count is 0 and every exhibitor is kept.
     * Example: name "bio" and nation "Italia" need 2; "BioFarm" in Italia scores 2 and is kept, in
     * Francia it scores 1 and is dropped.
     */
    private List<Espositore> filterList(String filtroNome, String filtroNazione, Integer filtroPadiglione, String filtroMerceologia) {
        List<Espositore> listaFiltrata = new ArrayList<>();

        //filtro [0] == nome ; filtro [1] == nazione ; filtro [2] == padiglione : filtro [3] == merceologia
        boolean filtri[] = new boolean[4];
        filtri[0] = !filtroNome.isEmpty();
        filtri[1] = !filtroNazione.isEmpty();
        filtri[2] = filtroPadiglione != null;
        filtri[3] = !filtroMerceologia.isEmpty();

        //per capire quanti filtri ho impostato, e poi confrontare con quanti risultati ho ottenuti nella chiamata
        int numeroFiltriDaSuperare = 0;
        for(boolean b : filtri) {
            if(b) numeroFiltriDaSuperare++;
        }

        for(Espositore espositore : mListaEspositori){
            int numeroFiltriSuperati = 0;

            String nazioneEspositore = espositore.getNazione();
            String nomeEspositore = espositore.getRagione_sociale();
            String padiglioneEspositore = espositore.getPadiglione();
            String merceologiaEspositore;
            if(lingua == Constants.LANG_ITALIAN){  merceologiaEspositore = espositore.getMerceologie(); }
            else{ merceologiaEspositore = espositore.getMerceologie_en(); }

            // Each index handles one filter, so a passed filter adds exactly one to the score.
            for(int i = 0;i < filtri.length;i ++){
                if(i == 0 && filtri[0]){
                    // Name, nation and category use case-insensitive substring matching, so "ital"
                    // matches "Italia".
                    if(nomeEspositore.toLowerCase().contains(filtroNome.toLowerCase()))
                        numeroFiltriSuperati++;
                }

                if(i == 1 && filtri[1]) {
                    if (nazioneEspositore.toLowerCase().contains(filtroNazione.toLowerCase()))
                        numeroFiltriSuperati++;
                }

                if(i == 2 && filtri[2]){
                    if(padiglioneEspositore != null && filtroPadiglione != null) {
                        // Pavilions match exactly after trimming, with "|" separating several
                        // values; "3 | 12" with filter 12 splits into "3 " and " 12" and matches,
                        // while filter 1 does not match 12.
                        if (padiglioneEspositore.contains("|")) {
                            try {
                                String[] pads = padiglioneEspositore.split("\\|");
                                boolean trovato = false;
                                for (String s : pads) {
                                    if (s.trim().equals(filtroPadiglione.toString()))
                                        trovato = true;
                                }
                                if (trovato) numeroFiltriSuperati++;
                            } catch (Exception e) {

                            }
                        } else {
                            if (padiglioneEspositore.trim().equals(filtroPadiglione.toString()))
                                numeroFiltriSuperati++;
                        }
                    }
                }

                if(i == 3 && filtri[3]){
                    if(merceologiaEspositore.toLowerCase().contains(filtroMerceologia.toLowerCase()))
                        numeroFiltriSuperati++;
                }

            }

            // Only an exhibitor that passed every active filter is added; input order, sorted by
            // DesRagSoc when loaded, is preserved.
            if(numeroFiltriSuperati == numeroFiltriDaSuperare)
                listaFiltrata.add(espositore);
        }
        return listaFiltrata;
    }


    @Override
    public void onBackPressedFromDetail() {

        if(getActivity() != null) {
            if (listaFiltrataEsposta)
                mAdapter = new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, null);
            else
                mAdapter = new EspositoreAdapter(getActivity(), mListaEspositori, null);

            listViewEspositori.setAdapter(mAdapter);
            listViewEspositori.setSelection(positionClicked);
        }
    }



    /**
     * Runs the full sorted query off the main thread; onPostExecute then updates views on the main
     * thread.
     */
    private class GetEspositoriFromDB extends AsyncTask<Void, Void, List> {
        @Override
        protected List doInBackground(Void... params) {
            return new Select().from(Espositore.class).orderBy("DesRagSoc ASC").execute();
        }

        @Override
        protected void onPostExecute(final List list) {
            mProgressBar.setVisibility(View.INVISIBLE);
            // The list is stored even when the context is gone, so later filters and spinners have
            // data.
            mListaEspositori = list;
            if (getContext() != null) {
                mAdapter = new EspositoreAdapter(getContext(), list, null);
                listViewEspositori.setAdapter(mAdapter);
            }


            // Replaces the watcher installed by onResume, then reapplies any text typed while
            // loading, because filterFromEditText ignored it while the list was still null.
            editTextRicerca.removeTextChangedListener(textWatcher);
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    filterFromEditText(s.toString());
                }
            };
            editTextRicerca.addTextChangedListener(textWatcher);

            if (!editTextRicerca.getText().toString().isEmpty()) {
                filterFromEditText(editTextRicerca.getText().toString());
            }
        }
    }

    /**
     * Filters by name only. With an empty string filterList returns every exhibitor, so the first
     * branch runs and then immediately falls back to the full list.
     */
    private void filterFromEditText(String s) {
        // Text typed while the list loads is applied by onPostExecute.
        if (mListaEspositori == null) return;
        mListaEspositoriFiltrata = filterList(s,"",null,"");
        if(mListaEspositoriFiltrata != null && mListaEspositoriFiltrata.size() != 0) {
            listaFiltrataEsposta = true;
            mAdapter = new EspositoreAdapter(getActivity(), mListaEspositoriFiltrata, null);
            listViewEspositori.setAdapter(mAdapter);
            layoutRimuovifiltri.setVisibility(View.VISIBLE);

            //se l'utente ha cancellato tutto il testo nella ricerca rimostro di nuovo tutta la lista
            if(s.isEmpty() && layoutRimuovifiltri.getVisibility() == View.VISIBLE){
                layoutRimuovifiltri.setVisibility(View.GONE);
                listaFiltrataEsposta = false;
                mAdapter = new EspositoreAdapter(getActivity(), mListaEspositori, null);
                listViewEspositori.setAdapter(mAdapter);
            }

        }else{
            // No match leaves the previous list in place and shows a dialog, which happens again
            // on each further keystroke that still matches nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.message_dialog_nessun_risultato);
            builder.setPositiveButton("OK",null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
