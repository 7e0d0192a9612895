/*
 * Drives a navigation drawer in which each item, and each section code from FragmentHome, clears
 * the back stack and replaces R.id.fragmentContainer with a new section fragment. Back handling
 * closes an open drawer first, then pops the back stack, then returns to home from any other
 * section, and leaves the activity only from home. A back stack listener swaps the toolbar's
 * drawer icon for a back arrow whenever entries exist, and that arrow is also routed to
 * onBackPressed.
 */
package it.mce_2018.activity;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import it.mce_2018.R;
import it.mce_2018.fragment.FragmentConvegni;
import it.mce_2018.fragment.FragmentEspositori;
import it.mce_2018.fragment.FragmentEventi;
import it.mce_2018.fragment.FragmentHome;
import it.mce_2018.fragment.FragmentInfo;
import it.mce_2018.fragment.FragmentMcePresentazione;
import it.mce_2018.fragment.FragmentMyMce;
import it.mce_2018.fragment.FragmentPerVisitarci;
import it.mce_2018.fragment.MappaMainFragment;

public class MainActivityNew  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,FragmentHome.LinkClickListener,FragmentManager.OnBackStackChangedListener {

    public static final String TAG = MainActivityNew.class.getSimpleName();

    private Toolbar toolbar;
    private NavigationView navigationView;

    /**
     * Section codes accepted by onSectionClicked; each maps to one setter below, and a value
     * outside 0 to 8 matches no case and does nothing.
     */
    public static final int SECTION_HOME = 0;
    public static final int SECTION_MCE_2018 = 1;
    public static final int SECTION_ESPOSITORI = 2;
    public static final int SECTION_EVENTI = 3;
    public static final int SECTION_CONVEGNI = 4;
    public static final int SECTION_MAPPA = 5;
    public static final int SECTION_VISITARE = 6;
    public static final int SECTION_MY_MCE = 7;
    public static final int SECTION_INFO = 8;


    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_new);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The two string ids are the accessibility descriptions announced when the drawer opens
        // and closes.
        toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // ActionBarDrawerToggle calls this listener only while its drawer indicator is disabled,
        // which syncActionBarArrowState does when the back stack is non-empty; the arrow click
        // then acts as a back press.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // gestisco onbackpressedd
                onBackPressed();
            }
        });

        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On recreation the FragmentManager restores the shown fragment itself, so home is set
        // only on a fresh start; otherwise the restored section would be replaced.
        if (savedInstanceState == null){
            setHomeFragment();
        }

        // listener cambio fragment
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // A back stack restored after recreation gets the back arrow too.
        syncActionBarArrowState();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // With an empty stack the first fragment decides: from home the default back closes
            // the activity, and any other section is replaced by home. Example: open Info from the
            // drawer, press back and Home appears, press back again and the activity closes.
            if(fragmentManager.getBackStackEntryCount() == 0) {
                if(fragmentManager.getFragments().get(0) instanceof FragmentHome) {
                    super.onBackPressed();
                }else{
                    // intercetto il back dell'utente e restituisco la home
                    setHomeFragment();
                }
            }else {
                // Entries exist, e.g. a fragment added with addToBackStack on top of a section, so
                // the default back pops the newest one.
                super.onBackPressed();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's home/up button, and it is handled the same as a back
        // press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Manage Toolbar back button
    private void syncActionBarArrowState() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // Zero entries shows the drawer icon; one or more shows the back arrow, whose clicks go to
        // the listener set in onCreate.
        toggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    /**
     * Registered in onCreate, so every push or pop on the back stack updates the toolbar icon.
     */
    @Override
    public void onBackStackChanged() {
        syncActionBarArrowState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            setHomeFragment();
        } else if (id == R.id.nav_mce_2018) {
            setSectionMce2018();
        } else if (id == R.id.nav_espositori) {
            setSectionEspositori();
        } else if (id == R.id.nav_eventi) {
            setEventiFragment();
        } else if (id == R.id.nav_convegni) {
            setSectionConvegni();
        } else if (id == R.id.nav_mappa) {
            setSectionMappa();
        } else if (id == R.id.nav_visitare) {
            setSectionVisitare();
        } else if (id == R.id.nav_mymce) {
            setSectionMyMce();
        } else if (id == R.id.nav_info) {
            setSectionInfo();
        }

        // The drawer closes after any item, and returning true shows the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * popBackStack only queues a pop, so the count does not drop during the loop and exactly one
     * pop is queued per entry; a transaction committed afterwards runs after these pops.
     */
    private void removeAllFragments(){
        FragmentManager fm = getSupportFragmentManager();
        for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    /**
     * Every section setter uses the same order: check its menu item, clear the back stack, then
     * replace the container without addToBackStack. Back from a section therefore never returns to
     * the previous section; it takes the empty-stack branch of onBackPressed.
     */
    private void setSectionInfo() {
        navigationView.getMenu().findItem(R.id.nav_info).setChecked(true);
        removeAllFragments();
        FragmentInfo fragmentInfo = new FragmentInfo();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragmentInfo)
                .commit();
    }

    /**
     * Also serves as the fresh-start screen in onCreate and as the fallback in onBackPressed.
     */
    private void setHomeFragment() {
        navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
        removeAllFragments();
        FragmentHome fragmentHome = new FragmentHome();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragmentHome)
                .commit();
    }

    private void setEventiFragment() {
        navigationView.getMenu().findItem(R.id.nav_eventi).setChecked(true);
        removeAllFragments();
        FragmentEventi fragment = new FragmentEventi();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    private void setSectionMce2018() {
        navigationView.getMenu().findItem(R.id.nav_mce_2018).setChecked(true);
        removeAllFragments();
        FragmentMcePresentazione fragment = new FragmentMcePresentazione();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    private void setSectionVisitare() {
        navigationView.getMenu().findItem(R.id.nav_visitare).setChecked(true);
        removeAllFragments();
        FragmentPerVisitarci fragment = new FragmentPerVisitarci();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    private void setSectionConvegni() {
        navigationView.getMenu().findItem(R.id.nav_convegni).setChecked(true);
        removeAllFragments();
        FragmentConvegni fragment = new FragmentConvegni();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    private void setSectionEspositori() {
        navigationView.getMenu().findItem(R.id.nav_espositori).setChecked(true);
        removeAllFragments();
        FragmentEspositori fragmentEspositori = new FragmentEspositori();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragmentEspositori)
                .commit();
    }

    private void setSectionMappa() {
        navigationView.getMenu().findItem(R.id.nav_mappa).setChecked(true);
        removeAllFragments();
        MappaMainFragment fragmentMappa = new MappaMainFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragmentMappa)
                .commit();
    }

    private void setSectionMyMce() {
        navigationView.getMenu().findItem(R.id.nav_mymce).setChecked(true);
        removeAllFragments();
        FragmentMyMce fragmentMyMce = new FragmentMyMce();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragmentMyMce)
                .commit();
    }

    /**
     * Uses the same setters as the drawer, so a section opened from home also checks its menu item
     * and clears the back stack.
     */
    @Override
    public void onSectionClicked(int section) {
        switch (section) {
            case SECTION_HOME:
                setHomeFragment();
                break;
            case SECTION_MCE_2018:
                setSectionMce2018();
                break;
            case SECTION_ESPOSITORI:
                setSectionEspositori();
                break;
            case SECTION_EVENTI:
                setEventiFragment();
                break;
            case SECTION_CONVEGNI:
                setSectionConvegni();
                break;
            case SECTION_MAPPA:
                setSectionMappa();
                break;
            case SECTION_VISITARE:
                setSectionVisitare();
                break;
            case SECTION_MY_MCE:
                setSectionMyMce();
                break;
            case SECTION_INFO:
                setSectionInfo();
                break;
        }
    }

}
