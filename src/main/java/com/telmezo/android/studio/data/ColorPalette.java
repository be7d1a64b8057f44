package com.telmezo.android.studio.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.telmezo.android.studio.R;

/**
 * This class represent a color palette
 *
 */
abstract public class ColorPalette {
    /**
     * Material colors.
     */
    private static final int[] COLORS = {
            R.color.material_color_1, R.color.material_color_2, R.color.material_color_3,
            R.color.material_color_4, R.color.material_color_5, R.color.material_color_6,
            R.color.material_color_7, R.color.material_color_8, R.color.material_color_9,
            R.color.material_color_10, R.color.material_color_11, R.color.material_color_12,
            R.color.material_color_13, R.color.material_color_14, R.color.material_color_15,
            R.color.material_color_16, R.color.material_color_17, R.color.material_color_18,
            R.color.material_color_19, R.color.material_color_20, R.color.material_color_21,
            R.color.material_color_22, R.color.material_color_23, R.color.material_color_24,
    };

    /**
     * Get color of the palette for input id.
     *
     * @param id Any number id. Its absolute value is wrapped around the palette size (24).
     * @return the color at the input id
     */
    public static int getMaterialColor(Context ctx, int id) {
        // The absolute value is reduced modulo the 24 entries, so negative ids map like positive
        // ones. For example, id 50 gives 50 % 24 = 2, which is material_color_3, and id -25 gives
        // 25 % 24 = 1, which is material_color_2.
        return ContextCompat.getColor(ctx, COLORS[Math.abs(id) % COLORS.length]);
    }
}
