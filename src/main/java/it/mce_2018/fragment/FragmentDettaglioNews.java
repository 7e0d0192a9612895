/*
 * Shows one Facebook post's creation date, formatted as day, month and year, and its message text.
 * The post is given with setFacebookPost before onCreateView, which reads it with no null check.
 */
package it.mce_2018.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.mce_2018.R;
import it.mce_2018.Utils.Utils;
import it.mce_2018.model.FacebookPost;

/**
 * Fragment Dettaglio News
 * Detail Fragment of News
 *
 * @see android.support.v4.app.Fragment
 *
 */
public class FragmentDettaglioNews extends Fragment {
    private TextView dataPost, messaggioPost;
    private FacebookPost mPost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dettaglio_news, null);
        dataPost = view.findViewById(R.id.dataNews);
        messaggioPost = view.findViewById(R.id.messaggioNews);
        // formatToDDmmmmyyyy turns the post's created_time into the shown date text.
        dataPost.setText(Utils.formatToDDmmmmyyyy(mPost.getCreated_time()));
        messaggioPost.setText(mPost.getMessage());
        return view;
    }

    /**
     *
     * @return {@link FacebookPost} FacebookPost
     */
    public FacebookPost getFacebookPost() {
        return mPost;
    }

    /**
     *
     * @param post {@link FacebookPost} Set current FacebookPost
     */
    public void setFacebookPost(FacebookPost post) {
        // Only stores the reference; the views read it when onCreateView runs, so it must be set
        // before the fragment is shown.
        mPost = post;
    }
}
