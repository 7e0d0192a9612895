package it.mce_2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import it.mce_2018.activity.MainActivityNew;
import it.mce_2018.activity.SplashScreenActivity;

/**
 * Starts the API stand-in on the sample data for each test, and drives the app as its launcher
 * does: the splash first, then the screen that it opens.
 */
public abstract class AppTestBase {

    protected static final Path SAMPLE = Paths.get("stubs/server/sample");

    protected ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = startServer(SAMPLE);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected static ApiServer startServer(Path folder) throws IOException {
        ApiServer apiServer = new ApiServer(folder, ApiServer.DEFAULT_PORT);
        apiServer.start();
        return apiServer;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main thread until the condition holds; the network answers meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the splash from the launcher and runs it until it opens the next screen. */
    public static Intent runSplash() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                || splash.get().isFinishing());
        return next[0];
    }

    /** The splash's online start on the sample data, then MainActivityNew as it opens it. */
    public static MainActivityNew startMain() {
        Intent next = runSplash();
        assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivityNew.class, next).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The fragment on top of R.id.fragmentContainer, once pending transactions have run. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (T) fragments.get(fragments.size() - 1);
    }

    /** Selects a drawer item of MainActivityNew and gives the section that it shows. */
    public static <T extends Fragment> T openSection(MainActivityNew main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        return shown(main);
    }

    /** Runs the main thread until the list has an adapter, and gives it. */
    public static ListAdapter adapterOf(ListView list) {
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    /** Taps the row at position, as a finger does. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that a row of a list shows in its view of that id. */
    public static String rowText(ListView list, int position, int viewId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** Holds the AsyncTasks started from now on, so that a test acts while they still load. */
    public static List<Runnable> holdBackgroundTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Lets the held tasks finish and runs their results on the main thread. */
    public static void finish(List<Runnable> held) {
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A copy of the sample data that a test may change. */
    protected static Path sampleCopy() throws IOException {
        Path copy = Files.createTempDirectory("sample");
        Files.createDirectories(copy.resolve("maps"));
        try (var files = Files.walk(SAMPLE)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Files.copy(file, copy.resolve(SAMPLE.relativize(file).toString()));
            }
        }
        return copy;
    }
}
