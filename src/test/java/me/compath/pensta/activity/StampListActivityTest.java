/*
 * Checks the stamp list's layout: four tabs that each show only their own content layout, lists
 * whose rows hold three stamps in a fixed order, the splitArray helper behind those rows and the
 * dialog a tap opens.
 */
package me.compath.pensta.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import me.compath.pensta.Launch;
import me.compath.pensta.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StampListActivityTest {

    /**
     * CONTENTS, LISTS and STAMPS are indexed by tab; BUTTONS are the three stamp slots of every
     * row, left to right.
     */
    private static final int[] CONTENTS = { R.id.contentlayout1, R.id.contentlayout1_2, R.id.contentlayout2, R.id.contentlayout3 };
    private static final int[] LISTS = { R.id.listview1, R.id.listview1_2, R.id.listview2, R.id.listview3 };
    private static final int[] BUTTONS = { R.id.imgbtn1, R.id.imgbtn2, R.id.imgbtn3 };
    /**
     * Stamp numbers as read from the buttons' tags in display order: 21, 28, 17 and 14 per tab, 80
     * in all.
     */
    private static final int[][] STAMPS = {
            { 10, 8, 3, 21, 24, 11, 26, 5, 13, 56, 9, 19, 28, 27, 55, 64, 30, 65, 1, 53, 79 },
            { 18, 17, 75, 74, 20, 69, 68, 58, 70, 46, 25, 47, 50, 63, 57, 59, 54, 48, 72, 67, 62, 51, 66, 61, 76, 77, 78, 80 },
            { 16, 12, 37, 7, 15, 38, 39, 14, 35, 60, 32, 22, 31, 4, 52, 49, 71 },
            { 6, 23, 29, 34, 36, 44, 45, 42, 33, 40, 73, 43, 41, 2 } };

    @Test
    public void launchShowsFourTabsOfStampsInRowsOfThree() throws Exception {
        StampListActivity activity = Launch.launch();
        TabHost host = activity.findViewById(R.id.tabhost);
        assertEquals(4, host.getTabWidget().getTabCount());

        for (int tab = 0; tab < 4; tab++) {
            host.setCurrentTab(tab);
            for (int other = 0; other < 4; other++) {
                assertEquals(other == tab, activity.findViewById(CONTENTS[other]).getVisibility() == View.VISIBLE);
            }
            ListView list = activity.findViewById(LISTS[tab]);
            // Rows are the stamp count divided by three and rounded up: 21 stamps give 7 rows, 28
            // give (28 + 2) / 3 = 10, 17 give 6 and 14 give 5.
            assertEquals((STAMPS[tab].length + 2) / 3, list.getCount());
            List<Integer> shown = new ArrayList<Integer>();
            for (int row = 0; row < list.getCount(); row++) {
                // Each row comes from the adapter rather than the list's children, since rows
                // below the screen have no child view.
                View rowView = list.getAdapter().getView(row, null, list);
                for (int button : BUTTONS) {
                    View stamp = rowView.findViewById(button);
                    // Slots past the last stamp are INVISIBLE, which keeps their space; tab 3 has
                    // 14 stamps in 5 rows, so only the last row's third slot is hidden.
                    if (shown.size() < STAMPS[tab].length) {
                        assertEquals(View.VISIBLE, stamp.getVisibility());
                        shown.add((Integer) stamp.getTag());
                    } else {
                        assertEquals(View.INVISIBLE, stamp.getVisibility());
                    }
                }
            }
            int[] expected = STAMPS[tab];
            for (int i = 0; i < expected.length; i++) {
                assertEquals(expected[i], shown.get(i).intValue());
            }
        }
    }

    @Test
    public void splitArrayKeepsOrderAndPutsRemainderLast() {
        // Order is kept and the remainder forms a shorter last row: seven values in rows of three
        // end with a row holding 7 alone.
        List<int[]> rows = StampListActivity.splitArray(new int[] { 1, 2, 3, 4, 5, 6, 7 }, 3);
        assertEquals(3, rows.size());
        assertArrayEquals(new int[] { 1, 2, 3 }, rows.get(0));
        assertArrayEquals(new int[] { 4, 5, 6 }, rows.get(1));
        assertArrayEquals(new int[] { 7 }, rows.get(2));
        assertEquals(2, StampListActivity.splitArray(new int[] { 1, 2, 3, 4, 5, 6 }, 3).size());
        assertTrue(StampListActivity.splitArray(new int[0], 3).isEmpty());
    }

    @Test
    public void tapOnStampOpensChoiceDialog() throws Exception {
        StampListActivity activity = Launch.launch();
        ListView list = activity.findViewById(R.id.listview1);
        list.getChildAt(0).findViewById(R.id.imgbtn2).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_select), shadowOf(dialog).getTitle());
    }
}
