/*
 * Tests the home screen of the main activity. It covers the news list served from the local
 * server's posts.json and a post's detail, the empty text shown when that file is absent, the
 * seven shortcut links to sections, and the full-screen banner that opens on every second opening
 * of home and can be closed.
 */
package it.mce_2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import it.mce_2018.activity.FullScreenBannerActivity;
import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.fragment.FragmentConvegni;
import it.mce_2018.fragment.FragmentDettaglioNews;
import it.mce_2018.fragment.FragmentEspositori;
import it.mce_2018.fragment.FragmentEventi;
import it.mce_2018.fragment.FragmentHome;
import it.mce_2018.fragment.FragmentMcePresentazione;
import it.mce_2018.fragment.FragmentMyMce;
import it.mce_2018.fragment.FragmentPerVisitarci;
import it.mce_2018.fragment.MappaMainFragment;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest extends AppTestBase {

    @Test
    public void theNewsListShowsThePostsAndATapOpensThePost() {
        MainActivityNew main = startMain();
        ListView news = main.findViewById(R.id.newsList);

        assertEquals(3, adapterOf(news).getCount());
        // Row 0 shows the formatted date of the first post.
        assertEquals("10 March 2018", rowText(news, 0, R.id.dataPost));
        tapRow(news, 1);
        FragmentDettaglioNews detail = shown(main);
        assertEquals("Scarica la mappa dei padiglioni nell'app.",
                ((TextView) detail.getView().findViewById(R.id.messaggioNews)).getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheEmptyText() throws Exception {
        // A copy of the sample data without posts.json is served by a restarted server before the
        // activity launches, so the news request fails.
        Path data = sampleCopy();
        Files.delete(data.resolve("posts.json"));
        server.stop();
        server = startServer(data);
        MainActivityNew main = launch(MainActivityNew.class);
        View empty = main.findViewById(R.id.emptyTextView);

        // The load finishes asynchronously, so the test polls for the empty text instead of
        // checking at once. The list never receives an adapter.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertNull(((ListView) main.findViewById(R.id.newsList)).getAdapter());
    }

    @Test
    public void theSevenLinksOpenTheirSections() {
        MainActivityNew main = launch(MainActivityNew.class);
        int[] links = {R.id.text_mce_2018, R.id.text_espositori, R.id.text_eventi, R.id.text_convegni,
                R.id.text_mappa, R.id.text_visitarci, R.id.text_my_mce};
        Class<?>[] sections = {FragmentMcePresentazione.class, FragmentEspositori.class, FragmentEventi.class,
                FragmentConvegni.class, MappaMainFragment.class, FragmentPerVisitarci.class, FragmentMyMce.class};
        for (int i = 0; i < links.length; i++) {
            // Home is reopened on every pass because each link replaces it with the section being
            // checked.
            FragmentHome home = openSection(main, R.id.nav_home);
            home.getView().findViewById(links[i]).performClick();
            assertEquals(sections[i], shown(main).getClass());
        }
    }

    @Test
    public void everySecondOpeningShowsTheBannerWhichCloses() {
        MainActivityNew main = launch(MainActivityNew.class);
        // Launching counts as the first showing of home and starts nothing. The next opening
        // starts the banner, and the one after that starts nothing again.
        assertNull(shadowOf(app()).getNextStartedActivity());

        openSection(main, R.id.nav_home);
        Intent banner = shadowOf(app()).getNextStartedActivity();
        assertEquals(FullScreenBannerActivity.class.getName(), banner.getComponent().getClassName());
        openSection(main, R.id.nav_home);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The banner activity is built from the captured intent, so it sees the same extras the
        // app sent.
        FullScreenBannerActivity bannerActivity =
                Robolectric.buildActivity(FullScreenBannerActivity.class, banner).setup().get();
        bannerActivity.findViewById(R.id.closeBanner).performClick();
        assertTrue(bannerActivity.isFinishing());
    }
}
