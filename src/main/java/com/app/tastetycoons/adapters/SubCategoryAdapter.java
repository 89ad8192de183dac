package com.app.tastetycoons.adapters;

import android.content.Context;

import com.app.tastetycoons.model.WheelmenuItem;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Sub-category wheel of the filter screen: the items of the selected category, labelled with
 * their names.
 */
public class SubCategoryAdapter extends AbstractWheelTextAdapter {

    private List<WheelmenuItem> list = new ArrayList<WheelmenuItem>();

    public SubCategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the items with a copy of items and tells the wheel to redraw.
     */
    public void setItems(List<WheelmenuItem> items) {
        list = new ArrayList<WheelmenuItem>(items);
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).getName();
    }
}
