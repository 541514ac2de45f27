// Stand-in for AutoSize's AutoSizeCompat (me.jessyan.autosize, not served).
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityBaseOnWidth(Resources res, float designWidthInDp) {
        AutoSize.autoConvertDensity(res, designWidthInDp, true);
    }
}
