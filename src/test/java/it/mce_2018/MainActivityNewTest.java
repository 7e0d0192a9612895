/*
 * Checks the drawer-based main activity. Each drawer item replaces the single section fragment.
 * Back goes from a section to home and from home out of the app. The drawer toggle turns into a
 * back arrow while a detail is on the back stack, including after the activity is recreated. The
 * info page shows its text.
 */
package it.mce_2018;

import static it.mce_2018.FragmentEspositoriTest.adapterOfList;
import static it.mce_2018.FragmentEspositoriTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarDrawerToggle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.fragment.FragmentConvegni;
import it.mce_2018.fragment.FragmentEspositori;
import it.mce_2018.fragment.FragmentEventi;
import it.mce_2018.fragment.FragmentHome;
import it.mce_2018.fragment.FragmentInfo;
import it.mce_2018.fragment.FragmentMcePresentazione;
import it.mce_2018.fragment.FragmentMyMce;
import it.mce_2018.fragment.FragmentPerVisitarci;
import it.mce_2018.fragment.MappaMainFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest extends AppTestBase {

    @Test
    public void eachDrawerItemOpensItsSection() {
        MainActivityNew main = startMain();
        int[] items = {R.id.nav_mce_2018, R.id.nav_espositori, R.id.nav_eventi, R.id.nav_convegni,
                R.id.nav_mappa, R.id.nav_visitare, R.id.nav_mymce, R.id.nav_info, R.id.nav_home};
        Class<?>[] sections = {FragmentMcePresentazione.class, FragmentEspositori.class, FragmentEventi.class,
                FragmentConvegni.class, MappaMainFragment.class, FragmentPerVisitarci.class, FragmentMyMce.class,
                FragmentInfo.class, FragmentHome.class};
        for (int i = 0; i < items.length; i++) {
            Fragment section = openSection(main, items[i]);
            assertEquals(sections[i], section.getClass());
            // Exactly one fragment after each switch shows that the new section replaces the
            // previous one instead of stacking on it.
            assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void backGoesFromASectionToHomeAndFromHomeOutOfTheApp() {
        MainActivityNew main = startMain();
        openSection(main, R.id.nav_convegni);

        // Back from a section goes to home without finishing; only back on home finishes the
        // activity.
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentHome);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDetailOnTheBackStackShowsTheBackArrow() {
        // The controller is kept so the activity can be recreated later; runSplash supplies the
        // intent the activity starts with.
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class, runSplash()).setup();
        MainActivityNew main = controller.get();
        // toggle is read by reflection through its field name.
        ActionBarDrawerToggle toggle = ReflectionHelpers.getField(main, "toggle");
        openSection(main, R.id.nav_eventi);
        assertTrue(toggle.isDrawerIndicatorEnabled());

        tapRow(main.findViewById(R.id.listViewEventi), 0);
        shown(main);
        assertFalse(toggle.isDrawerIndicatorEnabled());

        main.onBackPressed();
        // The looper is idled so the back-stack change is processed before the indicator is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toggle.isDrawerIndicatorEnabled());

        // Recreated, as on rotation, each kind of detail comes back with its item and the arrow.
        int[][] sections = {{R.id.nav_eventi, R.id.listViewEventi, R.id.titoloEvento},
                {R.id.nav_convegni, R.id.listViewConvegni, R.id.titoloConvegno},
                {R.id.nav_espositori, R.id.listViewEspositori, R.id.nomeEspositore}};
        for (int[] section : sections) {
            // Each pass goes through controller.get(), since recreate replaces the activity
            // instance.
            openSection(controller.get(), section[0]);
            tapRow(adapterOfList(controller.get().findViewById(section[1])), 0);
            String title = text(shown(controller.get()).getView(), section[2]);

            // recreate rebuilds the activity as a configuration change would, and the detail is
            // restored with the same item.
            main = controller.recreate().get();
            assertEquals(title, text(shown(main).getView(), section[2]));
            // The toggle is read again from the new instance, since the earlier one belonged to
            // the destroyed activity.
            assertFalse(((ActionBarDrawerToggle) ReflectionHelpers.getField(main, "toggle")).isDrawerIndicatorEnabled());
            main.onBackPressed();
            // No entries remain after back, so the restored detail was the only back-stack entry.
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void infoShowsTheInformationPage() {
        MainActivityNew main = startMain();
        FragmentInfo info = openSection(main, R.id.nav_info);

        assertEquals(main.getString(R.string.info_text), ((TextView) info.getView()).getText().toString());
    }
}
