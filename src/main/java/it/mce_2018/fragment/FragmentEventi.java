/*
 * Lists every stored event and opens a detail when one is tapped. onCreateView reads the whole
 * Eventi table on the main thread into mListaEventi, which the adapter shows and the click handler
 * indexes by position. The detail is added on top of the list, and as it leaves it calls back so
 * the list rebuilds its adapter.
 */
package it.mce_2018.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.mce_2018.R;
import it.mce_2018.Utils.BackPressedFromDetailListener;
import it.mce_2018.adapter.EventoAdapter;
import it.mce_2018.db.Evento;

import java.util.List;

/**
 * Fragment Eventi
 * main Fragment of eventi, built as FragmentConvegni is for conferences
 *
 * @see android.support.v4.app.Fragment
 * @see BackPressedFromDetailListener
 */
public class FragmentEventi extends Fragment implements BackPressedFromDetailListener {
    private PublisherAdView mPublisherAdView;
    private ListView mListViewEventi;
    private List<Evento> mListaEventi;
    private EventoAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eventi, container, false);
        mListViewEventi = (ListView) view.findViewById(R.id.listViewEventi);
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        mPublisherAdView.loadAd(new PublisherAdRequest.Builder().build());
        // There is no where or order clause, so every row comes back in the table's stored order,
        // read synchronously.
        mListaEventi = new Select().from(Evento.class).execute();
        mAdapter = new EventoAdapter(getActivity(), mListaEventi, null);
        mListViewEventi.setAdapter(mAdapter);

        mListViewEventi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentDettaglioEvento fragmentDettaglioEvento = new FragmentDettaglioEvento();
                // position indexes the same list the adapter was given, so the tapped row and the
                // event passed to the detail match.
                fragmentDettaglioEvento.setEvento(mListaEventi.get(position));
                // The detail calls onBackPressedFromDetail from its onDetach.
                fragmentDettaglioEvento.listener = FragmentEventi.this;
                // add, not replace, keeps this fragment's view alive under the detail, so
                // onCreateView does not run again on return. That is why the refresh goes through
                // onBackPressedFromDetail.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragmentDettaglioEvento).addToBackStack(null).commit();
            }
        });

        return view;
    }

    /**
     * Rebuilds the adapter, so that the stars show what the detail changed.
     */
    @Override
    public void onBackPressedFromDetail() {
        // A detail that goes with the activity calls this after this fragment is detached.
        if (getActivity() == null) return;
        // The old list is reused without a new query, so only what the adapter works out when it
        // is built can change.
        mAdapter = new EventoAdapter(getActivity(), mListaEventi, null);
        mListViewEventi.setAdapter(mAdapter);
    }
}
