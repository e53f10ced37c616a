/*
 * Gson settings for the credits feature: the maximum, kept as text, and the label for credits.
 */
package com.zenmebex.android.data.configuration;

public class MyCreditsFeature {
    String maximum_credits;
    String credits_label;

    public String getMaximumCredits() {
        return maximum_credits;
    }

    public String getCreditsLabel() {
        return credits_label;
    }
}
