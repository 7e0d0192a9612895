package it.mce_2018;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Locale;

import it.mce_2018.activity.MainActivityNew;

/** The presentation and visiting sections load the bundled pages in the device's language. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTestBase {

    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void theButtonsLoadTheItalianPagesOnAnItalianDevice() throws IOException {
        Locale.setDefault(Locale.ITALY);
        MainActivityNew main = launch(MainActivityNew.class);

        assertPages(openSection(main, R.id.nav_mce_2018), new int[]{R.id.button_settori, R.id.button_mce2016},
                "MCE2016_iSettori_ita.html", "MCE2016_MCE_ita.html");
        assertPages(openSection(main, R.id.nav_visitare),
                new int[]{R.id.buttonIngressoMCE, R.id.buttonServiziUtili, R.id.buttonComeArrivare},
                "Pervisitare_ingressoamce2016_ita.html", "Pervisitare_serviziutili_ita.html",
                "Pervisitare_comearrivare_ita.html");
    }

    @Test
    public void theButtonsLoadTheEnglishPagesOtherwise() throws IOException {
        Locale.setDefault(Locale.GERMANY);
        MainActivityNew main = launch(MainActivityNew.class);

        assertPages(openSection(main, R.id.nav_mce_2018), new int[]{R.id.button_settori, R.id.button_mce2016},
                "MCE2016_iSettori_eng.html", "MCE2016_MCE_eng.html");
        assertPages(openSection(main, R.id.nav_visitare),
                new int[]{R.id.buttonIngressoMCE, R.id.buttonServiziUtili, R.id.buttonComeArrivare},
                "Pervisitare_ingressoamce2016_eng.html", "Pervisitare_serviziutili_eng.html",
                "Pervisitare_comearrivare_eng.html");
    }

    /** Each button loads its bundled page, which is there. */
    private static void assertPages(Fragment section, int[] buttons, String... pages) throws IOException {
        WebView webView = section.getView().findViewById(R.id.webView);
        for (int i = 0; i < buttons.length; i++) {
            section.getView().findViewById(buttons[i]).performClick();
            assertEquals("file:///android_asset/" + pages[i], shadowOf(webView).getLastLoadedUrl());
            app().getAssets().open(pages[i]).close();
        }
    }
}
