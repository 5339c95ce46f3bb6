/*
 * Converts dp to pixels by multiplying by screen density and rounding to the nearest whole pixel.
 */
package com.bramelio.plugin.view.a;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
final class DensityUtil {
    static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
