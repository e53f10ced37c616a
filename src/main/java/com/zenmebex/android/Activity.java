/*
 * Gives every screen the one gathering, which Gathering.getActive reads through the application
 * context and caches.
 */
package com.zenmebex.android;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenmebex.android.data.configuration.Gathering;

/**
 * Base of the app's screens.
 */
public class Activity extends SherlockFragmentActivity {

    public Gathering getActiveGathering() {
        return Gathering.getActive(this);
    }
}
