/*
 * Static colour helpers: setTextColors looks up each id under a root view and passes every
 * TextView it finds to setTextColor. setTextColor resolves the TextColor's colorName through the
 * ColorMap. The remaining methods shift or classify packed ARGB colours.
 */
package com.zenmebex.android.util;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.ColorMap.TextColor;

import java.util.Map;

public class UI {

    public static void setTextColor(ColorMap colorMap, TextView view, TextColor textColor) {
        view.setTextColor(colorMap.getColor(textColor.colorName));
    }

    /**
     * Colours each text view found under view (or view itself) by its id.
     */
    public static void setTextColors(ColorMap colorMap, View view, Map<Integer, TextColor> textColors) {
        for (Map.Entry<Integer, TextColor> entry : textColors.entrySet()) {
            // Ids that find no view, or that find a view other than a TextView, are skipped
            // silently.
            View found = view.findViewById(entry.getKey());
            if (found instanceof TextView) {
                setTextColor(colorMap, (TextView) found, entry.getValue());
            }
        }
    }

    /**
     * Moves each channel by offset (a share of 255), darker when darken is set, else lighter.
     */
    public static int offsetColor(int color, float offset, boolean darken) {
        // The step is signed. Darkening with offset 0.2 gives round(-51.0) = -51, so a channel of
        // 200 becomes 149. Offsets of 1 or more push every channel to a bound.
        int step = Math.round((darken ? -255 : 255) * offset);
        // Alpha is kept. Each channel is clamped on its own, so once one channel hits 0 or 255 the
        // others keep moving.
        return Color.argb(Color.alpha(color), clamp(Color.red(color) + step), clamp(Color.green(color) + step),
                clamp(Color.blue(color) + step));
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }

    public static boolean isLightColor(int color) {
        // The weights sum to 1, so luminance lies in 0..1. Pure green gives 0.587 and counts as
        // light, pure blue gives 0.114, and exactly 0.5 counts as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
