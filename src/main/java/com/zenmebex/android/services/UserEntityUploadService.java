/*
 * On each intent, uploads the queue of the active gathering by running the processor that
 * ResourceUpload builds.
 */
package com.zenmebex.android.services;

import android.app.IntentService;
import android.content.Intent;

import com.zenmebex.android.api.ResourceUpload;
import com.zenmebex.android.data.configuration.Gathering;

/**
 * Sends the active gathering's upload queue to its server.
 */
public class UserEntityUploadService extends IntentService {

    public UserEntityUploadService() {
        super("UserEntityUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Gathering gathering = Gathering.getActive(this);
        // The processor runs on the IntentService worker thread, one intent at a time, so its work
        // stays off the main thread.
        ResourceUpload.createUploadProcessor(gathering, getContentResolver(), getResources()).run();
    }
}
