/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), not served by any
 * registry: the pull-to-refresh layout with only the members that the app calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown above the content while pulling and refreshing. */
public interface RefreshHeader {

    View getView();

    /** colors[0]: background, colors[1]: text. */
    void setPrimaryColors(int... colors);

    void onRefreshStateChanged(boolean refreshing);
}
