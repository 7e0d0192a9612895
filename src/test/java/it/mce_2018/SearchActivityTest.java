/*
 * Tests the search screen. Typing filters the exhibitors, tapping a row finishes the screen with
 * RESULT_OK and the row's "ID" extra, and the Annulla text finishes it with RESULT_CANCELED.
 * Another test closes the screen while its loading task is held back and checks that the loading
 * dialog goes away.
 */
package it.mce_2018;

import static it.mce_2018.FragmentEspositoriTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import it.mce_2018.activity.SearchActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestBase {

    @Test
    public void typingListsMatchesATapReturnsItsIdAndAnnullaCancels() {
        // The splash runs first, so that the exhibitors are already stored before the search
        // screen opens.
        runSplash();
        SearchActivity search = launch(SearchActivity.class);
        ListView list = search.findViewById(R.id.listView);
        // The text is set again on each poll, so a filter typed before the list finished loading
        // is applied again. Polling stops at the first match.
        waitFor(() -> {
            ((EditText) search.findViewById(R.id.editTextSearch)).setText("TA");
            return list.getAdapter().getCount() > 0;
        });
        // Matching ignores case: "TA" matches "Beta" and "Delta".
        assertEquals(List.of("Beta Termo GmbH", "Delta Air"), names(list));

        tapRow(list, 1);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The chosen exhibitor comes back only as the "ID" string extra of the result intent.
        assertEquals("1004", shadowOf(search).getResultIntent().getStringExtra("ID"));

        // The cancel path needs its own instance, because the first one has already finished.
        SearchActivity cancelled = launch(SearchActivity.class);
        cancelled.findViewById(R.id.textViewAnnulla).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void closingTheScreenWhileItLoadsDismissesTheLoadingDialog() {
        // The background tasks are queued but not run, so the loading dialog stays up while the
        // screen is closed.
        List<Runnable> load = holdBackgroundTasks();
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The held tasks run only after the activity is destroyed.
        finish(load);
    }
}
