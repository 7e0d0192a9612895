/*
 * Runs the app once against a data folder and prints its home screen. main starts the ApiServer on
 * args[0] and hands the Run class to JUnitCore, so that Robolectric can build the activities. It
 * stops the server whatever happens and exits with 0 only when the run passed.
 */
package it.mce_2018;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import apistub.ApiServer;
import it.mce_2018.activity.MainActivityNew;

/**
 * The start, not a test: serves the given data folder with the API stand-in, launches the app
 * under Robolectric from SplashScreenActivity, as the launcher does, follows it to
 * MainActivityNew and prints what the home screen shows.
 *
 * mvn -q test-compile exec:exec@start
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        // args[0] is required; with no argument, main throws before the server starts.
        ApiServer server = new ApiServer(Paths.get(args[0]), ApiServer.DEFAULT_PORT);
        server.start();
        Result result;
        try {
            result = new JUnitCore().run(Run.class);
        } finally {
            server.stop();
        }
        // Failures are printed as stack traces here, because JUnitCore.run reports nothing on its
        // own.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() {
            MainActivityNew main = AppTestBase.startMain();
            AppTestBase.shown(main);
            ListView news = main.findViewById(R.id.newsList);
            // The news list gets its adapter only once the posts answer arrives, so waitFor drives
            // the main looper until then.
            AppTestBase.waitFor(() -> news.getAdapter() != null);
            System.out.println("== " + main.getString(R.string.app_name) + ": home ==");
            for (int i = 0; i < news.getAdapter().getCount(); i++) {
                // Each row is built fresh, with no recycled view, only so that its two texts can
                // be read.
                android.view.View row = news.getAdapter().getView(i, null, news);
                System.out.println(((TextView) row.findViewById(R.id.dataPost)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.messaggioPost)).getText());
            }
            System.out.println("== drawer ==");
            Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                // "> " marks the menu items that are checked.
                System.out.println((menu.getItem(i).isChecked() ? "> " : "  ") + menu.getItem(i).getTitle());
            }
        }
    }
}
