/*
 * Exercises the exhibitors section: the list sorted by name, the live text filter, the advanced
 * filter by nation, hall and category, the round trip through the search screen, and the exhibitor
 * detail with its star and hall map. The expected lists assume the five sample exhibitors seen in
 * the first test. The static helpers at the end read row names, spinner items, text and drawable
 * resource ids, and other test classes import them.
 */
package it.mce_2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.activity.SearchActivity;
import it.mce_2018.db.Preferiti;
import it.mce_2018.fragment.FragmentDettaglioEspositore;
import it.mce_2018.fragment.MappaPadiglioneFragment;

@RunWith(RobolectricTestRunner.class)
public class FragmentEspositoriTest extends AppTestBase {

    @Test
    public void theListIsByNameAndTypingFiltersIt() {
        MainActivityNew main = startMain();
        // Background tasks are held before the section opens, so the text can be typed while the
        // load is still pending; finish releases them afterwards.
        List<Runnable> load = holdBackgroundTasks();
        openSection(main, R.id.nav_espositori);
        ListView list = main.findViewById(R.id.listViewEspositori);
        EditText search = main.findViewById(R.id.editTextSearch);

        // Typed while the list loads, the text filters the list once it has loaded.
        search.setText("EAU");
        finish(load);
        // "EAU" in upper case matches "Epsilon Eau SA", so the match ignores case, and no other
        // exhibitor contains those letters.
        assertEquals(List.of("Epsilon Eau SA"), names(list));

        main.findViewById(R.id.removeFiltersLayout).performClick();
        // Clearing the filters restores all five exhibitors in alphabetical order and hides the
        // clear control again.
        assertEquals(List.of("Alfa Clima S.p.A.", "Beta Termo GmbH", "Delta Air", "Epsilon Eau SA",
                "Gamma Energia Srl"), names(list));
        assertEquals(View.GONE, main.findViewById(R.id.removeFiltersLayout).getVisibility());

        // A text with no match shows the no-result dialog once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        search.setText("zzz");
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theAdvancedPanelFiltersByNationHallAndCategory() {
        MainActivityNew main = startMain();
        openSection(main, R.id.nav_espositori);
        ListView list = adapterOfList(main.findViewById(R.id.listViewEspositori));
        main.findViewById(R.id.layoutAvanzate).performClick();
        Spinner nation = main.findViewById(R.id.spinner_nazione);
        Spinner hall = main.findViewById(R.id.spinner_padiglione);
        Spinner category = main.findViewById(R.id.spinner_merceologico);

        // Each spinner has a prompt at position 0, followed by sorted values. So nation position 3
        // is "Italia" and hall position 2 is "2".
        assertEquals(List.of("Scegli nazione", "Francia", "Germania", "Italia"), items(nation));
        assertEquals(List.of("Scegli padiglione", "1", "2"), items(hall));
        assertEquals(List.of("Scegli settore merceologico", "Air conditioning", "Heating",
                "Renewable energy"), items(category));
        nation.setSelection(3);
        hall.setSelection(2);
        main.findViewById(R.id.startSearchImageView).performClick();
        // Italia plus hall 2 leaves only Gamma Energia Srl, the exhibitor that the detail test
        // places on halls "1 | 2", so a multi-hall exhibitor matches either of its halls.
        assertEquals(List.of("Gamma Energia Srl"), names(list));

        main.findViewById(R.id.removeFiltersLayout).performClick();
        main.findViewById(R.id.layoutAvanzate).performClick();
        // Position 0 is the prompt, so resetting nation and hall to it leaves only the category
        // "Air conditioning" in effect.
        nation.setSelection(0);
        hall.setSelection(0);
        category.setSelection(1);
        main.findViewById(R.id.startSearchImageView).performClick();
        assertEquals(List.of("Alfa Clima S.p.A.", "Delta Air"), names(list));

        // Germania plus Air conditioning matches nothing. The alert's message is compared with the
        // app's own string resource, not a literal.
        nation.setSelection(2);
        main.findViewById(R.id.startSearchImageView).performClick();
        AlertDialog noResult = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.message_dialog_nessun_risultato), shadowOf(noResult).getMessage());
    }

    @Test
    public void theSearchScreenPicksAnExhibitorAndABrandOpensItsParent() {
        MainActivityNew main = startMain();
        openSection(main, R.id.nav_espositori);
        ListView list = adapterOfList(main.findViewById(R.id.listViewEspositori));

        main.findViewById(R.id.layoutCerca).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // receiveResult delivers the search screen's result as if the user had picked ID 1002, and
        // the main activity answers by showing that exhibitor's detail.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("ID", "1002"));
        assertEquals("Beta Termo GmbH", nameOf(shown(main)));

        main.onBackPressed();
        tapRow(list, 2);
        assertEquals("Alfa Clima S.p.A.", nameOf(shown(main)));
    }

    @Test
    public void theDetailShowsTheFieldsTheStarAndTheMapIcon() {
        MainActivityNew main = startMain();
        openSection(main, R.id.nav_espositori);
        tapRow(adapterOfList(main.findViewById(R.id.listViewEspositori)), 0);
        View detail = ((FragmentDettaglioEspositore) shown(main)).getView();

        assertEquals("PAD. 1 - A12", text(detail, R.id.posizioneEspositore));
        assertEquals("20100 Milano - Italia", text(detail, R.id.textLocalitaEspositore));
        assertEquals("Air conditioning", text(detail, R.id.textMerceologieEspositore));
        ImageView star = detail.findViewById(R.id.starImageView);
        // The star starts gray and each click toggles it, so three clicks end in the starred state
        // with one favourite, E001, the first exhibitor's id.
        assertEquals(R.drawable.star_gray, drawableId(star.getDrawable()));
        star.performClick();
        assertEquals(R.drawable.star_blue, drawableId(star.getDrawable()));
        star.performClick();
        // After the second click the table holds no favourites of any type, so un-starring deletes
        // the row instead of keeping it.
        assertEquals(0, new Select().from(Preferiti.class).execute().size());
        star.performClick();
        Preferiti saved = new Select().from(Preferiti.class).where("tipo = ?", "espositore").executeSingle();
        assertEquals("E001", saved.getPreferitoID());

        detail.findViewById(R.id.mappaImageView).performClick();
        MappaPadiglioneFragment map = shown(main);
        WebView webView = map.getView().findViewById(R.id.webview_main);
        // The stand "PAD. 1 - A12" maps to the hall page HALL_01.html with the anchor STAND_A_12.
        // The hall number is padded to two digits, and the stand is split into its letter and its
        // number.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/HALL_01.html#STAND_A_12"));

        // An exhibitor on halls "1 | 2" opens the first hall's map, padded as one hall is.
        ListView list = openSection(main, R.id.nav_espositori).getView().findViewById(R.id.listViewEspositori);
        // Reopening the section makes a new fragment, so the list is looked up through that
        // fragment's view. indexOf finds Gamma by name, not by a fixed row.
        tapRow(adapterOfList(list), names(list).indexOf("Gamma Energia Srl"));
        ((FragmentDettaglioEspositore) shown(main)).getView().findViewById(R.id.mappaImageView).performClick();
        map = shown(main);
        assertEquals("Padiglione 1", text(map.getView(), R.id.text_padiglione));
        webView = map.getView().findViewById(R.id.webview_main);
        // The stand number here is B3, and it stays unpadded in the anchor, unlike the hall.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/HALL_01.html#STAND_B_3"));
    }

    /**
     * Calls adapterOf only for its effect and returns the same list, so lookups can be chained in
     * one expression.
     */
    static ListView adapterOfList(ListView list) {
        adapterOf(list);
        return list;
    }

    /**
     * Reads each row's exhibitor name through rowText, in adapter order; an empty adapter yields
     * an empty list.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(rowText(list, i, R.id.nomeEspositore));
        }
        return names;
    }

    static String nameOf(FragmentDettaglioEspositore detail) {
        return text(detail.getView(), R.id.nomeEspositore);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The main looper is idled first, so image updates posted to it are applied before the
     * drawable's source resource id is read.
     */
    static int drawableId(Drawable drawable) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Collects the adapter's raw items, including the prompt at position 0, so expected lists must
     * list the prompt too.
     */
    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i));
        }
        return items;
    }
}
