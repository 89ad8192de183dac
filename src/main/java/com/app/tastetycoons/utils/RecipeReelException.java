/*
 * A Throwable that carries a response code, a message and a wrapped cause. Printing it logs only
 * the cause, which must be set.
 */
package com.app.tastetycoons.utils;

public class RecipeReelException extends Throwable {
    private static final long serialVersionUID = 8973676159096779405L;

    public int responseCode;
    public String responseMessage;

    public Throwable exception;

    @Override
    public void printStackTrace() {
        RecipeReelLog.e(exception.toString());
    }
}
