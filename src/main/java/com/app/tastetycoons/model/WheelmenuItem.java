package com.app.tastetycoons.model;

/**
 * One item of a filter category; count is the number of recipes the server reports for it.
 */
public class WheelmenuItem {

    private int id;
    private String name;
    public int count;

    public WheelmenuItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
