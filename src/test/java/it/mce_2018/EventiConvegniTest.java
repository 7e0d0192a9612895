/*
 * Checks that the events and conferences sections behave alike by running one shared assertion
 * routine with each section's ids, its first title, its favourite type, its item id and its link.
 * Each test starts the main activity. assertSection then walks through the list, the first row's
 * detail, the star that saves a Preferiti row, the "more info" button that fires a VIEW intent,
 * and the return to the list.
 */
package it.mce_2018;

import static it.mce_2018.FragmentEspositoriTest.drawableId;
import static it.mce_2018.FragmentEspositoriTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.db.Preferiti;

/** The events and conferences: list, detail, favourite star and "more info" link. */
@RunWith(RobolectricTestRunner.class)
public class EventiConvegniTest extends AppTestBase {

    @Test
    public void eventsListDetailStarAndMoreInfo() {
        MainActivityNew main = startMain();
        assertSection(main, R.id.nav_eventi, R.id.listViewEventi, R.id.eventoTitle, "Opening",
                R.id.titoloEvento, "evento", "501", "https://www.example.org/events/501");
    }

    @Test
    public void conferencesListDetailStarAndMoreInfo() {
        MainActivityNew main = startMain();
        assertSection(main, R.id.nav_convegni, R.id.listViewConvegni, R.id.convegnoTitle,
                "Nearly zero-energy buildings", R.id.titoloConvegno, "convegno", "601",
                "https://www.example.org/conferences/601");
    }

    /**
     * The list must hold exactly two rows: row 0 has a link and row 1 has none. The order of steps
     * matters because the favourite is saved from the detail, so the list row can show the blue
     * star only after going back.
     */
    private static void assertSection(MainActivityNew main, int item, int listId, int rowTitleId, String title,
                                      int detailTitleId, String tipo, String id, String link) {
        openSection(main, item);
        ListView list = main.findViewById(listId);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(title, rowText(list, 0, rowTitleId));

        tapRow(list, 0);
        View detail = shown(main).getView();
        assertEquals(title, text(detail, detailTitleId));
        detail.findViewById(R.id.starImageView).performClick();
        // After one click on the star, a single favourite of this type exists, so executeSingle
        // returns the one just saved.
        Preferiti saved = new Select().from(Preferiti.class).where("tipo = ?", tipo).executeSingle();
        assertEquals(id, saved.getPreferitoID());
        detail.findViewById(R.id.more_info).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());

        // Back from the detail rebuilds the list, whose row now shows the star.
        main.onBackPressed();
        shown(main);
        // The row view is built afresh from the adapter with no convertView, so its star reflects
        // the favourite now in the database and not a view made before the click.
        ImageView rowStar = list.getAdapter().getView(0, null, list).findViewById(R.id.starImageView);
        assertEquals(R.drawable.star_blue, drawableId(rowStar.getDrawable()));
        // Row 1 has no link, so its detail removes the button from the layout (GONE) instead of
        // only hiding it.
        assertEquals(View.GONE, detailOf(main, list, 1).findViewById(R.id.more_info).getVisibility());
    }

    /** The detail of the row at position, which has no link. */
    private static View detailOf(MainActivityNew main, ListView list, int position) {
        tapRow(list, position);
        return shown(main).getView();
    }
}
