/*
 * Shows every conference row stored in the local database as a list under an ad banner, and opens
 * a detail fragment for the tapped row. A tap builds a FragmentDettaglioConvegno, hands it the
 * row, registers this fragment as its listener, then adds the detail over the fragment container
 * with a back-stack entry. When the detail detaches it calls onBackPressedFromDetail, which
 * rebuilds the adapter over the same list. The adapter and the click handler both index into
 * mListaConvegni.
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
import it.mce_2018.adapter.ConvegnoAdapter;
import it.mce_2018.db.Convegno;

import java.util.List;

/**
 * Fragment Convegni
 * main Fragment of convegni
 *
 * @see android.support.v4.app.Fragment
 * @see BackPressedFromDetailListener
 */
public class FragmentConvegni extends Fragment implements BackPressedFromDetailListener{
    private PublisherAdRequest mPublisherAdRequest;
    private PublisherAdView mPublisherAdView;
    private ListView mListViewConvegni;
    private List<Convegno> mListaConvegni;
    private ConvegnoAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_convegni, container, false);
        mListViewConvegni = (ListView) view.findViewById(R.id.listViewConvegni);
        mPublisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().
                build();
        mPublisherAdView.loadAd(adRequest);
        // Loaded once per view creation; the callback below reuses this list, so rows changed in
        // the database afterwards only show once onCreateView runs again.
        mListaConvegni = getConvegniFromDB();
        mAdapter = new ConvegnoAdapter(getActivity(), mListaConvegni,null);
        mListViewConvegni.setAdapter(mAdapter);

        mListViewConvegni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into mListaConvegni because the adapter was built over
                // this same list.
                Convegno convegno = mListaConvegni.get(position);
                FragmentDettaglioConvegno fragmentDettaglioConvegno = new FragmentDettaglioConvegno();
                fragmentDettaglioConvegno.setConvegno(convegno);
                fragmentDettaglioConvegno.listener = FragmentConvegni.this;
                // add, not replace, keeps this fragment and its list in place under the detail;
                // back pops the detail, which detaches it and so reaches onBackPressedFromDetail
                // here.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragmentDettaglioConvegno).addToBackStack(null).commit();
            }
        });

        return view;
    }

    /**
     * get Convegni from local database
     * @return {@link List<Convegno>} List of Convegni from Local Database
     */
    private List<Convegno> getConvegniFromDB() {
        return new Select().from(Convegno.class).execute();
    }

    @Override
    public void onBackPressedFromDetail() {
        // A detail that goes with the activity calls this after this fragment is detached.
        if (getActivity() == null) return;
        // Rebuilds only the adapter from the list already held, without querying the database
        // again.
        mAdapter = new ConvegnoAdapter(getActivity(), mListaConvegni, null);
        mListViewConvegni.setAdapter(mAdapter);
    }
}
