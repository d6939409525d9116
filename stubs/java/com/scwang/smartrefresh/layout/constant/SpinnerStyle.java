/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), not served by any
 * registry: the pull-to-refresh layout with only the members that the app calls.
 */
package com.scwang.smartrefresh.layout.constant;

/** How the header moves while pulling. */
public enum SpinnerStyle {
    Translate
}
