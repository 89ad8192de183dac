/*
 * One ingredient line for display, with a checked flag that starts true.
 */
package com.app.tastetycoons.aap;

public class IngredientListViewModel {

    public String IngredientName;
    public String IngredientWeight;
    public String IngID;
    public boolean checked=true;
    public String CutType;
    public String IngIdNumber;
}
