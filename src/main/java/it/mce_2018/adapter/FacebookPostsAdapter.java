/*
 * Binds Facebook posts to rows that show the post's creation time, formatted by
 * Utils.formatToDDmmmmyyyy, and its message text. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package it.mce_2018.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.mce_2018.R;
import it.mce_2018.Utils.Utils;
import it.mce_2018.model.FacebookPost;

import java.util.List;

public class FacebookPostsAdapter extends ArrayAdapter<FacebookPost> {
    Context mContext;
    List<FacebookPost> mlistaPosts;

    // creo il custom Adapter specificando il constructor
    public FacebookPostsAdapter (Context context, List<FacebookPost> listaPost) {
        super(context, R.layout.row_facebook_post, listaPost);
        mContext = context;
        mlistaPosts = listaPost;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up only for a newly inflated row; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_facebook_post, parent, false);

            // mi salvo le referenze in un viewHolder
            holder = new ViewHolder();
            holder.dataPost = (TextView) convertView.findViewById(R.id.dataPost);
            holder.messaggioPost = (TextView) convertView.findViewById(R.id.messaggioPost);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position indexes the list passed to the constructor.
        FacebookPost post = mlistaPosts.get(position);

        // Only the creation time is reformatted; the message is shown as it is.
        holder.dataPost.setText(Utils.formatToDDmmmmyyyy(post.getCreated_time()));
        holder.messaggioPost.setText(post.getMessage());

        return convertView;
    }

    /**
     * ViewHolder permette di cachare le view di ogni item
     * cosi da non dover effettuare la findByViewId ogni volta
     */
    private static class ViewHolder {
        TextView dataPost;
        TextView messaggioPost;
    }
}
