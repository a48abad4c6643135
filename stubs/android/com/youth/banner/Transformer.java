// Stand-in for youth5201314 Banner 1.4.x, com.youth.banner.Transformer (not on Maven Central): page animations
// for Banner.setBannerAnimation. Default is the library's DefaultTransformer: plain sliding, pages out of view hidden.
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setRotationX(0);
            page.setRotationY(0);
            page.setRotation(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setPivotX(0);
            page.setPivotY(0);
            page.setTranslationX(0);
            page.setTranslationY(0);
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        }
    }
}
