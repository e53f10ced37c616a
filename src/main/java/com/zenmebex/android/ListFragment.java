/*
 * Does the same for list fragments as Fragment does. The gathering and its design are resolved
 * through the host activity on each call, so use them only while the fragment is attached.
 */
package com.zenmebex.android;

import com.actionbarsherlock.app.SherlockListFragment;
import com.zenmebex.android.data.configuration.Design;
import com.zenmebex.android.data.configuration.Gathering;

/**
 * Base of the app's list fragments: the gathering of the screen that holds them.
 */
public class ListFragment extends SherlockListFragment {

    public Gathering getActiveGathering() {
        return Gathering.getActive(getActivity());
    }

    public Gathering getGathering() {
        return getActiveGathering();
    }

    public Design getGatheringDesign() {
        return getActiveGathering().getDesign();
    }
}
