/*
 * Checks how the map pages reach the app through the JavaScript object that each map WebView
 * registers under the name "Android". Each test opens the map section, drives its bridge methods,
 * and then reads the resulting state. That state is the fragment now shown, the URL its WebView
 * last loaded, and the latest dialog or toast. Bridge calls go through onPageThread, so they run
 * off the UI thread. Their effects appear only after that helper idles the main looper.
 */
package it.mce_2018;

import static it.mce_2018.FragmentEspositoriTest.names;
import static it.mce_2018.FragmentEspositoriTest.nameOf;
import static it.mce_2018.FragmentEspositoriTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.fragment.MappaMainFragment;
import it.mce_2018.fragment.MappaPadiglioneFragment;
import it.mce_2018.webview.CustomWebAppJsInterface;

/** The general map and the hall maps, driven through the pages' "Android" bridge. */
@RunWith(RobolectricTestRunner.class)
public class MappeTest extends AppTestBase {

    @Test
    public void aTapOnAHallOfTheGeneralMapOpensThatHallsMap() throws Exception {
        MainActivityNew main = startMain();
        MappaMainFragment general = openSection(main, R.id.nav_mappa);
        WebView webView = general.getView().findViewById(R.id.webview_main);
        // The general map is read from the downloaded copy in the app's private directory, which
        // Context.getDir("filesdir") names app_filesdir.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/app_filesdir/mappa_generale.html"));

        // The hall code passes through unchanged: "HALL_02" yields the page HALL_02.html below.
        onPageThread(() -> bridgeOf(webView).mostrapadiglione("HALL_02"));

        MappaPadiglioneFragment hall = shown(main);
        assertEquals("Padiglione 2", text(hall.getView(), R.id.text_padiglione));
        WebView hallView = hall.getView().findViewById(R.id.webview_main);
        assertTrue(shadowOf(hallView).getLastLoadedUrl().endsWith("/app_filesdir/HALL_02.html"));
    }

    @Test
    public void aStandTapListsItsExhibitorsWhoseRowsOpenTheDetail() throws Exception {
        MainActivityNew main = startMain();
        MappaMainFragment general = openSection(main, R.id.nav_mappa);
        general.onStandClicked("HALL 01", "B3");
        MappaPadiglioneFragment hall = shown(main);
        WebView hallView = hall.getView().findViewById(R.id.webview_main);
        String page = shadowOf(hallView).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/app_filesdir/HALL_01.html#STAND_B_3"));
        // The downloaded page holds the anchor that the fragment scrolls to.
        String html = Files.readString(Paths.get(page.substring("file://".length(), page.indexOf('#'))));
        assertTrue(html.contains("id=\"STAND_B_3\""));

        // Stand A12 has two exhibitors and B3 has one. Each call opens a new dialog, so the list
        // is looked up again after each one.
        onPageThread(() -> bridgeOf(hallView).mostrastand("HALL 01", "STAND A12"));
        ListView exhibitors = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alertDialogListView);
        assertEquals(java.util.List.of("Alfa Clima S.p.A.", "Delta Air"), names(exhibitors));
        onPageThread(() -> bridgeOf(hallView).mostrastand("HALL 01", "STAND B3"));
        exhibitors = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alertDialogListView);
        assertEquals(java.util.List.of("Gamma Energia Srl"), names(exhibitors));

        // A stand with no exhibitors gives a toast instead of a dialog.
        onPageThread(() -> bridgeOf(hallView).mostrastand("HALL 01", "STAND A14"));
        assertEquals(main.getString(R.string.message_non_ci_sono_espositori), ShadowToast.getTextOfLatestToast());

        // This opens A12 again, so the latest dialog is once more the two-row list that the tap
        // below needs.
        onPageThread(() -> bridgeOf(hallView).mostrastand("HALL 01", "STAND A12"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Tapping position 1 must open the detail of Alfa Clima S.p.A. and close the dialog.
        tapRow(dialog.findViewById(R.id.alertDialogListView), 1);
        assertEquals("Alfa Clima S.p.A.", nameOf(shown(main)));
        assertTrue(!dialog.isShowing());
    }

    /** Calls the page's bridge on a thread of its own, as the WebView does, then runs the UI thread. */
    private static void onPageThread(Runnable call) throws InterruptedException {
        Throwable[] thrown = {null};
        Thread page = new Thread(call);
        // Without this handler, an exception on the page thread would only be printed, and the
        // test would go on.
        page.setUncaughtExceptionHandler((thread, error) -> thrown[0] = error);
        page.start();
        // Joining before idling makes sure that everything the bridge posted to the UI thread is
        // already queued.
        page.join();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge threw on the page's thread", thrown[0]);
        }
        // This runs the fragment changes, dialogs and toasts that the bridge posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CustomWebAppJsInterface bridgeOf(WebView webView) {
        // This is the object registered with addJavascriptInterface under "Android". The cast
        // fails if the page's view registers another type.
        return (CustomWebAppJsInterface) shadowOf(webView).getJavascriptInterface("Android");
    }
}
