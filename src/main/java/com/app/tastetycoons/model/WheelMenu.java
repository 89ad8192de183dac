package com.app.tastetycoons.model;

import java.util.List;

/**
 * One filter category: its id, the name shown and the table its items are listed under.
 * selectedSubCategory holds the ids of the items picked in it, or null while none was picked.
 */
public class WheelMenu {

    private int id;
    private String name;
    private String table;
    public List<Integer> selectedSubCategory;

    public WheelMenu(int id, String name, String table) {
        this.id = id;
        this.name = name;
        this.table = table;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTable() {
        return table;
    }
}
