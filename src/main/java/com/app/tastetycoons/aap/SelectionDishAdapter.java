/*
 * Fills a list view with dish names. A recycled row is reused, or the platform's one-line list
 * layout is inflated. Its TextView, found by the id stored in the constructor, gets the DishName
 * field of the item at that position.
 */
package com.app.tastetycoons.aap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists dish names, one plain text row each. The id given names the
 * TextView in the row.
 */
public class SelectionDishAdapter extends ArrayAdapter<DishNameViewModel> {

    /**
     * The TextView id that getView looks up in every row, whether the row is new or recycled.
     */
    private final int textViewResourceId;

    public SelectionDishAdapter(Context context, int textViewResourceId, ArrayList<DishNameViewModel> dishes) {
        // The layout and id also go to the base adapter, but getView below does its own inflating
        // and binding without calling super.
        super(context, android.R.layout.simple_list_item_1, textViewResourceId, dishes);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null convertView means the list has no row to recycle, so a fresh one is inflated
            // and left for the list to attach.
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(textViewResourceId)).setText(getItem(position).DishName);
        return convertView;
    }
}
