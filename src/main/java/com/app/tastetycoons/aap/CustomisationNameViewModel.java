/*
 * One locally stored customisation of a dish, as returned by the database helper.
 */
package com.app.tastetycoons.aap;

public class CustomisationNameViewModel {

    public int ID;
    public String Customisation;
    public int DishID;
    public String Kitchenware;
    public String VideoUrl;
    public String Filter1;
    public String Filter2;
}
