/*
 * Holds the name of one kitchenware item.
 */
package com.app.tastetycoons.aap;

public class KitchenWare {
    public String KitchenwareName;
}
