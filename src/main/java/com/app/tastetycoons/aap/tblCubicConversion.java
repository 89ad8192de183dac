/*
 * One ingredient's cubic conversion entry: id, name, constant and spoon type, all held as strings.
 */
package com.app.tastetycoons.aap;

public class tblCubicConversion {
    public String IngId;
    public String IngName;
    public String Constant;
    public String SpoonTypeInDB;
}
