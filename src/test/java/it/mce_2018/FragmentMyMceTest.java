package it.mce_2018;

import static it.mce_2018.FragmentEspositoriTest.adapterOfList;
import static it.mce_2018.FragmentEspositoriTest.names;
import static it.mce_2018.FragmentEspositoriTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.activity.SearchActivity;
import it.mce_2018.fragment.FragmentMyMce;

/** My favourites, starred on the list screens and found on a new screen. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyMceTest extends AppTestBase {

    @Test
    public void theTabsListTheFavouritesAndRemovingAStarUpdatesTheTab() {
        MainActivityNew main = startMain();
        star(main, R.id.nav_espositori, R.id.listViewEspositori, 3);
        star(main, R.id.nav_eventi, R.id.listViewEventi, 1);
        star(main, R.id.nav_convegni, R.id.listViewConvegni, 0);
        FragmentMyMce myMce = openSection(main, R.id.nav_mymce);
        ListView list = adapterOfList(main.findViewById(R.id.listViewPreferiti));

        assertEquals(List.of("Epsilon Eau SA"), names(list));
        main.findViewById(R.id.buttonEventi).performClick();
        assertEquals("Awards", rowText(list, 0, R.id.eventoTitle));
        main.findViewById(R.id.buttonConvegni).performClick();
        assertEquals("Nearly zero-energy buildings", rowText(list, 0, R.id.convegnoTitle));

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
        main.findViewById(R.id.removeFiltersLayout).performClick();
        assertEquals(2, list.getAdapter().getCount());

        main.findViewById(R.id.layoutCerca).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, mine).setup().get();
        ListView found = search.findViewById(R.id.listView);
        waitFor(() -> {
            ((EditText) search.findViewById(R.id.editTextSearch)).setText("a");
            return found.getAdapter().getCount() > 0;
        });
        assertEquals(List.of("Alfa Clima S.p.A.", "Beta Termo GmbH"), names(found));
    }

    /** Taps the star of a row of a section's list. */
    private static void star(MainActivityNew main, int item, int listId, int position) {
        openSection(main, item);
        ListView list = adapterOfList(main.findViewById(listId));
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.starImageView).performClick();
    }
}
