package it.mce_2018.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.koushikdutta.ion.Ion;

import it.mce_2018.R;
import it.mce_2018.Utils.Constants;
import it.mce_2018.Utils.StarClickedListener;
import it.mce_2018.db.Espositore;
import it.mce_2018.db.Preferiti;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Rows of exhibitors showing a logo, the name, hall and stand, and a favourite star saved to the
 * DB on click.
 */
public class EspositoreAdapter extends ArrayAdapter<Espositore> {

    // tag di classe
    private static final String TAG = Espositore.class.getSimpleName();

    // mContext va inizializzato nel constructore
    private Context mContext;
    private List<Espositore> mListaEspositori;
    private List<Preferiti> mListaPreferiti;

    private StarClickedListener starClickListener = null;

    /**
     * Set by the caller before rows are bound. When true, logos are loaded through the context as
     * bitmaps into the row's view.
     */
    public boolean fromMappa = false;

    // creo il custom Adapter specificando il constructor
    public EspositoreAdapter(Context context, List<Espositore> listaEspositori, StarClickedListener listener) {
        super(context, R.layout.row_espositori, listaEspositori);
        mContext = context;
        mListaEspositori = listaEspositori;

        // carico i preferiti salvati nel DB
        mListaPreferiti = new Select()
                .from(Preferiti.class)
                .where("tipo = ?", "espositore")
                .execute();

        starClickListener = listener;
    }

    /**
     * Favourites are re-read from the DB on every notification, so stars reflect changes saved
     * elsewhere.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // ricarico i preferiti ad ogni notifica di aggiornamento
        mListaPreferiti = new Select()
                .from(Preferiti.class)
                .where("tipo = ?", "espositore")
                .execute();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // controllo se convertView è vuoto
        if (convertView == null) {
            // creo il LayoutInflater per popolare la listView
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_espositori, parent, false);

            // mi salvo le referenze in un viewHolder
            holder = new ViewHolder();
            holder.logoImageView = (ImageView) convertView.findViewById(R.id.espositoreLogoImageView);
            holder.starImageView = (ImageView) convertView.findViewById(R.id.starImageView);
            holder.nomeEspositore = (TextView) convertView.findViewById(R.id.nomeEspositore);
            holder.posizioneEspositore = (TextView) convertView.findViewById(R.id.posizioneEspositore);

            // ripasso il riferimento della view al tag
            convertView.setTag(holder);
        } else {
            // nel caso non sia vuoto lo recupero dal tag
            holder = (ViewHolder) convertView.getTag();
        }

        // ottengo l'oggetto nella posizione corrente
        Espositore espositore = mListaEspositori.get(position);
        final String codiceEspositore = espositore.getCodice_espositore();
        // getPadiglione and getStand must not return null, because the StringBuilder constructor
        // throws NullPointerException on a null String.
        StringBuilder pad = new StringBuilder(espositore.getPadiglione());
        StringBuilder stand = new StringBuilder(espositore.getStand());

        // all'interno delle stringhe sono presenti caratteri pipe
        // che indicano che ci sono più padiglioni e stand
        // quindi li elimino per visualizzare nella listView solo
        // i valori differenti, es
        // pad = "1 | 1 | 1" --> "1|"
        if (pad.toString().contains("|")) {
            // dopo un split ottengo tutti i padiglioni e li inserisco in un set
            // in modo da non avere valori ripetuti, infine li unisco usando la pipe
            String[] pads = pad.toString().split(" \\| ");
            Set<String> uniquePads = new TreeSet<>();

            uniquePads.addAll(Arrays.asList(pads));

            pad = new StringBuilder();
            for(String unique : uniquePads) {
                pad.append(unique).append("|");
            }
        }

        if (stand.toString().contains("|")) {
            // dopo un split ottengo tutti gli stand e li inserisco in un set
            // in modo da non avere valori ripetuti, infine li unisco usando la pipe
            String[] stands = stand.toString().split(" \\| ");
            Set<String> uniqueStands = new TreeSet<>();

            uniqueStands.addAll(Arrays.asList(stands));

            stand = new StringBuilder();
            for(String unique : uniqueStands) {
                stand.append(unique).append("|");
            }

        }

        // setto i testi
        holder.nomeEspositore.setText(espositore.getRagione_sociale());
        // For example, pad "1" and stand "A3 | B4" show "HALL 1 - A3|B4|".
        holder.posizioneEspositore.setText("HALL " + pad + " - " + stand);

        // se l'oggetto risulta nei preferiti cambio l'immagine
        final Preferiti preferito = new Preferiti();
        // Exhibitor favourites are keyed by getCodice_espositore.
        preferito.setPreferitoID(espositore.getCodice_espositore());
        preferito.setTipoPreferito("espositore");
        // A one-element array, so the click listener can change the flag captured here.
        final boolean[] isPreferito = {false};
        for (Preferiti pref : mListaPreferiti) {
            if (pref.getPreferitoID().equals(espositore.getCodice_espositore())) {
                isPreferito[0] = true;
            }
        }

        if (isPreferito[0]) {
            holder.starImageView.setImageResource(R.drawable.star_blue);
        } else {
            holder.starImageView.setImageResource(R.drawable.star_gray);
        }

        // imposto listener della stella
        final ViewHolder holderForClick = holder;

        holder.starImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPreferito[0]) {
                    holderForClick.starImageView.setImageResource(R.drawable.star_gray);
                    isPreferito[0] = false;

                    // tolgo dai preferiti
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if (mListaPreferiti.get(i).getPreferitoID().equals(codiceEspositore)) {
                            mListaPreferiti.get(i).delete();
                            mListaPreferiti.remove(i--);
                        }
                    }

                    // The listener is called on removal only.
                    if (starClickListener != null) {
                        starClickListener.onStarClicked(Constants.EXHIBITORS_STAR_CLICKED);
                    }

                } else {
                    holderForClick.starImageView.setImageResource(R.drawable.star_blue);
                    isPreferito[0] = true;

                    // aggiungo preferiti
                    mListaPreferiti.add(preferito);
                    preferito.save();
                }
            }
        });

        // carico l'immagine dala url se presente, altrimienti metto il logo fittizio
        String urlLogo = espositore.getLogo();

        // A null or empty url gives the placeholder logo.
        if (urlLogo != null && !urlLogo.isEmpty()) {
            if (!fromMappa) {
                // Loads asynchronously and shows logo_round if the load fails.
                Ion.with(holder.logoImageView)
                        .error(R.drawable.logo_round)
                        .load(espositore.getLogo());
            } else {
                // Also asynchronous, so binding a row never waits for the network; a failed load
                // shows logo_round, not a recycled row's logo.
                Ion.with(mContext).load(espositore.getLogo())
                        .withBitmap().error(R.drawable.logo_round).intoImageView(holder.logoImageView);
            }
        } else {
            holder.logoImageView.setImageResource(R.drawable.logo_round);
        }

        // restituisco la view del listItem
        return convertView;
    }

    /**
     * ViewHolder permette di cachare le view di ogni item
     * cosi da non dover effettuare la findByViewId ogni volta
     */
    private static class ViewHolder {
        ImageView logoImageView;
        ImageView starImageView;
        TextView nomeEspositore;
        TextView posizioneEspositore;
    }

}
