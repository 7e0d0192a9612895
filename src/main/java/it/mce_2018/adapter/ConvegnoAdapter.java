/*
 * Binds conference records to list rows, each showing a title, a combined date, place and time
 * line, and a favourite star. The constructor loads the stored conference favourites once into
 * mListaPreferiti. getView checks each row's event id against that list to colour the star.
 * Tapping the star toggles the state: turning it off deletes the matching favourites from the
 * database and the list and notifies the StarClickedListener, while turning it on saves a new
 * favourite. Place, time and title come from the Italian or English fields according to lingua.
 */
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
import it.mce_2018.db.Convegno;
import it.mce_2018.db.Preferiti;

import java.util.List;

public class ConvegnoAdapter extends ArrayAdapter<Convegno> {

    Context mContext;
    /**
     * The same list given to super; getView indexes it directly by position.
     */
    List<Convegno> mlistaConvegni;
    /**
     * LANG_ITALIAN selects the _it fields; any other value selects the _en ones.
     */
    int lingua = Utils.getLocaleLang();
    List<Preferiti> mListaPreferiti;
    /**
     * May be null. It is notified only when a star is removed, with CONFERENCES_STAR_CLICKED.
     */
    private StarClickedListener starClickedListener = null;

    public ConvegnoAdapter (Context context, List<Convegno> listaConvegni, StarClickedListener listener) {
        super(context, R.layout.row_convegno, listaConvegni);
        mContext = context;
        mlistaConvegni = listaConvegni;
        starClickedListener = listener;

        // Loaded once, with the conference favourites only. Later edits made through this adapter
        // are mirrored in this list.
        mListaPreferiti = new Select()
                .from(Preferiti.class)
                .where("tipo = ?", "convegno")
                .execute();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Child views are looked up only for a newly inflated row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_convegno, parent, false);

            holder = new ViewHolder();
            holder.starImaveView = (ImageView) convertView.findViewById(R.id.starImageView);
            holder.titoloConvegno = (TextView) convertView.findViewById(R.id.convegnoTitle);
            holder.dataEluogo = (TextView) convertView.findViewById(R.id.eventoDataELuogo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // ottengo l'oggetto nella posizione corrente
        Convegno convegno = mlistaConvegni.get(position);
        final String codiceConvegno = convegno.getPrgEvento();
        final String data = Utils.formatToDDmmmm(convegno.getDatDataEvento());
        String luogo;
        String ora;
        String titolo;

        if (lingua == Constants.LANG_ITALIAN) {
            luogo = convegno.getDesLuogo_it();
            ora = convegno.getDesOraEvento_it();
            titolo = convegno.getDesTitolo_it();
        } else {
            luogo = convegno.getDesLuogo_en();
            ora = convegno.getDesOraEvento_en();
            titolo = convegno.getDesTitolo_en();
        }

        // Joins date, place and time with " - " and skips null or empty parts, so no stray
        // separator appears. For example, an empty date with luogo "Sala A" and ora "10:00" gives
        // "Sala A - 10:00".
        String dataELuogo = "";
        if (data != null && !data.isEmpty()) {
            dataELuogo += data;
        }
        if (luogo != null && !luogo.isEmpty()) {
            if (dataELuogo.isEmpty()) {
                dataELuogo += luogo;
            } else {
                dataELuogo += " - " + luogo;
            }
        }

        if (ora != null && !ora.isEmpty()) {
            if (dataELuogo.isEmpty()) {
                dataELuogo += ora;
            } else {
                dataELuogo += " - " + ora;
            }
        }

        holder.dataEluogo.setText(dataELuogo);
        holder.titoloConvegno.setText(titolo);

        // se l'oggetto risulta nei preferiti cambio l'immagine
        final Preferiti preferito = new Preferiti();
        preferito.setPreferitoID(convegno.getPrgEvento());
        preferito.setTipoPreferito("convegno");
        // A one-element array, so the click listener can flip the state captured at bind time.
        final boolean[] isPreferito = {false};

        // Linear scan of the cached favourites by event id; duplicate records just set true again.
        for (Preferiti pref : mListaPreferiti) {
            if (pref.getPreferitoID().equals(convegno.getPrgEvento())) {
                isPreferito[0] = true;
            }
        }

        if (isPreferito[0]) {
            holder.starImaveView.setImageResource(R.drawable.star_blue);
        } else {
            holder.starImaveView.setImageResource(R.drawable.star_gray);
        }

        final ViewHolder holderForClick = holder;

        // Replaces any listener left on a recycled row, so a click acts on this position's event.
        holder.starImaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreferito[0]) {
                    holderForClick.starImaveView.setImageResource(R.drawable.star_gray);
                    isPreferito[0] = false;

                    // tolgo dai preferiti
                    for (int i = 0; i < mListaPreferiti.size(); i++) {
                        if (mListaPreferiti.get(i).getPreferitoID().equals(codiceConvegno)) {
                            mListaPreferiti.get(i).delete();
                            mListaPreferiti.remove(i--);
                        }
                    }

                    // Only removal notifies the listener; adding does not.
                    if (starClickedListener != null) {
                        starClickedListener.onStarClicked(Constants.CONFERENCES_STAR_CLICKED);
                    }

                } else {
                    holderForClick.starImaveView.setImageResource(R.drawable.star_blue);
                    isPreferito[0] = true;

                    // aggiungo preferiti
                    mListaPreferiti.add(preferito);
                    preferito.save();
                }

            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView starImaveView;
        TextView titoloConvegno;
        TextView dataEluogo;
    }
}
