/*
 * Checks the My MCE favourites screen. Favourites are starred from the exhibitors, events and
 * conferences lists, or saved straight into the Preferiti table. They are then read back through
 * the screen's three tabs, its filter panel and the search screen. The helpers save and count
 * Preferiti rows by type and id and tap a row's star, and each test builds its own favourites
 * before opening the screen.
 */
package it.mce_2018;

import static it.mce_2018.FragmentEspositoriTest.adapterOfList;
import static it.mce_2018.FragmentEspositoriTest.drawableId;
import static it.mce_2018.FragmentEspositoriTest.names;
import static it.mce_2018.FragmentEspositoriTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.activity.SearchActivity;
import it.mce_2018.db.Preferiti;
import it.mce_2018.fragment.FragmentMyMce;

/** My favourites, starred on the list screens and found on a new screen. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyMceTest extends AppTestBase {

    @Test
    public void theTabsListTheFavouritesAndRemovingAStarUpdatesTheTab() {
        MainActivityNew main = startMain();
        // One item of each type is starred: the fourth exhibitor in name order (Epsilon Eau SA),
        // the second event and the first conference.
        star(main, R.id.nav_espositori, R.id.listViewEspositori, 3);
        star(main, R.id.nav_eventi, R.id.listViewEventi, 1);
        star(main, R.id.nav_convegni, R.id.listViewConvegni, 0);
        FragmentMyMce myMce = openSection(main, R.id.nav_mymce);
        ListView list = adapterOfList(main.findViewById(R.id.listViewPreferiti));

        assertEquals(List.of("Epsilon Eau SA"), names(list));
        // All three tabs share one list view, so the same list is read after each tab switch,
        // using the row layout of that type.
        main.findViewById(R.id.buttonEventi).performClick();
        assertEquals("Awards", rowText(list, 0, R.id.eventoTitle));
        main.findViewById(R.id.buttonConvegni).performClick();
        assertEquals("Nearly zero-energy buildings", rowText(list, 0, R.id.convegnoTitle));

        // Un-starring inside the conferences tab empties the tab at once and shows the
        // conferences' empty message.
        list.getAdapter().getView(0, null, list).findViewById(R.id.starImageView).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.message_convegni_preferiti_vuoti), text(myMce.getView(), R.id.textView));
    }

    @Test
    public void theFilterPanelAndTheSearchScreenWorkOnFavourites() {
        MainActivityNew main = startMain();
        star(main, R.id.nav_espositori, R.id.listViewEspositori, 0);
        star(main, R.id.nav_espositori, R.id.listViewEspositori, 1);
        openSection(main, R.id.nav_mymce);
        ListView list = adapterOfList(main.findViewById(R.id.listViewPreferiti));
        assertEquals(List.of("Alfa Clima S.p.A.", "Beta Termo GmbH"), names(list));

        main.findViewById(R.id.layoutAvanzate).performClick();
        ((Spinner) main.findViewById(R.id.spinner_nazione)).setSelection(1);
        main.findViewById(R.id.startSearchImageView).performClick();
        assertEquals(List.of("Beta Termo GmbH"), names(list));
        // Switching back to the exhibitors tab keeps the filter, so the clear control is still
        // visible.
        main.findViewById(R.id.buttonEspositori).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.removeFiltersLayout).getVisibility());
        // Back from a detail, then removing the filter, shows all favourites on the next visit too.
        tapRow(list, 0);
        main.onBackPressed();
        // shown waits for the favourites screen to return before the filter is cleared.
        shown(main);
        main.findViewById(R.id.removeFiltersLayout).performClick();
        assertEquals(2, list.getAdapter().getCount());
        main.findViewById(R.id.buttonEventi).performClick();
        // Leaving the tab and coming back still shows both favourites, so the cleared filter
        // persists.
        main.findViewById(R.id.buttonEspositori).performClick();
        assertEquals(List.of("Alfa Clima S.p.A.", "Beta Termo GmbH"), names(list));

        main.findViewById(R.id.layoutCerca).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, mine).setup().get();
        ListView found = search.findViewById(R.id.listView);
        // The text is set inside the wait condition, so it is typed again on every poll until the
        // asynchronous search fills the list.
        waitFor(() -> {
            ((EditText) search.findViewById(R.id.editTextSearch)).setText("a");
            return found.getAdapter().getCount() > 0;
        });
        // The search covers only favourites, so "a" returns the two starred exhibitors and none of
        // the other three.
        assertEquals(List.of("Alfa Clima S.p.A.", "Beta Termo GmbH"), names(found));
    }

    @Test
    public void aTabOpenedOrTheScreenLeftWhileTheFavouritesLoad() {
        MainActivityNew main = startMain();
        // The conference favourite is saved before the screen opens, so its tab has something to
        // load.
        save("convegno", "601");
        List<Runnable> load = holdBackgroundTasks();
        FragmentMyMce myMce = openSection(main, R.id.nav_mymce);
        main.findViewById(R.id.buttonConvegni).performClick();
        // While the load is held, the conferences tab shows an empty list.
        assertEquals(0, ((ListView) main.findViewById(R.id.listViewPreferiti)).getAdapter().getCount());

        openSection(main, R.id.nav_home);
        // The held load runs only after home has replaced the screen, and by then the fragment is
        // no longer added to the activity.
        finish(load);
        assertFalse(myMce.isAdded());
    }

    @Test
    public void aFavouriteIsTakenOnlyByItsOwnType() {
        MainActivityNew main = startMain();
        // Each section's first row, its id, and another type saved under the same id.
        int[][] sections = {{R.id.nav_eventi, R.id.listViewEventi}, {R.id.nav_convegni, R.id.listViewConvegni},
                {R.id.nav_espositori, R.id.listViewEspositori}};
        String[][] favourites = {{"evento", "501", "convegno"}, {"convegno", "601", "espositore"},
                {"espositore", "E001", "evento"}};
        for (int i = 0; i < sections.length; i++) {
            String tipo = favourites[i][0];
            String id = favourites[i][1];
            String other = favourites[i][2];
            // Each pass saves the other type under the same id once and the row's own type twice,
            // which creates a duplicate.
            save(other, id);
            save(tipo, id);
            save(tipo, id);

            // Un-starring the row deletes both of its own favourites and no other.
            openSection(main, sections[i][0]);
            starOf(adapterOfList(main.findViewById(sections[i][1]))).performClick();
            assertEquals(0, saved(tipo, id));
            assertEquals(1, saved(other, id));

            // The section is reopened so its list is rebuilt from the database, and the new
            // fragment's view is used because the old one was replaced.
            ListView list = adapterOfList(((Fragment) openSection(main, sections[i][0])).getView().findViewById(sections[i][1]));
            assertEquals(R.drawable.star_gray, drawableId(starOf(list).getDrawable()));
            tapRow(list, 0);
            ImageView detailStar = ((Fragment) shown(main)).getView().findViewById(R.id.starImageView);
            assertEquals(R.drawable.star_gray, drawableId(detailStar.getDrawable()));
            detailStar.performClick();
            // Two clicks star and then un-star the item, so again no favourite of this type
            // exists, while the other type's row survives.
            detailStar.performClick();
            assertEquals(0, saved(tipo, id));
            assertEquals(1, saved(other, id));
        }
    }

    /**
     * Builds a fresh view for row 0 with no convertView, so its star shows the current state.
     */
    private static ImageView starOf(ListView list) {
        return list.getAdapter().getView(0, null, list).findViewById(R.id.starImageView);
    }

    private static void save(String tipo, String id) {
        Preferiti favourite = new Preferiti();
        favourite.setTipoPreferito(tipo);
        favourite.setPreferitoID(id);
        favourite.save();
    }

    /**
     * Counts the rows matching both type and id, so the duplicates saved above count separately.
     */
    private static int saved(String tipo, String id) {
        return new Select().from(Preferiti.class).where("tipo = ? AND preferito_id = ?", tipo, id).execute().size();
    }

    /** Taps the star of a row of a section's list. */
    private static void star(MainActivityNew main, int item, int listId, int position) {
        openSection(main, item);
        ListView list = adapterOfList(main.findViewById(listId));
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.starImageView).performClick();
    }
}
