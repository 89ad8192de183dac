package com.app.tastetycoons.model;

import java.io.Serializable;
import java.util.List;

/**
 * A filter table name with the ids selected in it. Lists of these go into a Bundle, so it is
 * Serializable.
 */
public class KeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private List<Integer> value;

    public KeyValue(String key, List<Integer> value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public List<Integer> getValue() {
        return value;
    }
}
