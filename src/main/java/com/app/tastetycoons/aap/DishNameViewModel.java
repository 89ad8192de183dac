/*
 * A stored dish, pairing its local id and name with the server's id.
 */
package com.app.tastetycoons.aap;

public class DishNameViewModel {

    public int ID;
    public String DishName;
    public int ServerID;
}
