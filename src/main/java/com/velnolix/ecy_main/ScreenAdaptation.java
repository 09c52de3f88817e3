package com.velnolix.ecy_main;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Full-screen mode for the game window and the part of it that no display cutout covers.
 */
public class ScreenAdaptation
{
    /**
     * In pixels: x and y are the left and top safe insets, w and h what is left of the window.
     */
    public static class SafeArea
    {
        public int x;
        public int y;
        public int w;
        public int h;
    }

    public static void OpenFullScreenModel(Activity activity)
    {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // Draw into the cutout on the short edges too.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * The full-screen window's size less the cutout's safe insets; without a cutout 0-0-width-height.
     */
    public static SafeArea GetSafeAreaImpl(Activity activity)
    {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        SafeArea area = new SafeArea();
        area.w = dm.widthPixels;
        area.h = dm.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null)
            {
                area.x = cutout.getSafeInsetLeft();
                area.y = cutout.getSafeInsetTop();
                area.w -= area.x + cutout.getSafeInsetRight();
                area.h -= area.y + cutout.getSafeInsetBottom();
            }
        }
        return area;
    }
}
