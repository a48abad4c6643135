// Stand-in for youth5201314 Banner 1.4.x, com.youth.banner.Banner (not on Maven Central): an endlessly looping
// image pager. start() makes one ImageView per item (plus a copy of the last before the first and of the first after
// the last, so paging wraps), lets the ImageLoader fill each, pages on its own every delay time while not touched,
// and shows the style's indicator (dots, "n/count", titles). Styles and gravities are the library's BannerConfig
// numbers: style 1 dots, 2 number, 3 number + title, 4 dots + title, 5 dots inside the title bar (any other: none);
// gravity 5 left, 6 centre, 7 right. A listener set by setOnPageChangeListener hears the page events with the index in
// the list given to setImages.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final int CIRCLE_INDICATOR = 1;
    private static final int NUM_INDICATOR = 2;
    private static final int NUM_INDICATOR_TITLE = 3;
    private static final int CIRCLE_INDICATOR_TITLE = 4;
    private static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;
    private static final int LEFT = 5;
    private static final int CENTER = 6;
    private static final int RIGHT = 7;

    private int bannerStyle = CIRCLE_INDICATOR;
    private int delayTime = 2000;
    private boolean isAutoPlay = true;
    private int gravity = -1;
    private int count;
    private int currentItem;
    private int lastPosition = 1;
    private List<?> imageUrls = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<ImageView> indicatorImages = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private PagerAdapter adapter;
    private final int indicatorSize;
    private final int indicatorMargin = 5;

    private final BannerViewPager viewPager;
    private final LinearLayout titleView;
    private final TextView bannerTitle;
    private final TextView numIndicatorInside;
    private final LinearLayout indicatorInside;
    private final LinearLayout indicator;
    private final TextView numIndicator;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && isAutoPlay) {
                currentItem = currentItem % (count + 1) + 1;
                if (currentItem == 1) {
                    viewPager.setCurrentItem(currentItem, false);
                    handler.post(task);
                } else {
                    viewPager.setCurrentItem(currentItem);
                    handler.postDelayed(task, delayTime);
                }
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    /**
     * XML attributes such as delay_time, is_auto_play or indicator_width are only handed to
     * FrameLayout here and never read, unlike the library's Banner, which takes its settings from
     * them.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorSize = context.getResources().getDisplayMetrics().widthPixels / 80;
        int padding = dp(10);

        // The pager keeps ViewPager's own paging speed, while the library's Banner sets its own
        // slower scroller, whose duration comes from the scroll_time attribute.
        viewPager = new BannerViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new LinearLayout(context);
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackgroundColor(0x44000000);
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setVisibility(GONE);
        bannerTitle = new TextView(context);
        bannerTitle.setTextColor(Color.WHITE);
        bannerTitle.setSingleLine(true);
        bannerTitle.setVisibility(GONE);
        titleView.addView(bannerTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        numIndicatorInside = new TextView(context);
        numIndicatorInside.setTextColor(Color.WHITE);
        numIndicatorInside.setVisibility(GONE);
        titleView.addView(numIndicatorInside);
        indicatorInside = new LinearLayout(context);
        indicatorInside.setOrientation(LinearLayout.HORIZONTAL);
        indicatorInside.setGravity(Gravity.CENTER);
        indicatorInside.setVisibility(GONE);
        titleView.addView(indicatorInside);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(30), Gravity.BOTTOM));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        indicator.setPadding(padding, padding, padding, padding);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setBackgroundColor(0x80000000);
        numIndicator.setGravity(Gravity.CENTER);
        numIndicator.setVisibility(GONE);
        LayoutParams numParams = new LayoutParams(dp(40), dp(20), Gravity.BOTTOM | Gravity.END);
        numParams.setMargins(padding, padding, padding, padding);
        addView(numIndicator, numParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        switch (type) {
            case LEFT: gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; break;
            case CENTER: gravity = Gravity.CENTER; break;
            case RIGHT: gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; break;
        }
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + transformer, e);
        }
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls;
        this.count = imageUrls.size();
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        setBannerStyleUI();
        setImageList(imageUrls);
        setData();
        return this;
    }

    private void setBannerStyleUI() {
        int visibility = count > 1 ? VISIBLE : GONE;
        indicator.setVisibility(GONE);
        indicatorInside.setVisibility(GONE);
        numIndicator.setVisibility(GONE);
        numIndicatorInside.setVisibility(GONE);
        titleView.setVisibility(GONE);
        switch (bannerStyle) {
            case CIRCLE_INDICATOR: indicator.setVisibility(visibility); break;
            case NUM_INDICATOR: numIndicator.setVisibility(visibility); break;
            case NUM_INDICATOR_TITLE: numIndicatorInside.setVisibility(visibility); setTitleStyleUI(); break;
            case CIRCLE_INDICATOR_TITLE: indicator.setVisibility(visibility); setTitleStyleUI(); break;
            case CIRCLE_INDICATOR_TITLE_INSIDE: indicatorInside.setVisibility(visibility); setTitleStyleUI(); break;
        }
    }

    /**
     * Titles and images may differ in number here, and a page beyond the titles keeps the last
     * title shown. The library's Banner throws a RuntimeException when the two counts differ.
     */
    private void setTitleStyleUI() {
        titleView.setVisibility(VISIBLE);
        if (titles != null && !titles.isEmpty()) {
            bannerTitle.setText(titles.get(0));
            bannerTitle.setVisibility(VISIBLE);
        }
    }

    private void setImageList(List<?> urls) {
        imageViews.clear();
        // An empty or null list leaves the banner blank here, while the library's Banner shows its
        // default image from banner_default_image and logs an error.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        boolean dots = bannerStyle == CIRCLE_INDICATOR || bannerStyle == CIRCLE_INDICATOR_TITLE
                || bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
        if (dots) {
            createIndicator();
        } else if (bannerStyle == NUM_INDICATOR_TITLE) {
            numIndicatorInside.setText("1/" + count);
        } else if (bannerStyle == NUM_INDICATOR) {
            numIndicator.setText("1/" + count);
        }
        for (int i = 0; i <= count + 1; i++) {
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            if (imageView == null) imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Object url = i == 0 ? urls.get(count - 1) : i == count + 1 ? urls.get(0) : urls.get(i - 1);
            imageViews.add(imageView);
            if (imageLoader != null) imageLoader.displayImage(getContext(), url, imageView);
        }
    }

    private void createIndicator() {
        indicatorImages.clear();
        indicator.removeAllViews();
        indicatorInside.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            dot.setImageDrawable(dotDrawable(i == 0));
            indicatorImages.add(dot);
            (bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE ? indicatorInside : indicator).addView(dot, params);
        }
    }

    /**
     * The dots are plain white and grey ovals here. The library's Banner takes them from its own
     * drawables or from the indicator_drawable_selected and indicator_drawable_unselected
     * attributes.
     */
    private static GradientDrawable dotDrawable(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? Color.WHITE : 0x88888888);
        return drawable;
    }

    private void setData() {
        currentItem = 1;
        lastPosition = 1;
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);
        if (gravity != -1) indicator.setGravity(gravity);
        viewPager.scrollable = count > 1;
        if (isAutoPlay) startAutoPlay();
    }

    private void startAutoPlay() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAutoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Index in the list given to setImages of a pager position (0 and count + 1 are the wrap-around copies). */
    private int toRealPosition(int position) {
        int realPosition = (position - 1) % count;
        if (realPosition < 0) realPosition += count;
        return realPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (currentItem == 0) {
                viewPager.setCurrentItem(count, false);
            } else if (currentItem == count + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null && count > 0) {
            mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        if (count == 0) return;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(toRealPosition(position));
        }
        if (!indicatorImages.isEmpty()) {
            indicatorImages.get((lastPosition - 1 + count) % count).setImageDrawable(dotDrawable(false));
            indicatorImages.get((position - 1 + count) % count).setImageDrawable(dotDrawable(true));
            lastPosition = position;
        }
        int real = toRealPosition(position);
        if (titles != null && real < titles.size()) bannerTitle.setText(titles.get(real));
        numIndicator.setText((real + 1) + "/" + count);
        numIndicatorInside.setText((real + 1) + "/" + count);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = imageViews.get(position);
            container.addView(view);
            view.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(toRealPosition(position));
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** The library's BannerViewPager: a ViewPager that ignores swipes when there is only one page. */
    private static class BannerViewPager extends ViewPager {
        boolean scrollable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }
    }
}
