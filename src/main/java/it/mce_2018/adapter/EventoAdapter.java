package it.mce_2018.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import it.mce_2018.R;
import it.mce_2018.Utils.Constants;
import it.mce_2018.Utils.StarClickedListener;
import it.mce_2018.Utils.Utils;
import it.mce_2018.db.Evento;
import it.mce_2018.db.Preferiti;

import java.util.List;

/**
 * Custom Adapter che gestisce le righe degli elementi
 */
public class EventoAdapter extends ArrayAdapter<Evento> {

    // mContext va inizializzato nel constructore
    Context mContext;
    List<Evento> mlistaEventi;
    /**
     * LANG_ITALIAN selects the _it fields; any other value selects the _en ones.
     */
    int lingua = Utils.getLocaleLang();
    List<Preferiti> mListaPreferiti;
    StarClickedListener starClickedListener = null;

    // creo il custom Adapter specificando il constructor
    public EventoAdapter (Context context, List<Evento> listaEventi, StarClickedListener listener) {
        super(context, R.layout.row_evento, listaEventi);
        mContext = context;
        mlistaEventi = listaEventi;
        // Loaded once, with the event favourites only. Later edits through this adapter are
        // mirrored in this list.
        mListaPreferiti = new Select()
                .from(Preferiti.class)
                .where("tipo = ?", "evento")
                .execute();
        starClickedListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // controllo se convertView è vuoto
        if (convertView == null) {
            // creo il LayoutInflater per popolare la listView
            LayoutInflater inflater = (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // passo il layout da utilizzare per ogni riga
            convertView = inflater.inflate(R.layout.row_evento, parent, false);

            // mi salvo le referenze in un viewHolder
            holder = new ViewHolder();
            holder.starImageView = (ImageView) convertView.findViewById(R.id.starImageView);
            holder.titoloEvento = (TextView) convertView.findViewById(R.id.eventoTitle);
            holder.dataEluogo = (TextView) convertView.findViewById(R.id.eventoDataELuogo);

            // ripasso il riferimento della view al tag
            convertView.setTag(holder);
        } else {
            // nel caso non sia vuoto lo recupero dal tag
            holder = (ViewHolder) convertView.getTag();
        }

        // ottengo l'oggetto nella posizione corrente
        Evento evento = mlistaEventi.get(position);
        final String codiceEvento = evento.getPrgEvento();
        String data = Utils.formatToDDmmmm(evento.getDatDataEvento());
        String luogo;
        String ora;
        String titolo;

        if (lingua == Constants.LANG_ITALIAN) {
            luogo = evento.getDesLuogo_it();
            ora = evento.getDesOraEvento_it();
            titolo = evento.getDesTitolo_it();
        } else {
            luogo = evento.getDesLuogo_en();
            ora = evento.getDesOraEvento_en();
            titolo = evento.getDesTitolo_en();
        }

        // setto i testi
        holder.titoloEvento.setText(titolo);
        // All three parts are joined as they are. A null part prints "null" and an empty one
        // leaves a bare " - ", unlike ConvegnoAdapter, which skips them.
        holder.dataEluogo.setText(data + " - " + luogo + " - " + ora);

        // se l'oggetto risulta nei preferiti cambio l'immagine
        final Preferiti preferito = new Preferiti();
        // Event favourites are keyed by getPrgEvento.
        preferito.setPreferitoID(evento.getPrgEvento());
        preferito.setTipoPreferito("evento");
        // A one-element array, so the click listener can flip the flag captured from this bind.
        final boolean[] isPreferito = {false};

        for (Preferiti pref : mListaPreferiti) {
            if (pref.getPreferitoID().equals(evento.getPrgEvento())) {
                isPreferito[0] = true;
            }
        }

        if (isPreferito[0]) {
            holder.starImageView.setImageResource(R.drawable.star_blue);
        } else {
            holder.starImageView.setImageResource(R.drawable.star_gray);
        }

        // Rows are recycled, so the listener is replaced on every bind and refers to this row's
        // holder.
        final ViewHolder holderForClick = holder;

        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreferito[0]) {
                    holderForClick.starImageView.setImageResource(R.drawable.star_gray);
                    isPreferito[0] = false;

                    // tolgo dai preferiti
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if (mListaPreferiti.get(i).getPreferitoID().equals(codiceEvento)) {
                            mListaPreferiti.get(i).delete();
                            mListaPreferiti.remove(i--);
                        }
                    }

                    // The listener is told only about removals, not additions.
                    if (starClickedListener != null) {
                        starClickedListener.onStarClicked(Constants.EVENTS_STAR_CLICKED);
                    }

                } else {
                    holderForClick.starImageView.setImageResource(R.drawable.star_blue);
                    isPreferito[0] = true;

                    // aggiungo preferiti
                    mListaPreferiti.add(preferito);
                    // Also added in memory, so later binds show the blue star without a new query.
                    preferito.save();
                }

            }
        });

        // restituisco la view del listItem
        return convertView;
    }

    /**
     * ViewHolder permette di cachare le view di ogni item
     * cosi da non dover effettuare la findByViewId ogni volta
     */
    private static class ViewHolder {
        ImageView starImageView;
        TextView titoloEvento;
        TextView dataEluogo;
    }
}
