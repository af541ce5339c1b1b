// Part of the stand-in for FlycoTabLayout (which no registry serves): told when
// com.flyco.tablayout.CommonTabLayout's tabs are tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tab that was not selected was tapped and is now selected. */
    void onTabSelect(int position);

    /** The already selected tab was tapped again. */
    void onTabReselect(int position);
}
