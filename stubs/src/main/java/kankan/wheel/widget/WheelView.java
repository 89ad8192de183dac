// Stand-in for kankan.wheel.widget.WheelView (the kankan wheel widget), written from
// FilterActivityOld. A vertical strip showing the visible items around the current one; the
// public field `scroller` turns it by a distance in pixels, item by item, as a user's swipe does.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    /**
     * Turns the wheel: scroll(distance, time) moves it by distance / item height items, one item
     * at a time, so the changing listeners hear each item that it passes.
     */
    public class WheelScroller {
        private int distance;
        private boolean scrolling;
        private final Runnable finish = new Runnable() {
            @Override
            public void run() {
                int items = distance / itemHeight();
                distance = 0;
                scrolling = false;
                for (int step = Integer.signum(items); items != 0; items -= step) {
                    setCurrentItem(currentItem + step);
                }
                for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        };

        /**
         * Starts (or lengthens) a scroll that ends timeMs later on the main looper. A positive
         * distance moves towards later items.
         */
        public void scroll(int distance, int timeMs) {
            handler.removeCallbacks(finish);
            this.distance += distance;
            if (!scrolling) {
                scrolling = true;
                for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                    listener.onScrollingStarted(WheelView.this);
                }
            }
            handler.postDelayed(finish, timeMs);
        }
    }

    public final WheelScroller scroller = new WheelScroller();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            currentItem = Math.max(0, Math.min(currentItem, itemsCount() - 1));
            showItems();
        }
    };
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    private float touchY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item (wrapped round when cyclic, else kept within the items) and
     * tells the changing listeners when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int item = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        if (item == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = item;
        showItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, item);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** A vertical swipe turns the wheel by the distance the finger moved. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int distance = (int) (touchY - event.getY());
                if (Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    scroller.scroll(distance, 0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The height of one visible slot, measured from an item when the wheel is not laid out. */
    private int itemHeight() {
        int height = getHeight() / Math.max(visibleItems, 1);
        if (height == 0 && getChildCount() > 0) {
            View item = getChildAt(getChildCount() / 2);
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            height = item.getMeasuredHeight();
        }
        return Math.max(height, 1);
    }

    /** Shows visibleItems slots with the current item in the middle; slots past the ends stay empty. */
    private void showItems() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        int count = itemsCount();
        int first = currentItem - visibleItems / 2;
        for (int slot = 0; slot < visibleItems; slot++) {
            int index = first + slot;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View convertView = slot < old.size() ? old.get(slot) : null;
            View item = index >= 0 && index < count ? adapter.getItem(index, convertView, this)
                    : new View(getContext());
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }
}
