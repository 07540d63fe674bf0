/*
 * Scales design-pixel sizes to the device screen using the reference resolution in mResolution,
 * which defaults to 720x1280. Width uses the shorter screen side and height the longer one, so
 * results are the same in either orientation. getRatio, getWidthRatio and getHeightRatio cache
 * their values in static fields the first time they are nonzero. getFitWidth and getFitHeight
 * compute their factor again on each call. getRealLayoutParams applies the scaling to a view's
 * margins and size unless the view implements IAutoFit and returns false.
 */
package com.obteto.dmap.eletta.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.math.BigDecimal;

/**
 * 参数适应的类,根据屏幕的分辨率进行适配
 */
public class AutoMeasureParams {
    //默认按照720 * 1280的分辨率进行适配
    private static Resolution mResolution = Resolution.RES1280_720;

    /**
     * The last per-axis factors written by getFitWidth and getFitHeight; they are overwritten on
     * every call.
     */
    private static float metrics_width = 0;
    private static float metrics_height = 0;

    /**
     * 0 means not yet computed. Once set, these values are kept for the life of the process, even
     * if mResolution changes later.
     */
    private static float ratio;
    private static float ratioX;
    private static float ratioY;

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // Filled from the application context's default display.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        synchronized (AutoMeasureParams.class) {
            DisplayMetrics dm = getDisplayMetrics(context);
            // The smaller side counts as the width, so rotation does not change the result.
            return Math.min(dm.widthPixels, dm.heightPixels);
        }
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        synchronized (AutoMeasureParams.class) {
            DisplayMetrics dm = getDisplayMetrics(context);
            return Math.max(dm.heightPixels, dm.widthPixels);
        }
    }

    public static float getRatio(Context context) {
        if (ratio == 0f) {
            // The smaller of the two axis ratios, so scaled content fits both ways.
            ratio = Math.min(getHeightRatio(context), getWidthRatio(context));
        }
        return ratio;
    }

    public static float getWidthRatio(Context context) {
        if (ratioX == 0f) {
            ratioX = getScreenWidth(context) / mResolution.getResWidth();
        }
        return ratioX;
    }

    public static float getHeightRatio(Context context) {
        if (ratioY == 0f) {
            ratioY = getScreenHeight(context) / mResolution.getResHeight();
        }
        return ratioY;
    }


    /***
     * 根据设计图的分辨率动态计算控件的高
     *
     * @param context
     * @param height
     * @param res     屏幕分辨率
     */
    public static int getFitHeight(Context context, int height, Resolution res) {
        // A null res keeps the current resolution. A non-null res replaces the static field for
        // every later call as well.
        mResolution = res != null ? res : mResolution;
        return getFitHeight(context, height);
    }

    /**
     * 根据设计图的分辨率动态计算控件的宽(可在set）
     *
     * @param context
     * @param width
     * @param res     屏幕分辨率
     */
    public static int getFitWidth(Context context, int width, Resolution res) {
        mResolution = res != null ? res : mResolution;
        return getFitWidth(context, width);
    }

    /**
     * 根据设计图的分辨率动态计算控件的宽(可在set）
     *
     * @param context
     * @param width
     */
    public static int getFitWidth(Context context, int width) {
        if (width == 0) {
            // Zero is rejected with an exception, so callers such as getRealLayoutParams must skip
            // zero values themselves.
            throw new ScreenZeroException("Screen getWidth(context,width) width is zero ");
        }
        metrics_width = getScreenWidth(context) / mResolution.getResWidth();
        // The cast truncates toward zero.
        return (int) (width * metrics_width);
    }

    /***
     * 根据设计图的分辨率动态计算控件的高
     *
     * @param context
     * @param height
     */
    public static int getFitHeight(Context context, int height) {
        if (0 == height) {
            throw new ScreenZeroException("Screen getHeight(context , height) height is zero");
        }
        metrics_height = getScreenHeight(context) / mResolution.getResHeight();
        return (int) (height * metrics_height);
    }

    /**
     * 获取屏幕密度
     *
     * @param context
     * @return
     */
    public static float getDensity(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.density;
    }

    /**
     * dp2px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dp2Px(Context context, int dpValue) {
        float scale = getDensity(context);
        // Adding 0.5 rounds positive values to the nearest pixel, e.g. 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * sp2px
     *
     * @param context
     * @param spValue
     * @return
     */
    public static int sp2Px(Context context, int spValue) {
        // Uses display density, not a font scale, so the user's font-size setting does not affect
        // the result.
        float scale = getDensity(context);
        return (int) (spValue * scale + 0.5);
    }

    // 获取字体的大小
    public static float getFitSize(Context context, float size) {
        return getFitSize(context, size, true);
    }

    /**
     * 根据屏幕缩放比例适配大小
     *
     * @param context
     * @param size
     * @return
     */
    public static float getFitSize(Context context, float size, boolean isAutoFit) {
        float orginSize = size;
        if (isAutoFit) {
            ratio = ratio == 0f ? getRatio(context) : ratio;
            // 根据横纵比判断，是以横向缩放还是纵向缩放为主
            if (Math.abs(getHeightRatio(context) - getWidthRatio(context)) > 0.15) {
                ratio = getHeightRatio(context);
            }

            // 四舍五入取整
            orginSize = new BigDecimal(ratio * orginSize).setScale(0,
                    BigDecimal.ROUND_HALF_UP).intValue();
        }
        // With isAutoFit false the size comes back unchanged.
        return orginSize;
    }

    /**
     * 获取真实的LayoutParams
     *
     * @param v
     * @param layoutParams
     * @return
     */
    public static ViewGroup.LayoutParams getRealLayoutParams(View v, ViewGroup.LayoutParams layoutParams) {
        boolean isAutoFit = true;
        // Views that do not implement IAutoFit are always scaled.
        if (v instanceof IAutoFit) {
            isAutoFit = ((IAutoFit) v).getEnabledAutoFit();
        }
        if (isAutoFit) {

            // getFitWidth and getFitHeight throw on 0, so a zero margin or size is left at 0.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
                margins.leftMargin = margins.leftMargin == 0 ? 0 : getFitWidth(v.getContext(), margins.leftMargin);
                margins.rightMargin = margins.rightMargin == 0 ? 0 : getFitWidth(v.getContext(), margins.rightMargin);
                margins.topMargin = margins.topMargin == 0 ? 0 : getFitHeight(v.getContext(), margins.topMargin);
                margins.bottomMargin = margins.bottomMargin == 0 ? 0 : getFitHeight(v.getContext(), margins.bottomMargin);
            }

            // WRAP_CONTENT and MATCH_PARENT are sentinels and are left as they are. Any other
            // nonzero size is scaled.
            if (!(layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT ||
                    layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.width == 0)) {
                layoutParams.width = getFitWidth(v.getContext(), layoutParams.width);
            }
            if (!(layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ||
                    layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height == 0)) {
                layoutParams.height = getFitHeight(v.getContext(), layoutParams.height);
            }
        }
        // The same params object is changed in place, so passing it again scales its values a
        // second time.
        return layoutParams;
    }
}
