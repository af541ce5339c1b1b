// Part of the stand-in for FlycoTabLayout (which no registry serves): one tab's title and icons,
// as com.flyco.tablayout.CommonTabLayout reads them.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
