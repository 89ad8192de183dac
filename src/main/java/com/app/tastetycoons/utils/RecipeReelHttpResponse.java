package com.app.tastetycoons.utils;

/**
 * The outcome of a request: the parsed result, or the throwable that stopped it.
 */
public class RecipeReelHttpResponse<T> {

    private static final String DEFAULT_SERVER_MESSAGE = "Unable to connect";

    private T result;
    private Throwable throwable;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public boolean isSuccess() {
        return result != null && throwable == null;
    }

    /**
     * For a failed request, the throwable's message when it has one, otherwise a plain text for
     * the user; null for a successful one.
     */
    public String getServerMessage() {
        if (isSuccess()) {
            return null;
        }
        if (throwable != null && throwable.getMessage() != null) {
            return throwable.getMessage();
        }
        return DEFAULT_SERVER_MESSAGE;
    }
}
