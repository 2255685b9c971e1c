/*
 * Fills a row view from one StampsInRow and routes every stamp tap to the list itself, which must
 * be a StampListView.
 */
package me.compath.pensta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import java.util.List;

import me.compath.pensta.R;
import me.compath.pensta.model.StampsInRow;
import me.compath.pensta.view.StampListView;

/**
 * ArrayAdapter to translate StampsInRow
 *
 * Shows rows of up to three stamps; each button carries its stamp number as a tag.
 */
public class StampListAdapter extends ArrayAdapter<StampsInRow> {

    private Context context;
    private LayoutInflater layoutInflater_;

    public StampListAdapter(Context aContext, int aResource, List<StampsInRow> objects) {
        super(aContext, aResource, objects);
        context = aContext;
        layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the adapter to be attached to a StampListView; any other parent throws
        // ClassCastException.
        StampListView listView = (StampListView)parent;
        StampsInRow item = getItem(position);
        int[] stampAry = item.getStampAry();

        // A recycled row keeps its old state, so each button's visibility, tag, listener and image
        // is set again below.
        if(convertView == null) {
            convertView = layoutInflater_.inflate(R.layout.stamp_list_row, null);
        }
        int tmpNo = 0;
        ImageButton imgBtn = null;
        // each row holds up to three stamp buttons
        for(int i = 0; i < 3; i++) {
            switch(i) {
            case 0:
                imgBtn = (ImageButton)convertView.findViewById(R.id.imgbtn1);
                break;
            case 1:
                imgBtn = (ImageButton)convertView.findViewById(R.id.imgbtn2);
                break;
            case 2:
                imgBtn = (ImageButton)convertView.findViewById(R.id.imgbtn3);
                break;
            }
            // For a row {4, 7}, buttons 1 and 2 show stamp4 and stamp7 and button 3 is hidden;
            // INVISIBLE keeps its space, so the shown buttons stay in their slots.
            if(stampAry.length < i + 1) { //! out of bound
                imgBtn.setVisibility(View.INVISIBLE);
            } else {
                imgBtn.setVisibility(View.VISIBLE);
                tmpNo = stampAry[i];
                imgBtn.setTag(tmpNo);
                imgBtn.setOnClickListener(listView);
                //set image
                imgBtn.setImageResource(context.getResources().getIdentifier("stamp" + tmpNo, "drawable", "me.compath.pensta"));
            }
        }
        return convertView;
    }
}
