/*
 * Puts a MyCreditsChartFragment in the content area under the feature id my_credits.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;

import com.zenmebex.android.fragments.MyCreditsChartFragment;

/**
 * The credits earned at the gathering, day by day.
 */
public class MyCreditsActivity extends FeatureActivity {

    public MyCreditsActivity() {
        super("my_credits", true);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("My Credits");
        // After recreation the fragment manager restores the earlier chart, so adding another
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyCreditsChartFragment()).commit();
        }
    }
}
