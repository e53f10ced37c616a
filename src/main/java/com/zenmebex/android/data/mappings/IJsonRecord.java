/*
 * Implemented by each mapping's Record. ResourceDependency.store calls toContentValues to build
 * the row and stores any associated lists first, each under the URI the mapping gives for that
 * class.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;

import com.zenmebex.android.data.configuration.Gathering;

import java.util.List;
import java.util.Map;

/**
 * One JSON record from the server, as a row of its table.
 */
public interface IJsonRecord {
    ContentValues toContentValues(Resources resources, Gathering gathering);

    /**
     * Records nested in this one that are stored in tables of their own, by record class; or null.
     */
    Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords();
}
