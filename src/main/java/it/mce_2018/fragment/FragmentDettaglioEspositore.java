/*
 * Shows one exhibitor's logo, name, halls and stands, contact details, activity and product
 * categories, and lets the user mark it as a favourite or open its hall map. The Espositore comes
 * from setEspositore before the view is built, or after recreation from the row id kept in the
 * saved state. The map icon reduces hall and stand text to a single first entry and opens
 * MappaPadiglioneFragment with it; the position label instead lists every distinct hall and stand,
 * sorted. The star handler keeps the exhibitor favourites list, a shared flag and the database in
 * step, and onDetach tells the listener.
 */
package it.mce_2018.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.koushikdutta.ion.Ion;

import it.mce_2018.R;
import it.mce_2018.Utils.Constants;
import it.mce_2018.Utils.BackPressedFromDetailListener;
import it.mce_2018.Utils.Utils;
import it.mce_2018.db.Espositore;
import it.mce_2018.db.Preferiti;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Fragment Dettaglio Espositore
 * Detail Fragment of Espositore
 *
 * @see android.support.v4.app.Fragment
 * @see BackPressedFromDetailListener
 */
public class FragmentDettaglioEspositore extends Fragment {
    /**
     * Must be set before onCreateView and before state is saved, since both dereference it without
     * a null check.
     */
    private Espositore mEspositore;
    private ImageView logoEspositore, starImageView, mappaImageView;
    private TextView nomeEspositore, posizioneEspositore, textAttivitaEspositore, textSitoEspositore,
            textIndirizzo, textLocalita, textEmail, textTelefono, textFax, textMerceologieEspositore;
    public BackPressedFromDetailListener listener;
    /**
     * Read once at construction; LANG_ITALIAN selects the Italian activity and category text, any
     * other value the English.
     */
    int lingua = Utils.getLocaleLang();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the exhibitor is loaded again by the row id kept below.
        if (savedInstanceState != null) {
            mEspositore = new Select().from(Espositore.class).where("Id = ?", savedInstanceState.getLong("id")).executeSingle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getId is unboxed for putLong, so mEspositore must be set and stored in the database by
        // now.
        outState.putLong("id", mEspositore.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dettaglio_espositore, container, false);
        logoEspositore = view.findViewById(R.id.logoEspositore);
        nomeEspositore = view.findViewById(R.id.nomeEspositore);
        posizioneEspositore = view.findViewById(R.id.posizioneEspositore);
        starImageView = view.findViewById(R.id.starImageView);
        mappaImageView = view.findViewById(R.id.mappaImageView);
        textAttivitaEspositore = view.findViewById(R.id.textAttivitaEspositore);
        textSitoEspositore = view.findViewById(R.id.textSitoEspositore);
        textIndirizzo = view.findViewById(R.id.textIndirizzoEspositore);
        textLocalita = view.findViewById(R.id.textLocalitaEspositore);
        textEmail = view.findViewById(R.id.textEmailEspositore);
        textTelefono = view.findViewById(R.id.textTelefonoEspositore);
        textFax = view.findViewById(R.id.textFaxEspositore);
        textMerceologieEspositore = view.findViewById(R.id.textMerceologieEspositore);

        mappaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pad = "";
                String stand ="";

                // A one-character hall is padded to two characters: "5" becomes "05". A longer
                // value without a bar passes through unchanged.
                if (mEspositore.getPadiglione().length()==1){
                    pad = "0"+mEspositore.getPadiglione();
                }else if(mEspositore.getPadiglione().contains("|")){
                    // For several halls only the first is used, trimmed and padded as a single
                    // hall is: "5 | 7" becomes "05".
                    String listaPadiglioni [] = mEspositore.getPadiglione().split("\\|");
                    pad = listaPadiglioni[0].trim();
                    if (pad.length() == 1) pad = "0" + pad;
                }else{
                    pad = mEspositore.getPadiglione();
                }

                // For several stands only the first is kept, trimmed: "B12 | C3" gives "B12"; a
                // single stand is passed as stored, untrimmed.
                if(mEspositore.getStand().contains("|")){
                    String listaStand [] = mEspositore.getStand().split("\\|");
                   stand = listaStand[0].trim();
                }else{
                    stand = mEspositore.getStand();
                }

                // Adds the prefix "HALL ", so "05" is passed as "HALL 05".
                setPadiglioneMapFragment("HALL " + pad, stand);
            }
        });

        String urlLogo = mEspositore.getLogo();
        // A null or empty logo URL falls back to the bundled placeholder; otherwise Ion loads the
        // image from the URL into the view.
        if (urlLogo == null || urlLogo.isEmpty()) {
            logoEspositore.setImageResource(R.drawable.logoespositore);
        } else {
            Ion.with(logoEspositore).load(urlLogo);
        }
        // Prepared with this exhibitor's code and type so the star can save it directly; the same
        // object is saved each time the star is turned on.
        final Preferiti preferito = new Preferiti();
        preferito.setPreferitoID(mEspositore.getCodice_espositore());
        preferito.setTipoPreferito("espositore");
        final List<Preferiti> listaPreferiti = new Select().from(Preferiti.class).where("tipo = ?", "espositore").execute();
        // A one-element array so the anonymous listener can change the flag it shares with this
        // method.
        final boolean[] isPreferito = {false};
        for (Preferiti preferiti : listaPreferiti) {
            // The list holds exhibitor favourites only, so an equal ID saved for another type
            // neither marks this exhibitor nor is deleted with it.
            if (preferiti.getPreferitoID().equals(mEspositore.getCodice_espositore())) {
                isPreferito[0] = true;
            }
        }
        if (isPreferito[0]) {
            starImageView.setImageResource(R.drawable.star_blue);
        } else {
            starImageView.setImageResource(R.drawable.star_gray);
        }
        starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreferito[0]) {
                    starImageView.setImageResource(R.drawable.star_gray);
                    isPreferito[0] = false;
                    // Deletes every entry with this exhibitor's code from the database and the
                    // list; i-- re-checks the slot the next item moves into after a removal.
                    for (int i = 0; i < listaPreferiti.size(); i++) {
                        if (listaPreferiti.get(i).getPreferitoID().equals(mEspositore.getCodice_espositore())) {
                            listaPreferiti.get(i).delete();
                            listaPreferiti.remove(i--);
                        }
                    }
                } else {
                    starImageView.setImageResource(R.drawable.star_blue);
                    isPreferito[0] = true;
                    // Keeping the new entry in the list lets a later tap in this view delete it
                    // without querying again.
                    listaPreferiti.add(preferito);
                    preferito.save();
                }
            }
        });

        nomeEspositore.setText(mEspositore.getRagione_sociale());
        // The StringBuilder(String) constructor needs a non-null hall and stand here.
        StringBuilder pad = new StringBuilder(mEspositore.getPadiglione());
        StringBuilder stand = new StringBuilder (mEspositore.getStand());

        /*Remove duplicate halls and stands, sorted*/
        if(pad.toString().contains("|")){
            // Splits only on a bar with one space on each side; the TreeSet then drops duplicates
            // and sorts in string order. Example: "7 | 5 | 7" gives {5, 7} and the label text
            // "5|7|" with a trailing bar; "10" would sort before "5".
            String[] listaPadiglioni = pad.toString().split(" \\| ");
            Set<String> padiglioni_unici = new TreeSet<String>();
            padiglioni_unici.addAll(Arrays.asList(listaPadiglioni));
            pad = new StringBuilder();
            for(String padiglione: padiglioni_unici){
               pad.append(padiglione).append("|");
            }
        }

        // Same as for halls: "B2 | A1 | B2" becomes "A1|B2|".
        if(stand.toString().contains("|")){
            String[] listaStand = stand.toString().split(" \\| ");
            Set<String> stands_unici = new TreeSet<String>();
            stands_unici.addAll(Arrays.asList(listaStand));
            stand = new StringBuilder();
            for(String tmp: stands_unici){
                stand.append(tmp).append("|");
            }
        }

        // Reads the localised hall word, the halls, " - ", then the stands.
        posizioneEspositore.setText(new StringBuilder().append(getString(R.string.pad)).append(" ").append(pad).append(" - ").append(stand).toString());
        textSitoEspositore.setText(mEspositore.getSito());
        textIndirizzo.setText(mEspositore.getIndirizzo());
        String cap = mEspositore.getCap();
        String localita = mEspositore.getComune();
        String nazione = mEspositore.getNazione();
        // Joins as "postcode town - country"; a null part is appended as the text null.
        textLocalita.setText(new StringBuilder().append(cap).append(" ").append(localita).append(" - ").append(nazione).toString());
        textEmail.setText(mEspositore.getEmail());
        textTelefono.setText(mEspositore.getTelefono());
        textFax.setText(mEspositore.getFax());
        if (lingua == Constants.LANG_ITALIAN) {
            textMerceologieEspositore.setText(mEspositore.getMerceologie());
            textAttivitaEspositore.setText(mEspositore.des_espositore);
        } else {
            textMerceologieEspositore.setText(mEspositore.getMerceologie_en());
            textAttivitaEspositore.setText(mEspositore.des_espositore_eng);
        }
        return view;
    }

    /**
     *
     * @param codice_padiglione String codice padiglione
     * @param codice_stand String  codice stand
     */
    public void setPadiglioneMapFragment(String codice_padiglione, String codice_stand) {
        // Passes the hall and stand codes as arguments under the keys codice_padiglione and
        // codice_stand.
        Bundle bundle = new Bundle();
        bundle.putString("codice_padiglione", codice_padiglione);
        bundle.putString("codice_stand", codice_stand);
        MappaPadiglioneFragment fragment = new MappaPadiglioneFragment();
        fragment.setArguments(bundle);
        // replace with a back-stack entry lets back restore what was in the container before.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment).addToBackStack("mappaPadiglioneFragment").commit();
    }

    /**
     *
     * @return {@link Espositore} Espositore
     */
    public Espositore getEspositore() {
        return mEspositore;
    }

    /**
     *
     * @param mEspositore {@link Espositore} Set current Espositore
     */
    public void setEspositore(Espositore mEspositore) {
        this.mEspositore = mEspositore;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Assigned by whoever creates this fragment; after recreation it is null.
        if (listener != null) {
            listener.onBackPressedFromDetail();
        }
    }
}
