/*
 * Taps stamp buttons in the first tab's top row and drives the choice dialog that follows,
 * checking the intents started, the PNG written to the app's stamp folder, toasts, media-store
 * inserts, the use counter and analytics lines. Dialog positions shift with LINE: without it mail
 * is item 0 and save item 1; with it LINE is 0, mail 1 and save 2. Stamp files stay on disk
 * between tests, so a test that needs a first save deletes the file beforehand.
 */
package me.compath.pensta.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

import me.compath.pensta.Launch;
import me.compath.pensta.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a stamp of the first tab's first row (stamps 10, 8 and 3) and the choice made. */
@RunWith(RobolectricTestRunner.class)
public class StampChoiceTest {

    /**
     * Reads the private static folder path by reflection and appends the name directly, so the
     * field must end with a separator; stamp 10 gives that folder plus stamp10.png.
     */
    private static File stampFile(int number) throws Exception {
        Field folder = StampListActivity.class.getDeclaredField("SD_FILEPATH");
        folder.setAccessible(true);
        return new File(folder.get(null) + "stamp" + number + ".png");
    }

    private static void tap(StampListActivity activity, int button) {
        ListView list = activity.findViewById(R.id.listview1);
        // getChildAt(0) is the top row on screen, which is row 0 because the freshly launched list
        // has not scrolled.
        list.getChildAt(0).findViewById(button).performClick();
    }

    private static AlertDialog choose(StampListActivity activity, int button) {
        tap(activity, button);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void choiceDialogOffersLineOnlyWhenInstalled() throws Exception {
        StampListActivity activity = Launch.launch();
        AlertDialog dialog = choose(activity, R.id.imgbtn1);
        assertArrayEquals(new CharSequence[] { activity.getString(R.string.select_2), activity.getString(R.string.select_3) },
                shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());

        Support.installLine();
        dialog = choose(activity, R.id.imgbtn1);
        assertArrayEquals(new CharSequence[] { activity.getString(R.string.select_1), activity.getString(R.string.select_2),
                activity.getString(R.string.select_3) }, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        // Only the scheme is checked here; lineOpensTheSavedStamp checks the full URI.
        assertEquals("line", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        shadowOf(choose(activity, R.id.imgbtn1)).clickOnItem(1);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheStampOnceAndCountsEveryUse() throws Exception {
        // Removes any file left by an earlier test, so the first save must write it rather than
        // report it already saved.
        File file = stampFile(10);
        file.delete();
        StampListActivity activity = Launch.launch();
        shadowOf(choose(activity, R.id.imgbtn1)).clickOnItem(1);

        // Width and one pixel at (5, 5) are compared with the drawable's source PNG, enough to
        // show the stamp's bitmap was what got written.
        BufferedImage saved = ImageIO.read(file);
        BufferedImage drawable = ImageIO.read(new File("src/main/res/drawable/stamp_l10.png"));
        assertEquals(drawable.getWidth(), saved.getWidth());
        assertEquals(drawable.getRGB(5, 5), saved.getRGB(5, 5));
        assertEquals(activity.getString(R.string.toast_saved), ShadowToast.getTextOfLatestToast());
        List<InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The save registers the file with the media store in one insert whose _data column holds
        // the file path.
        assertEquals(Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(file.getPath(), inserts.get(0).getContentValues().getAsString("_data"));
        // Every save adds one use whether or not it writes the file: 1 after the first save, 2
        // after the second.
        assertEquals(1, Support.prefs().getInt("USE_CNT", 0));
        assertTrue(Support.logged("Stamp Saved"));

        shadowOf(choose(activity, R.id.imgbtn1)).clickOnItem(1);
        assertEquals(activity.getString(R.string.toast_already_saved), ShadowToast.getTextOfLatestToast());
        // The second save finds the file, shows the already-saved toast and adds no insert.
        assertEquals(1, inserts.size());
        assertEquals(2, Support.prefs().getInt("USE_CNT", 0));

        // With the file deleted the next save writes it again, so saving checks the file itself,
        // not a stored record.
        file.delete();
        shadowOf(choose(activity, R.id.imgbtn1)).clickOnItem(1);
        assertEquals(activity.getString(R.string.toast_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(drawable.getRGB(5, 5), ImageIO.read(file).getRGB(5, 5));
    }

    @Test
    public void emailSendsTheSavedStamp() throws Exception {
        StampListActivity activity = Launch.launch();
        shadowOf(choose(activity, R.id.imgbtn2)).clickOnItem(0);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("image/png", mail.getType());
        // Mail attaches the stamp as a file URI and the file exists afterwards, so choosing mail
        // also saves the stamp.
        assertEquals(Uri.fromFile(stampFile(8)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(stampFile(8).exists());
        assertTrue(Support.logged("Stamp via Email {StampID=8}"));
    }

    @Test
    public void lineOpensTheSavedStamp() throws Exception {
        Support.installLine();
        StampListActivity activity = Launch.launch();
        shadowOf(choose(activity, R.id.imgbtn3)).clickOnItem(0);

        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        // The file path is appended without encoding after the image prefix.
        assertEquals("line://msg/image/" + stampFile(3).getPath(), line.getDataString());
        assertTrue(stampFile(3).exists());
        assertTrue(Support.logged("Stamp via LINE"));
    }

    @Test
    public void pickerModeReturnsTheSavedStampWithoutDialog() throws Exception {
        StampListActivity activity = Launch.start(new Intent(Intent.ACTION_PICK).setType("image/*"));
        tap(activity, R.id.imgbtn1);

        // No dialog appears; the activity finishes with RESULT_OK and the stamp's file URI, and
        // the file is written before returning.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(stampFile(10)), shadowOf(activity).getResultIntent().getData());
        assertTrue(stampFile(10).exists());
    }
}
