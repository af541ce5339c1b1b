/*
 * Holds one tab's title and its two icon resource ids, which the tab bar library reads through the
 * CustomTabEntity getters.
 */
package com.lanbetec.photovideohide;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of the home screen's bar.
 */
public class TabItem implements CustomTabEntity {
    private final String title;
    private final int icon;
    private final int selectedIcon;

    public TabItem(String title, int icon, int selectedIcon) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        // The constructor's icon argument is the unselected one; selectedIcon is used only for the
        // chosen tab.
        return icon;
    }
}
