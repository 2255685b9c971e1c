/*
 * Each test launches the stamp list through the launcher intent, as the home screen would, with
 * fresh preferences; a fresh launch therefore first starts the welcome help.
 */
package me.compath.pensta.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.compath.pensta.Launch;
import me.compath.pensta.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome help, and the help, about and LINE-store buttons of the first tab. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Clears the welcome-help intent a fresh launch starts, so the intent returned is the one the
     * button started.
     */
    private static Intent tapOnFirstTab(int button) throws Exception {
        StampListActivity activity = Launch.launch();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensWelcomeHelpOnce() throws Exception {
        StampListActivity first = Launch.launch();
        Activity welcome = Launch.start(shadowOf(first).getNextStartedActivity());
        assertTrue(welcome instanceof WelcomeHelpActivity);
        // The second launch starts nothing although the start button has not been tapped yet, so
        // the first launch itself records that the welcome help was shown.
        StampListActivity next = Launch.launch();
        assertNull(shadowOf(next).getNextStartedActivity());

        welcome.findViewById(R.id.start_btn).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void helpButtonOpensHelpAndBackClosesIt() throws Exception {
        Activity help = Launch.start(tapOnFirstTab(R.id.help_btn1));
        assertTrue(help instanceof HelpActivity);

        help.findViewById(R.id.back_btn).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void aboutButtonOpensAbout() throws Exception {
        // Only the target class is checked; the about screen is not started, so its OPENED_ABOUT
        // flag stays unset.
        assertEquals(AboutActivity.class.getName(), tapOnFirstTab(R.id.about_btn1).getComponent().getClassName());
    }

    @Test
    public void lineStoreBannerOpensStorePage() throws Exception {
        Intent store = tapOnFirstTab(R.id.banner_line_store_btn1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.com/line_store_pensta", store.getDataString());
    }
}
