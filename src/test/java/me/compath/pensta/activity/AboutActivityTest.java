/*
 * Starts AboutActivity directly in Robolectric and taps one button per test, checking the
 * preference it sets, the intent it starts or the analytics line it logs. Robolectric resets
 * preferences and installed packages for each test, so LINE is absent until Support.installLine
 * adds it.
 */
package me.compath.pensta.activity;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URLEncoder;

import me.compath.pensta.Launch;
import me.compath.pensta.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Launch.start takes the activity through create, start, resume and visible, as a real start
     * would.
     */
    private static AboutActivity open() throws Exception {
        return Launch.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
    }

    /**
     * The shadow hands each started intent out once, so this returns the one the tap started, or
     * null when the tap only opened a dialog.
     */
    private static Intent tap(AboutActivity about, int button) {
        about.findViewById(button).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void openingFlagsAboutAndBackFinishes() throws Exception {
        AboutActivity about = open();
        // The flag is set by opening the screen alone, before any tap.
        assertTrue(Support.prefs().getBoolean("OPENED_ABOUT", false));

        about.findViewById(R.id.back_btn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void todaysButtonOpensFacebookPage() throws Exception {
        Intent page = tap(open(), R.id.todays_btn);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/facebook_page_jp", page.getDataString());
    }

    @Test
    public void tellFriendOffersLineOnlyWhenInstalled() throws Exception {
        AboutActivity about = open();
        // The tell button only shows a chooser, hence the null intent; without LINE the chooser's
        // one item, at index 0, is mail.
        assertNull(tap(about, R.id.tell_btn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] { about.getString(R.string.tell_select_2) }, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals(about.getString(R.string.tell_friend_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body is five strings joined by newlines: the message, the line for each phone
        // type and the two store links.
        assertEquals(about.getString(R.string.tell_friend) + "\n" + about.getString(R.string.tell_friend_iphone) + "\n"
                + about.getString(R.string.app_store_pensta) + "\n" + about.getString(R.string.tell_friend_android) + "\n"
                + about.getString(R.string.google_play_pensta), mail.getStringExtra(Intent.EXTRA_TEXT));

        // LINE is installed while the screen is already open and is still offered, so the
        // chooser's items are built on each tap; LINE becomes item 0 and mail moves to item 1.
        Support.installLine();
        tap(about, R.id.tell_btn);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] { about.getString(R.string.tell_select_1), about.getString(R.string.tell_select_2) },
                shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        Intent line = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        // Only the text pieces are URL-encoded; the store links are appended as they are, with a
        // single space before the Android line.
        assertEquals("line://msg/text/" + URLEncoder.encode(about.getString(R.string.tell_friend), "UTF-8")
                + URLEncoder.encode(about.getString(R.string.tell_friend_iphone), "UTF-8") + about.getString(R.string.app_store_pensta)
                + " " + URLEncoder.encode(about.getString(R.string.tell_friend_android), "UTF-8")
                + about.getString(R.string.google_play_pensta), line.getDataString());
    }

    @Test
    public void rateButtonFlagsRatedAndOpensStorePage() throws Exception {
        Intent store = tap(open(), R.id.rate_btn);
        // RATED_APP is the same flag that stops the rate prompt in PopupTest.
        assertTrue(Support.prefs().getBoolean("RATED_APP", false));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=me.compath.pensta", store.getDataString());
    }

    @Test
    public void appButtonOpensOtherAppAndLogsIt() throws Exception {
        // Runs AsyncTask work on the calling thread, so whatever the tap queues has run before the
        // log is searched.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent store = tap(open(), R.id.app_btn);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.com/google_play_kiddy", store.getDataString());
        assertTrue(Support.logged("About - Download KiDDY"));
    }
}
