/*
 * Shows the fixed information layout and holds no state; inflating with attachToRoot false leaves
 * the fragment manager to attach the view to the container.
 */
package it.mce_2018.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.mce_2018.R;

/**
 * Fragment Info
 * the information page
 */
public class FragmentInfo extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }
}
