/*
 * Callback contract for reporting scroll position changes of a MyScrollView.
 */
package com.seltenix.widget;

public interface ScrollViewListener {

    /**
     * Receives the new x and y along with the previous oldx and oldy.
     */
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

}
