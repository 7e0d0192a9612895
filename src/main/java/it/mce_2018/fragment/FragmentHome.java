/*
 * Builds the home screen: a row of section labels that hand navigation to the host activity, and a
 * list of news posts fetched through ApiWebServices. onCreate ties the fragment to its activity
 * and opens a full-screen banner activity on every other launch. onCreateView binds the views and
 * then starts the fetch, whose success callback fills mListaNewsFacebook and the list adapter.
 * Item clicks read from that same list, so positions in the ListView and in mListaNewsFacebook
 * stay aligned.
 */
package it.mce_2018.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.mce_2018.R;
import it.mce_2018.Utils.Utils;
import it.mce_2018.activity.FullScreenBannerActivity;
import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.adapter.FacebookPostsAdapter;
import it.mce_2018.api.ApiWebServices;
import it.mce_2018.base.CallableArrayList;
import it.mce_2018.model.FacebookPost;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class FragmentHome extends Fragment {

    private static final String TAG = FragmentHome.class.getSimpleName();

    /**
     * Set only by the success callback and null until posts arrive; it is the list the adapter
     * shows, so item positions index straight into it.
     */
    private ArrayList<FacebookPost> mListaNewsFacebook;
    private TextView emptyText;
    private ListView mNewsList;
    private ProgressBar progressBar;
    private ApiWebServices mApiWebServices;
    private TextView mce2018;
    private TextView espositori;
    private TextView eventi;
    private TextView convegni;
    private TextView text_mappa;
    private TextView perVisitarci;
    private TextView myMce;

    /**
     * The host activity must implement this: onCreate casts the activity to it, and any other
     * activity type fails there with a ClassCastException.
     */
    public interface LinkClickListener {
        void onSectionClicked(int position);
    }

    private LinkClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (LinkClickListener) getActivity();
        mApiWebServices = new ApiWebServices(getActivity());
        // apre il banner in fullscreen una volta su due
        final int openCounter = Utils.getOpenCounter(getActivity());
        // Odd counts show the banner: a stored 3 gives 3 % 2 = 1, so it opens, while 4 gives 0, so
        // it does not. The counter is read before it is increased below, so the check uses the
        // value stored before this onCreate.
        boolean firstTime = (openCounter % 2 != 0);
        if (firstTime) {
            final Intent intent = new Intent(getActivity(), FullScreenBannerActivity.class);
            startActivity(intent);
        }
        // incrementa il counter dei fullscreen
        Utils.increaseOpenCounter(getActivity());
    }

    // Inflate the layout for this fragment

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mNewsList = (ListView) view.findViewById(R.id.newsList);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarNewsList);
        emptyText = (TextView) view.findViewById(R.id.emptyTextView);
        mce2018 = (TextView) view.findViewById(R.id.text_mce_2018);
        espositori = (TextView) view.findViewById(R.id.text_espositori);
        eventi = (TextView) view.findViewById(R.id.text_eventi);
        convegni = (TextView) view.findViewById(R.id.text_convegni);
        text_mappa = (TextView) view.findViewById(R.id.text_mappa);
        perVisitarci = (TextView) view.findViewById(R.id.text_visitarci);
        myMce = (TextView) view.findViewById(R.id.text_my_mce);

        // Runs only after the progress bar, list and empty-text views are bound above, because
        // getFacebookNews and its callbacks use them; it runs again each time the view is
        // recreated.
        getFacebookNews();
        // home click listeners
        eventi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionClicked(MainActivityNew.SECTION_EVENTI);
            }
        });
        mce2018.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionClicked(MainActivityNew.SECTION_MCE_2018);
            }
        });
        perVisitarci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionClicked(MainActivityNew.SECTION_VISITARE);
            }
        });
        espositori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionClicked(MainActivityNew.SECTION_ESPOSITORI);
            }
        });
        convegni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionClicked(MainActivityNew.SECTION_CONVEGNI);
            }
        });
        text_mappa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionClicked(MainActivityNew.SECTION_MAPPA);
            }
        });
        myMce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionClicked(MainActivityNew.SECTION_MY_MCE);
            }
        });

        // Opens a detail fragment for the tapped post, taking it from mListaNewsFacebook at the
        // same position the adapter used.
        mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentDettaglioNews frag = new FragmentDettaglioNews();
                frag.setFacebookPost(mListaNewsFacebook.get(position));
                // Added on top of the home view rather than replacing it, and put on the back
                // stack so Back removes the detail and shows this list again.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).addToBackStack(null).commit();
            }

        });


        return view;


    }


    /**
     * Shows the progress bar and hands getFacebookPosts two callbacks, one for the fetched posts
     * and one for failure. Both only change views bound in onCreateView.
     */
    private void getFacebookNews() {
        // mostro la progress bar prima di avviare la richiesta
        progressBar.setVisibility(View.VISIBLE);
        // On success the posts come from getArray(), are kept in mListaNewsFacebook and wrapped in
        // a new adapter; the empty-text view is not touched here.
        CallableArrayList funcOK = new CallableArrayList() {
            @Override
            public Void call() throws Exception {
                //nascondo progress bar
                progressBar.setVisibility(View.INVISIBLE);
                //Prendo la lista
                mListaNewsFacebook = getArray();
                //Creo l'adapter e lo setto alla list view
                FacebookPostsAdapter adapter = new FacebookPostsAdapter(getActivity(), mListaNewsFacebook);
                mNewsList.setAdapter(adapter);
                return null;
            }
        };

        // On failure the list gets no adapter; the spinner is hidden and the empty-text view is
        // shown instead.
        Callable funcNotOK = new Callable() {
            @Override
            public Void call() throws Exception {
                progressBar.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                return null;
            }
        };
        Log.d(TAG, "GETTING FACEBOOK NEWS");
        mApiWebServices.getFacebookPosts(funcOK, funcNotOK);
    }

}
