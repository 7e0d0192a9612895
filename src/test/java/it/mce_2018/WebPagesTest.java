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

    /**
     * This is read when the test instance is created, before any test changes the default.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void theButtonsLoadTheItalianPagesOnAnItalianDevice() throws IOException {
        assertSections(Locale.ITALY, "ita");
    }

    @Test
    public void theButtonsLoadTheEnglishPagesOtherwise() throws IOException {
        // Germany stands for every language that is not Italian: these get the English pages, for
        // example Pervisitare_serviziutili_eng.html.
        assertSections(Locale.GERMANY, "eng");
    }

    private static void assertSections(Locale locale, String language) throws IOException {
        // The locale is set before the launch, so the pages are picked in that language when the
        // sections open.
        Locale.setDefault(locale);
        MainActivityNew main = launch(MainActivityNew.class);

        // The buttons and pages pair by position: button i must load pages[i].
        assertPages(openSection(main, R.id.nav_mce_2018), new int[]{R.id.button_settori, R.id.button_mce2016},
                "MCE2016_iSettori_" + language + ".html", "MCE2016_MCE_" + language + ".html");
        assertPages(openSection(main, R.id.nav_visitare),
                new int[]{R.id.buttonIngressoMCE, R.id.buttonServiziUtili, R.id.buttonComeArrivare},
                "Pervisitare_ingressoamce2016_" + language + ".html",
                "Pervisitare_serviziutili_" + language + ".html",
                "Pervisitare_comearrivare_" + language + ".html");
    }

    /** Each button loads its bundled page, which is there. */
    private static void assertPages(Fragment section, int[] buttons, String... pages) throws IOException {
        // One WebView per section is shared by all of its buttons, so each click is checked
        // against the last loaded URL.
        WebView webView = section.getView().findViewById(R.id.webView);
        for (int i = 0; i < buttons.length; i++) {
            section.getView().findViewById(buttons[i]).performClick();
            assertEquals("file:///android_asset/" + pages[i], shadowOf(webView).getLastLoadedUrl());
            // Opening the asset throws IOException if no page of that name is bundled, so the test
            // also proves that the file exists.
            app().getAssets().open(pages[i]).close();
        }
    }
}
