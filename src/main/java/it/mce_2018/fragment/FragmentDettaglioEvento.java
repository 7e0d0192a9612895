/*
 * Shows one event's title, date, place, time and description in the device language, an optional
 * more-info link, and a star to mark it as a favourite. The Evento is given through setEvento
 * before the view is built; on recreation only its row id survives in the saved state and onCreate
 * reloads the row. onCreateView reads the event favourites once, and the star's handler keeps that
 * list, a one-element flag and the database in step. On detach the fragment notifies its listener.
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
import it.mce_2018.db.Evento;
import it.mce_2018.db.Preferiti;

import java.util.List;

/**
 * Fragment Dettaglio Evento
 * Detail Fragment of Evento
 *
 * @see android.support.v4.app.Fragment
 * @see DetailFragmentBackpressed
 * @see BackPressedFromDetailListener
 */
public class FragmentDettaglioEvento extends Fragment {
    private TextView titoloEvento, dataEluogo, testoEvento,more_info;
    private ImageView imageStar,imageMappa;
    /**
     * Must be set with setEvento before onCreateView; it is dereferenced with no null check.
     * After recreation onCreate loads it again by the row id that onSaveInstanceState keeps.
     */
    private Evento mEvento;
    private List<Preferiti> mListaPreferiti;
    /**
     * Read once at construction; LANG_ITALIAN selects the Italian fields, any other value the English ones.
     */
    int lingua = Utils.getLocaleLang();
    /**
     * Called from onDetach. It is assigned before the fragment is attached; after recreation it
     * is null.
     */
    public BackPressedFromDetailListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs before onCreateView, so mEvento is ready again when the view is rebuilt.
            mEvento = new Select().from(Evento.class).where("Id = ?", savedInstanceState.getLong("id")).executeSingle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getId is unboxed for putLong, so mEvento must be set and stored in the database by now.
        outState.putLong("id", mEvento.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view =  inflater.inflate(R.layout.fragment_dettaglio_evento, null);
        // Only favourites of type evento, read once per view creation.
        mListaPreferiti = new Select().from(Preferiti.class).where("tipo = ?", "evento").execute();
        titoloEvento = view.findViewById(R.id.titoloEvento);
        dataEluogo = view.findViewById(R.id.eventoDataELuogo);
        imageStar = view.findViewById(R.id.starImageView);
        imageMappa = view.findViewById(R.id.mappaImageView);
        testoEvento = view.findViewById(R.id.testoEvento);
        more_info = view.findViewById(R.id.more_info);
        testoEvento.setMovementMethod(new ScrollingMovementMethod());
        String luogo,ora,titolo,descrizione;
        if (lingua == Constants.LANG_ITALIAN){
            luogo = mEvento.getDesLuogo_it();
            ora = mEvento.getDesOraEvento_it();
            titolo = mEvento.getDesTitolo_it();
            descrizione = mEvento.getDesDescription_it();
            // more_info is shown and wired only when the link for the chosen language is non-null
            // and non-empty; otherwise its visibility stays as the layout sets it.
            if(mEvento.getDesLinkIta()!=null && !mEvento.getDesLinkIta().isEmpty()) {
                final String link = mEvento.getDesLinkIta();
                more_info.setVisibility(View.VISIBLE);
                more_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        // Opens the link in whichever app handles ACTION_VIEW for it.
                        startActivity(intent);
                    }
                });
            }
        }else{
            luogo = mEvento.getDesLuogo_en();
            ora = mEvento.getDesOraEvento_en();
            titolo = mEvento.getDesTitolo_en();
            descrizione = mEvento.getDesDescription_en();
            if(mEvento.getDesLinkEng()!=null && !mEvento.getDesLinkEng().isEmpty()) {
                final String link = mEvento.getDesLinkEng();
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
        String data = Utils.formatToDDmmmm(mEvento.getDatDataEvento());
        // Reads date - place - time; a null place or time is appended as the text null.
        dataEluogo.setText(new StringBuilder().append(data).append(" - ").append(luogo).append(" - ").append(ora).toString());
        titoloEvento.setText(titolo);
        testoEvento.setText(descrizione);

        // Prepared with this event's number and type evento so the star can save it directly; the
        // same object is saved each time the star is turned on.
        final Preferiti preferito = new Preferiti();
        preferito.setPreferitoID(mEvento.getPrgEvento());
        preferito.setTipoPreferito("evento");
        // A one-element array so the anonymous listener can change the flag.
        final boolean [] isPreferito = {false};
        for(Preferiti pref: mListaPreferiti){
            // The list holds event favourites only, so an equal ID saved for another type
            // neither marks this event nor is deleted with it.
            if(pref.getPreferitoID().equals(mEvento.getPrgEvento())){
                isPreferito[0] = true;
            }
        }
        if(isPreferito[0]){
            imageStar.setImageResource(R.drawable.star_blue);
        }else{
            imageStar.setImageResource(R.drawable.star_gray);
        }

        imageStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPreferito[0]){
                    imageStar.setImageResource(R.drawable.star_gray);
                    isPreferito[0] = false;
                    // Removes every match, not just the first; i-- re-checks the slot the next
                    // item moves into. Example: [X, X] for X: i=0 deletes, i returns to 0, the
                    // second X is deleted, and the list is empty.
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if(mListaPreferiti.get(i).getPreferitoID().equals(mEvento.getPrgEvento())){
                            mListaPreferiti.get(i).delete();
                            mListaPreferiti.remove(i--);
                        }
                    }
                }else{
                    imageStar.setImageResource(R.drawable.star_blue);
                    isPreferito[0] = true;
                    // Keeping it in the list lets a later tap in this view find and delete it
                    // without a new query.
                    mListaPreferiti.add(preferito);
                    preferito.save();
                }
            }
        });

        return view;
    }

    /**
     *
     * @return {@link Evento} Evento
     */
    public Evento getEvento() {
        return mEvento;
    }

    /**
     *
     * @param mEvento {@link Evento} Set current Evento
     */
    public void setEvento(Evento mEvento) {
        this.mEvento = mEvento;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Fires on every detach, whatever the cause.
        if (listener != null) {
            listener.onBackPressedFromDetail();
        }
    }

    /**
     * Interface DetailsFragmentBackpressed callback onBackPressedFromDettaglioEvento
     */
    public interface DetailFragmentBackpressed{
        void onBackPressedFromDettaglioEvento();
    }
}
