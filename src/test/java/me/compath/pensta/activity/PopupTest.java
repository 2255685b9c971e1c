/*
 * Seeds the app's preferences, launches the stamp list and reads the latest dialog or popup window
 * to see when each prompt appears and what its choices store. Robolectric keeps the latest dialog
 * and popup across launches within a test, so a launch showing nothing is told apart from an old
 * prompt by resetting the dialog record first or by checking that the popup is the same object as
 * before.
 */
package me.compath.pensta.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.compath.pensta.Launch;
import me.compath.pensta.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate prompt and the popups that the stamp list shows when it resumes. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /**
     * Without the reset a prompt from an earlier launch would still be returned; null here means
     * this launch showed none.
     */
    private static AlertDialog rateDialogOnLaunch() throws Exception {
        ShadowAlertDialog.reset();
        Launch.launch();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void ratePromptComesAtEveryTenthUseUntilAnswered() throws Exception {
        assertNull(rateDialogOnLaunch());
        // A fresh first launch shows no prompt; with USE_CNT set to 10 the next launch does.
        Support.prefs().edit().putInt("USE_CNT", 10).commit();

        StampListActivity activity = Launch.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_rate), shadowOf(dialog).getTitle());
        assertArrayEquals(new CharSequence[] { activity.getString(R.string.rate_select_1), activity.getString(R.string.rate_select_2),
                activity.getString(R.string.rate_select_3) }, shadowOf(dialog).getItems());
        // Item 0 rates: it sets RATED_APP and opens the store page, and no later launch prompts.
        shadowOf(dialog).clickOnItem(0);
        assertTrue(Support.prefs().getBoolean("RATED_APP", false));
        assertEquals("market://details?id=me.compath.pensta", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(rateDialogOnLaunch());

        Support.prefs().edit().putBoolean("RATED_APP", false).commit();
        // RATED_APP is cleared so the prompt can come back; item 1 then stores today's date as
        // yyyyMMdd, and a launch on that date shows no prompt.
        shadowOf(rateDialogOnLaunch()).clickOnItem(1);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), Support.prefs().getString("DATE_SHOWED_RATE_POPUP", ""));
        assertNull(rateDialogOnLaunch());

        Support.prefs().edit().remove("DATE_SHOWED_RATE_POPUP").commit();
        // The stored date is removed first, so the NO_MORE_RATE_POPUP flag set by item 2 is the
        // only thing that can hide the next prompt.
        shadowOf(rateDialogOnLaunch()).clickOnItem(2);
        assertTrue(Support.prefs().getBoolean("NO_MORE_RATE_POPUP", false));
        assertNull(rateDialogOnLaunch());
    }

    @Test
    public void penjaminPopupShowsAtUseFiveUntilAboutIsOpened() throws Exception {
        // OPENED_ALBUM_POPUP is preset so the popup found below cannot be the album popup.
        Support.prefs().edit().putInt("USE_CNT", 5).putBoolean("OPENED_ALBUM_POPUP", true).commit();
        Launch.launch();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.close_btn).performClick();
        assertFalse(popup.isShowing());

        StampListActivity activity = Launch.launch();
        popup = latestPopup();
        // The what's button closes the popup and starts the about screen; starting it below sets
        // OPENED_ABOUT, after which the popup no longer appears.
        popup.getContentView().findViewById(R.id.whats_btn).performClick();
        assertFalse(popup.isShowing());
        Launch.start(shadowOf(activity).getNextStartedActivity());

        Launch.launch();
        // The same object as before means this launch showed no new popup.
        assertSame(popup, latestPopup());
    }

    @Test
    public void albumPopupShowsOnceAfterTheFirstLaunch() throws Exception {
        Launch.launch();
        assertNull(latestPopup());

        StampListActivity activity = Launch.launch();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.dl_btn));
        // Runs AsyncTask work at once, so anything the download button queues has run before the
        // log is searched.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        popup.getContentView().findViewById(R.id.dl_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.com/google_play_kiddy", store.getDataString());
        assertTrue(Support.logged("Album Popup - Download KiDDY"));
        popup.getContentView().findViewById(R.id.close_btn).performClick();
        assertFalse(popup.isShowing());

        Launch.launch();
        assertSame(popup, latestPopup());
    }
}
