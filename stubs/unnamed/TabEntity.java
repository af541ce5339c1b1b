// Part of the stand-in for FlycoTabLayout (which no registry serves): one tab's title and icons,
// as com.flyco.tablayout.CommonTabLayout reads them.
package unnamed;

public interface TabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
