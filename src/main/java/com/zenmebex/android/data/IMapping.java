/*
 * ResourceDependency parses server JSON into getRecordClass and bulk inserts each record class,
 * nested ones included, under the URI getContentUri returns for it.
 */
package com.zenmebex.android.data;

import android.net.Uri;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.IJsonRecord;

/**
 * How the server's JSON records of one resource are read, and under which content URI they are
 * stored.
 */
public interface IMapping {
    Class<? extends IJsonRecord> getRecordClass();

    Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering);
}
