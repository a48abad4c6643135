package com.dranodor.paysdk.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil2 {

    /**
     * Makes the status bar translucent and tints it with the given color (API 19 and above)
     * @param activity The activity
     * @param color    The tint color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(activity, true);
            StatusBarTint tintManager = new StatusBarTint(activity);
            tintManager.setEnabled(true);
            tintManager.setColor(color);
        }
    }

    /**
     * Switches the status bar to a white background with dark text
     *
     * @param activity The activity
     */
    public static void setLightStatusBar(Activity activity) {
        applyLightStatusBar(activity);
    }

    /**
     * Change the MIUI status bar text color
     *
     * @param activity The activity
     * @param dark   Whether to set dark text
     * @return true if the MIUI dark mode flag could be set
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (dark) {
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                            View decorView = activity.getWindow().getDecorView();
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        } else {
                            View decorView = activity.getWindow().getDecorView();
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Change the MEIZU flyme systems status bar icon color method
     *
     * @param window The window
     * @param dark   Whether to use dark status bar icons
     * @return true if the Flyme flag could be set
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Settings the status bar to light (Note: there are some conditions after the status bar to shift to black text)
     *
     * @param activity The activity
     * @return 0 not supported, 1 miui, 2 android6, 3 meizu
     */
    public static int applyLightStatusBar(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (setMiuiStatusBarDarkMode(activity, true)) {
                result = 1;
                setStatusBarColor(activity, Color.WHITE);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    result = 2;
                    setStatusBarColor(activity, Color.WHITE);
                    View decorView = activity.getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    if (setMeizuStatusBarDarkMode(activity.getWindow(), true)) {
                        result = 3;
                        setStatusBarColor(activity, Color.WHITE);
                    }
                }
            }

        }
        return result;
    }

    /**
     * set status bar translucent
     *
     * @param activity The activity
     * @param on     true sets the translucent flag, false clears it
     */
    private static void setTranslucentStatusBar(Activity activity, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);

        // API 24 and above: clear the DecorView's semi-transparent status bar color via reflection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String decorViewClazz = "com.android.internal.policy.DecorView";
                Class<?> decorViewClass = Class.forName(decorViewClazz);
                Field field = decorViewClass.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(activity.getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {

            }
        }
    }
}
