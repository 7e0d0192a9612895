/*
 * Tests the splash screen's start-up against the local API server, which tracks the path and query
 * of each request. Tests cover a full first download and a second start that fetches only the sets
 * changed since the first. Others cover going offline with and without stored data, and an
 * unreachable server. The rest cover sets that are malformed, empty, null or missing a map file.
 * Row counts come from ActiveAndroid queries, downloaded maps are read from app_filesdir, and the
 * next activity is taken from the Intent that runSplash returns.
 */
package it.mce_2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.stream.Stream;

import it.mce_2018.Utils.Constants;
import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.activity.SplashScreenActivity;
import it.mce_2018.db.Convegno;
import it.mce_2018.db.Espositore;
import it.mce_2018.db.Evento;
import it.mce_2018.db.MacroMerceologia;
import it.mce_2018.db.Padiglione;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppTestBase {

    @Test
    public void onlineStartDownloadsEverySetAndOpensTheMainScreen() throws Exception {
        startMain();

        // These counts are the numbers of rows in the served sample sets, so they change if the
        // sample data changes.
        assertEquals(5, new Select().from(Espositore.class).execute().size());
        assertEquals(2, new Select().from(Evento.class).execute().size());
        assertEquals(2, new Select().from(Convegno.class).execute().size());
        assertEquals(3, new Select().from(MacroMerceologia.class).execute().size());
        assertEquals(2, new Select().from(Padiglione.class).execute().size());
        File filesDir = app().getDir("filesdir", 0);
        assertTrue(new File(filesDir, "mappa_generale.html").exists());
        // The hall page is stored byte for byte as the server's /maps/HALL_01.html returned it.
        assertArrayEquals(Files.readAllBytes(SAMPLE.resolve("maps/HALL_01.html")),
                Files.readAllBytes(new File(filesDir, "HALL_01.html").toPath()));
        assertTrue(new File(filesDir, "HALL_02.png").exists());
        // The stored date matters here because the second-start test expects a later start to send
        // a date to CheckUpdates.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app())
                .getString(Constants.LAST_UPDATE, "").isEmpty());
    }

    @Test
    public void secondStartAsksOnlyForTheSetsChangedSinceTheFirst() throws Exception {
        // Every set file is a day old, so after the first start CheckUpdates lists none of them
        // until a file is touched.
        Path data = oldSampleCopy();
        runSplash();
        // This moves Eventi.json two minutes into the future. The server compares dates of minute
        // precision, so the file is then surely newer than the date recorded by the first start.
        Files.setLastModifiedTime(data.resolve("Eventi.json"),
                FileTime.fromMillis(System.currentTimeMillis() + 120_000));
        int firstRequests = server.requests().size();

        assertEquals(MainActivityNew.class.getName(), runSplash().getComponent().getClassName());

        List<String> second = server.requests().subList(firstRequests, server.requests().size());
        assertTrue(second.get(0), second.get(0).startsWith("/CheckUpdates?date="));
        // After CheckUpdates, only the changed set is fetched; no map files and no other sets are
        // requested.
        assertEquals(List.of("/Eventi"), second.subList(1, second.size()));
        // Downloaded again, each event replaces its row.
        assertEquals(2, new Select().from(Evento.class).execute().size());
    }

    @Test
    public void noChangedSetOpensTheMainScreenOnce() throws Exception {
        oldSampleCopy();
        runSplash();

        // With no changed set, the splash goes straight to the main screen.
        assertEquals(MainActivityNew.class.getName(), runSplash().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is idled, no second activity has been started, so the main screen opens
        // only once.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void offlineWithStoredExhibitorsOpensTheMainScreenAtOnce() {
        runSplash();
        int requests = server.requests().size();
        goOffline();

        assertEquals(MainActivityNew.class.getName(), runSplash().getComponent().getClassName());
        // The request count is unchanged: offline, the splash contacts no server and goes on with
        // the stored data.
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void offlineWithNoDataShowsTheDialogWhoseButtonClosesTheApp() {
        // The app is offline before any data is stored, so this start has nothing to show.
        goOffline();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.nointernetboot_title), shadowOf(dialog).getTitle());
        // The dialog's positive button must finish the splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheErrorThenFollowsTheOfflineRule() {
        // A stopped server refuses connections, so every request of the splash fails.
        server.stop();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(app().getString(R.string.boot_error), ShadowToast.getTextOfLatestToast());
        // The toast and a dialog appear, but no activity is started: with no data stored, the
        // offline case applies.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aSetThatFailsToParseOrDownloadDoesNotHoldTheSplash() throws Exception {
        Path data = sampleCopy();
        // An exhibitor without its code, and a hall whose map file is not on the server.
        Files.writeString(data.resolve("Espositori.json"), "[{\"DesRagSoc\": \"Senza codice\"}]");
        Files.delete(data.resolve("maps/HALL_02.png"));
        server.stop();
        // The server is restarted on the changed copy, and the field is replaced so that later
        // steps see the new server.
        server = startServer(data);

        Intent next = runSplash();

        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        // The exhibitor without a code stores no row, but the other sets are unaffected, as the
        // two events show.
        assertEquals(0, new Select().from(Espositore.class).execute().size());
        assertEquals(2, new Select().from(Evento.class).execute().size());
    }

    @Test
    public void noHallsFromTheServerDoesNotHoldTheSplash() throws Exception {
        Path data = sampleCopy();
        // The JSON literal null stands in place of the halls list; the app must then store no
        // halls and still move on.
        Files.writeString(data.resolve("Mapimages.json"), "null");
        server.stop();
        server = startServer(data);

        assertEquals(MainActivityNew.class.getName(), runSplash().getComponent().getClassName());
        assertEquals(0, new Select().from(Padiglione.class).execute().size());
    }

    @Test
    public void anEmptyAnswerDoesNotHoldTheSplash() throws Exception {
        Path data = sampleCopy();
        // An empty body for two sets still lets the other sets, such as the five exhibitors, be
        // stored.
        Files.writeString(data.resolve("MacroMerceologie.json"), "");
        Files.writeString(data.resolve("Mapimages.json"), "");
        server.stop();
        server = startServer(data);

        assertEquals(MainActivityNew.class.getName(), runSplash().getComponent().getClassName());
        assertEquals(5, new Select().from(Espositore.class).execute().size());
    }

    /** Serves a copy of the sample data whose files all changed a day ago. */
    private Path oldSampleCopy() throws Exception {
        // Files.list is not recursive, so only the top-level set files and the maps directory
        // entry are dated back. CheckUpdates reads only the top-level set files.
        Path data = sampleCopy();
        try (Stream<Path> files = Files.list(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // 86,400,000 ms is 24 h, so every file is a day older than the current run.
                Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() - 86_400_000));
            }
        }
        server.stop();
        // The server serves the dated copy, so the first start's CheckUpdates sees files older
        // than nothing and fetches every set.
        server = startServer(data);
        return data;
    }

    private static void goOffline() {
        ConnectivityManager connectivity =
                (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, getActiveNetworkInfo() returns null, which is how these
        // tests put the app offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }
}
