/*
 * Gson data for the gathering's design, holding only its colour map.
 */
package com.zenmebex.android.data.configuration;

public class Design {
    ColorMap colors;

    public ColorMap getColors() {
        return colors;
    }
}
