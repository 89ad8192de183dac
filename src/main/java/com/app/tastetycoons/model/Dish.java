/*
 * Holds one row of a customisationList reply as HomeActivity.parseList builds it, either a dish or
 * a playlist. Every field is set once by the constructor and read through getters. Being
 * Serializable lets lists of dishes be put into a Bundle.
 */
package com.app.tastetycoons.model;

import java.io.Serializable;

/**
 * One recipe video as the server lists it (customisationList rows). It travels between screens
 * inside a Bundle, so it is Serializable.
 */
public class Dish implements Serializable {

    /**
     * Explicit serialization version: a Dish serialized under one value will not deserialize into
     * a class declaring another.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String chefName;
    /**
     * Holds the reply's VideoURL; for playlist rows the reply format puts a full image URL here.
     */
    private String url;
    private int playerId;
    private String tumbnailURL;
    private String shortDescription;
    private String instruction;

    /**
     * The parameter order is the order parseList reads fields: CustomisationID, DishName,
     * ChefName, VideoURL, VideoPlayerID, TumbnailURL, ShortDescription, Instruction. Swapping two
     * String arguments still compiles but mislabels the fields.
     */
    public Dish(int id, String name, String chefName, String url, int playerId, String tumbnailURL,
            String shortDescription, String instruction) {
        this.id = id;
        this.name = name;
        this.chefName = chefName;
        this.url = url;
        this.playerId = playerId;
        this.tumbnailURL = tumbnailURL;
        this.shortDescription = shortDescription;
        this.instruction = instruction;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChefName() {
        return chefName;
    }

    public String getUrl() {
        return url;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getTumbnailURL() {
        return tumbnailURL;
    }

    public String getInstruction() {
        return instruction;
    }
}
