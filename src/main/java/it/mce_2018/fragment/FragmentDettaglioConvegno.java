/*
 * Shows one conference's title, date, place, time and description in the device language and lets
 * the user mark it as a favourite. The caller sets the Convegno with setConvegno before the view
 * is built; across recreation only its row id goes through the saved state, and onCreate reads the
 * row back. onCreateView loads the conference favourites once and sets the star from them, and the
 * star's handler keeps that list, a shared flag and the database in step. On detach the fragment
 * tells its listener, which is how FragmentConvegni learns the detail has closed.
 */
package it.mce_2018.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import it.mce_2018.R;
import it.mce_2018.Utils.Constants;
import it.mce_2018.Utils.BackPressedFromDetailListener;
import it.mce_2018.Utils.Utils;
import it.mce_2018.db.Convegno;
import it.mce_2018.db.Preferiti;

import java.util.List;

/**
 * Fragment Dettaglio Convegno
 * Detail Fragment of Convegno
 *
 * @see android.support.v4.app.Fragment
 * @see BackPressedFromDetailListener
 */
public class FragmentDettaglioConvegno extends Fragment {
    private TextView titoloConvegno, dataEluogo, testoConvegno,more_info;
    private ImageView imageStar, imageMappa;
    private List<Preferiti> mListaPreferiti;
    /**
     * Must be set with setConvegno before onCreateView; it is dereferenced with no null check.
     * After recreation onCreate loads it again by the row id that onSaveInstanceState keeps.
     */
    private Convegno mConvegno;
    /**
     * Read once when the fragment is constructed; LANG_ITALIAN selects the Italian fields, any
     * other value the English ones.
     */
    int lingua = Utils.getLocaleLang();
    /**
     * Called from onDetach. Whoever creates this fragment assigns it; after recreation it is null.
     */
    public BackPressedFromDetailListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // executeSingle returns the row whose Id equals the saved value; this runs before
            // onCreateView, which needs mConvegno.
            mConvegno = new Select().from(Convegno.class).where("Id = ?", savedInstanceState.getLong("id")).executeSingle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getId is unboxed for putLong, so by now mConvegno must be set and stored in the
        // database.
        outState.putLong("id", mConvegno.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dettaglio_convegno, null);
        // Only favourites of type convegno, read once per view creation.
        mListaPreferiti = new Select().from(Preferiti.class).where("tipo = ?", "convegno").execute();
        titoloConvegno = view.findViewById(R.id.titoloConvegno);
        dataEluogo = view.findViewById(R.id.convegnoDataELuogo);
        imageStar = view.findViewById(R.id.starImageView);
        imageMappa = view.findViewById(R.id.mappaImageView);
        testoConvegno = view.findViewById(R.id.testoConvegno);
        more_info = view.findViewById(R.id.more_info);
        testoConvegno.setMovementMethod(new ScrollingMovementMethod());
        // Built up front with this conference's event number and type so a tap can save it
        // directly; the same object is saved each time the star is turned on.
        final Preferiti preferito = new Preferiti();
        preferito.setPreferitoID(mConvegno.getPrgEvento());
        preferito.setTipoPreferito("convegno");
        // A one-element array so the anonymous click listener can change the flag, since a
        // captured local must be effectively final.
        final boolean[] isPreferito = {false};
        for (Preferiti pref : mListaPreferiti) {
            // The list holds conference favourites only, so a favourite of another type with an
            // equal ID neither marks this one nor is deleted with it.
            if (pref.getPreferitoID().equals(mConvegno.getPrgEvento())) {
                isPreferito[0] = true;
            }
        }
        if (isPreferito[0]) {
            imageStar.setImageResource(R.drawable.star_blue);
        } else {
            imageStar.setImageResource(R.drawable.star_gray);
        }

        imageStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreferito[0]) {
                    imageStar.setImageResource(R.drawable.star_gray);
                    isPreferito[0] = false;
                    // Removes every favourite with this event number, not just the first; i--
                    // undoes the step after a removal so the item that moved into slot i is
                    // checked too. Example: IDs [A, A, B] for A: i=0 deletes, i goes to -1 then 0,
                    // the second A now at 0 is deleted, leaving [B].
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if (mListaPreferiti.get(i).getPreferitoID().equals(mConvegno.getPrgEvento())) {
                            mListaPreferiti.get(i).delete();
                            mListaPreferiti.remove(i--);
                        }
                    }
                } else {
                    imageStar.setImageResource(R.drawable.star_blue);
                    isPreferito[0] = true;
                    // Keeping the new entry in the cached list lets a later tap in this view find
                    // and delete it without a new query.
                    mListaPreferiti.add(preferito);
                    preferito.save();
                }
            }
        });

        // The date is the same for both languages; only place, time, title, description and link
        // follow lingua.
        final String data = Utils.formatToDDmmmm(mConvegno.getDatDataEvento());
        String luogo, ora, titolo, descrizione;
        if (lingua == Constants.LANG_ITALIAN) {
            luogo = mConvegno.getDesLuogo_it();
            ora = mConvegno.getDesOraEvento_it();
            titolo = mConvegno.getDesTitolo_it();
            descrizione = mConvegno.getDesDescription_it();
            // more_info is shown and wired only when the link for the chosen language is non-null
            // and non-empty; otherwise its visibility stays as the layout sets it.
            if(mConvegno.getDesLinkIta()!=null && !mConvegno.getDesLinkIta().isEmpty()) {
                final String link = mConvegno.getDesLinkIta();
                more_info.setVisibility(View.VISIBLE);
                more_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        // Hands the link to whichever app handles ACTION_VIEW for that URI.
                        startActivity(intent);
                    }
                });
            }
        } else {
            luogo = mConvegno.getDesLuogo_en();
            ora = mConvegno.getDesOraEvento_en();
            titolo = mConvegno.getDesTitolo_en();
            descrizione = mConvegno.getDesDescription_en();
            if(mConvegno.getDesLinkEng()!=null && !mConvegno.getDesLinkEng().isEmpty()) {
                final String link = mConvegno.getDesLinkEng();
                more_info.setVisibility(View.VISIBLE);
                more_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        startActivity(intent);
                    }
                });
            }
        }

        titoloConvegno.setText(titolo);
        // Reads date - place - time; StringBuilder appends a null place or time as the text null.
        dataEluogo.setText(new StringBuilder().append(data).append(" - ").append(luogo).append(" - ").append(ora).toString());
        testoConvegno.setText(descrizione);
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
        // replace with a back-stack entry lets back bring back what was in the container before.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment).addToBackStack("mappaPadiglioneFragment").commit();
    }

    /**
     *
     * @return {@link Convegno} Convegno
     */
    public Convegno getConvegno() {
        return mConvegno;
    }

    /**
     *
     * @param mConvegno {@link Convegno} Set current Convegno
     */
    public void setConvegno(Convegno mConvegno) {
        this.mConvegno = mConvegno;
    }

    @Override
    public void onDetach() {
        // Fires on every detach, whatever the cause, not only after back.
        super.onDetach();
        if (listener != null) {
            listener.onBackPressedFromDetail();
        }
    }
}
