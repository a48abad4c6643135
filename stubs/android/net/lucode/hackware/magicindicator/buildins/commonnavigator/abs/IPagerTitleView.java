// Stand-in for MagicIndicator (hackware1993, jitpack only, not on Maven Central),
// net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView: a tab told when it is selected,
// deselected, and how far the pager has moved into (enter) or out of (leave) it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
