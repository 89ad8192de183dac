// Stand-in for kankan.wheel.widget.OnWheelScrollListener (the kankan wheel widget), written from
// FilterActivityOld's listener: told when a wheel starts and finishes scrolling.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
