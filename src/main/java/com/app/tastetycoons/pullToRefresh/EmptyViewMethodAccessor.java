/*
 * Declares public and internal setters, each taking an empty-state View.
 */
package com.app.tastetycoons.pullToRefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {
    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);
}
