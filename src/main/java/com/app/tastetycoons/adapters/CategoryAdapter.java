package com.app.tastetycoons.adapters;

import android.content.Context;

import com.app.tastetycoons.model.WheelMenu;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Category wheel of the filter screen: one row per WheelMenu, labelled with its name. The list is
 * empty until setItems is called, so getList never returns null.
 */
public class CategoryAdapter extends AbstractWheelTextAdapter {

    private List<WheelMenu> list = new ArrayList<WheelMenu>();

    public CategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the categories with a copy of items and tells the wheel to redraw.
     */
    public void setItems(List<WheelMenu> items) {
        list = new ArrayList<WheelMenu>(items);
        notifyDataChangedEvent();
    }

    public WheelMenu getItem(int index) {
        return list.get(index);
    }

    public List<WheelMenu> getList() {
        return list;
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
