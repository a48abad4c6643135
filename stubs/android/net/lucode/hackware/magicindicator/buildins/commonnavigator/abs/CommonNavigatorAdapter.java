// Stand-in for MagicIndicator (hackware1993, jitpack only, not on Maven Central),
// net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter: supplies a
// CommonNavigator's tabs and its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
