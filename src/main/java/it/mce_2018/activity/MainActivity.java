/*
 * Builds a five-tab FragmentTabHost and restyles the tab labels on each change. A tab change also
 * clears the fragment back stack, which holds the pavilion map fragments that
 * setPadiglioneMapFragment stacks over R.id.fragmentContainer. As FragmentHome.LinkClickListener
 * it turns a section number straight into a tab index. Each resume recolours the current tab and
 * sends an asynchronous Graph API request.
 */
package it.mce_2018.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import it.mce_2018.R;
import it.mce_2018.fragment.FragmentEspositori;
import it.mce_2018.fragment.FragmentHome;
import it.mce_2018.fragment.FragmentInfo;
import it.mce_2018.fragment.FragmentMyMce;
import it.mce_2018.fragment.MappaMainFragment;
import it.mce_2018.fragment.MappaPadiglioneFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * attivita principale, contentente i tab di navigazione iniziali
 */
public class MainActivity extends FragmentActivity implements FragmentHome.LinkClickListener {

    /**
     * Public so tabs can be selected by index; onSectionClicked and setMainFragment rely on the
     * order the tabs are added in onCreate.
     */
    public FragmentTabHost mTabHost;
    private FrameLayout frameLayout;
    private TabWidget tabWidget;

    public static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabWidget.setStripEnabled(true);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; it ties the host to the support FragmentManager and to
        // R.id.realtabcontent, where tab fragments are placed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Tab indexes follow this order: 0 home, 1 espositori, 2 mappa, 3 myMce, 4 info.
        mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(getTabIndicator("home")),
                FragmentHome.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("espositori").setIndicator(getTabIndicator("espositori")),
                FragmentEspositori.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("mappa").setIndicator(getTabIndicator("mappa")),
                MappaMainFragment.class, null);
        // The spec tag is "myMce" but the indicator tag is "mymce", the lower-case key that the
        // switch in getTabIndicator expects.
        mTabHost.addTab(mTabHost.newTabSpec("myMce").setIndicator(getTabIndicator("mymce")),
                FragmentMyMce.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("info").setIndicator(getTabIndicator("info")),
                FragmentInfo.class, null);

        // effetto cambio colore tab

         mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            // The listener is registered after the tabs are added, so the tab selected at startup
            // is not styled here; onResume covers that case.
            @Override
            public void onTabChanged(String tabId)
            {
                // Every tab is reset to a transparent background and white text first, then only
                // the current tab is recoloured, so the previously selected tab loses its
                // highlight.
                for(int i=0;i < mTabHost.getTabWidget().getChildCount();i++)
                {
                    mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT); // unselected
                    // Each indicator is inflated from R.layout.tab in getTabIndicator, so every
                    // tab view has an R.id.textView.
                    TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                }

                // Transparent, the same as unselected tabs, so selection shows only through the text
                // colour.
                mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(Color.TRANSPARENT); // selected
                TextView tv = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.textView);
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));

                FragmentManager fragmentManager = getSupportFragmentManager();
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack
                // entry, e.g. a pavilion map added by setPadiglioneMapFragment, so it does not
                // stay over the newly chosen tab.
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the selected-text colour so the current tab is highlighted on first start and on
        // return, even when no tab change has happened.
        TextView tv = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.textView);
        tv.setTextColor(getResources().getColor(R.color.colorPrimary));

        String app_id = "YOUR_FACEBOOK_APP_ID";
        String app_secret = "YOUR_FACEBOOK_APP_SECRET";

        String token = app_id + "|" + app_secret;

        Bundle params = new Bundle();
        params.putString("access_token", token);

        GraphRequest request = new GraphRequest(
                null, //Utile nel caso avessi una Openscession
                "/MCEMostraConvegnoExpocomfort/posts",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                    }
                });
        // executeAsync returns at once; the request runs in the background and its response is
        // delivered to the callback above.
        request.executeAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Inflates a new view with no parent on each call and fills it by tag; only "home" gets an
     * icon, the other tags keep the layout's default image, and an unknown tag leaves the view as
     * the layout defines it.
     */
    private View getTabIndicator(String tag) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab, null);
        ImageView imgTab = (ImageView) view.findViewById(R.id.imageView);
        TextView txt = (TextView) view.findViewById(R.id.textView);
        switch (tag) {
            case "home":
                imgTab.setImageResource(R.drawable.icohome);
                txt.setText(R.string.tab_text_home);
                break;
            case "espositori":
                txt.setText(R.string.tab_text_espositori);
                break;
            case "mappa":
                txt.setText(R.string.tab_text_mappa);
                break;
            case "mymce":
                txt.setText(R.string.tab_text_mymce);
                break;
            case "info":
                txt.setText(R.string.tab_text_info);
                break;
        }
        return view;
    }

    /**
     * tabNumber is used directly as a tab index, so callers must pass 0 to 4 in the order set in
     * onCreate.
     */
    @Override
    public void onSectionClicked(int tabNumber) {
        mTabHost.setCurrentTab(tabNumber);
    }


    /**
     * imposta la mappa del padiglione
     * @param codice_padiglione
     */
    public void setPadiglioneMapFragment(String codice_padiglione) {

        // Delegates with a null stand, which is stored in the bundle as a null codice_stand.
        setPadiglioneMapFragment(codice_padiglione, null);

    }

    /**
     * imposta la mappa del padiglione con il parametro dello stand
     * @param codice_padiglione
     * @param codice_stand
     */
    public void setPadiglioneMapFragment(String codice_padiglione, String codice_stand) {

        // Arguments set on a fragment are kept by the framework across recreation.
        Bundle bundle = new Bundle();
        bundle.putString("codice_padiglione", codice_padiglione);
        bundle.putString("codice_stand", codice_stand);

        Log.i(TAG, "setEspositoreDetailFragment " + codice_padiglione);

        MappaPadiglioneFragment fragment = new MappaPadiglioneFragment();
        fragment.setArguments(bundle);

        // Adds over R.id.fragmentContainer instead of replacing, and records the transaction as
        // "mappaPadiglioneFragment", so back removes the map and a tab change pops it with the
        // rest of the stack.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .addToBackStack("mappaPadiglioneFragment")
                .commit();

    }

    /**
     * imposta il main fragment
     */
    public void setMainFragment(){
        // Index 0 is the home tab, the first one added in onCreate.
        mTabHost.setCurrentTab(0);
    }

}
