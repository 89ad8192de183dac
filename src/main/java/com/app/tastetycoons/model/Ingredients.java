package com.app.tastetycoons.model;

/**
 * One ingredient with its conversion constant and spoon type; checked is false once the user
 * marks it unused. ingredientsCount is the number of recipes it appears in.
 */
public class Ingredients {

    private int id;
    private String name;
    private String constant;
    private String spoonType;
    private boolean checked;
    public int ingredientsCount;

    public Ingredients(int id, String name, String constant, String spoonType, boolean checked) {
        this.id = id;
        this.name = name;
        this.constant = constant;
        this.spoonType = spoonType;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
