package me.compath.pensta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView of stamp rows; it listens to every stamp button and hands the tapped button on as an
 * item click of its row.
 */
public class StampListView extends ListView implements View.OnClickListener {

    public StampListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        int position = getPositionForView(v);
        // Passes the tapped button, not its row, so the item listener can tell which of the row's
        // stamps was tapped.
        performItemClick(v, position, getItemIdAtPosition(position));
    }
}
