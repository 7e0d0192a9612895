/*
 * Tests the older tabbed main activity, with shadows that add nothing so that Android's real
 * TabHost and TabSpec code runs. It checks the tab count, the Info label, the colour of the
 * current tab, switching sections, and a hall map shown in the fragment container, with back
 * returning to the previous section.
 */
package it.mce_2018;

import static it.mce_2018.FragmentEspositoriTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import it.mce_2018.activity.MainActivity;
import it.mce_2018.fragment.FragmentInfo;
import it.mce_2018.fragment.MappaPadiglioneFragment;

/**
 * The tabbed main screen, on Android's own TabHost: Robolectric's stand-in for it keeps its tabs
 * apart from the TabWidget, which MainActivity reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class MainActivityTest extends AppTestBase {

    // With no methods, this shadow lets TabHost's own code run, while extending ShadowViewGroup
    // keeps the view-group handling.
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // TabSpec gets the same empty shadow, with no base class.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void fiveTabsTheCurrentColouredAndAHallMapOverTheTab() {
        runSplash();
        MainActivity main = launch(MainActivity.class);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        int primary = main.getResources().getColor(R.color.colorPrimary);

        assertEquals(5, tabs.getTabCount());
        assertEquals("Info", text(tabs.getChildTabViewAt(4), R.id.textView));
        // The current tab's label uses the primary colour and the others use white; selecting
        // section 4 moves the colour there.
        assertEquals(primary, tabColour(tabs, 0));
        main.onSectionClicked(4);
        assertTrue(shown(main) instanceof FragmentInfo);
        assertEquals(primary, tabColour(tabs, 4));
        assertEquals(Color.WHITE, tabColour(tabs, 0));

        // "HALL 01" is shown as "Padiglione 1", the hall number without its leading zero.
        main.setPadiglioneMapFragment("HALL 01", "A12");
        MappaPadiglioneFragment hall = shown(main);
        assertEquals(R.id.fragmentContainer, hall.getId());
        assertEquals("Padiglione 1", text(hall.getView(), R.id.text_padiglione));
        main.onBackPressed();
        assertTrue(shown(main) instanceof FragmentInfo);
    }

    private static int tabColour(TabWidget tabs, int tab) {
        // Reads the current text colour of the label in the tab's textView.
        return ((TextView) tabs.getChildTabViewAt(tab).findViewById(R.id.textView)).getCurrentTextColor();
    }
}
