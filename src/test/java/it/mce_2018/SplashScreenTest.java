package it.mce_2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import it.mce_2018.db.Espositore;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppTestBase {

    @Test
    public void onlineStartFillsTheDatabaseAndOpensTheMainScreen() {
        startMain();
        assertEquals(5, new Select().from(Espositore.class).execute().size());
        File filesDir = app().getDir("filesdir", 0);
        assertTrue(new File(filesDir, "mappa_generale.html").exists());
        assertTrue(new File(filesDir, "HALL_01.png").exists());
    }
}
