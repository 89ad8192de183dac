/*
 * Display helpers that convert dp to whole pixels and sum a view's offsets up its parent chain to
 * the content view.
 */
package com.app.tastetycoons.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    /**
     * The cast truncates: 3.5dp at density 1.5 gives 5.25, so this returns 5.
     */
    public static int dpToPx(float dp, Resources res) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
        return (int) px;
    }

    /**
     * The view must sit beneath android.R.id.content, because each ancestor is cast to View on the
     * way up.
     */
    public static int getRelativeTop(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    public static int getRelativeLeft(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

}
