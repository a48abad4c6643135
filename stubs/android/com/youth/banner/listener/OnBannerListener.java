// Stand-in for youth5201314 Banner 1.4.x, com.youth.banner.listener.OnBannerListener (not on Maven Central):
// told the index (in the list given to setImages) of the banner page that was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
