/*
 * A plain ArrayAdapter over Facebook posts using row_news; its default getView shows each post's
 * toString text in that layout.
 */
package it.mce_2018.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import it.mce_2018.R;
import it.mce_2018.model.FacebookPost;

import java.util.List;

public class NewsListAdapter extends ArrayAdapter<FacebookPost> {

    public NewsListAdapter(Context context, List<FacebookPost> newsList) {
        super(context, R.layout.row_news, newsList);
    }

}
