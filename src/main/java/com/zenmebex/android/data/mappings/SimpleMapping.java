/*
 * Stores the one record class that a concrete mapping passes to its constructor and returns it
 * from getRecordClass. Subclasses still supply getContentUri themselves.
 */
package com.zenmebex.android.data.mappings;

import com.zenmebex.android.data.IMapping;

/**
 * A mapping of one record class.
 */
public abstract class SimpleMapping implements IMapping {
    private final Class<? extends IJsonRecord> recordClass;

    public SimpleMapping(Class<? extends IJsonRecord> recordClass) {
        this.recordClass = recordClass;
    }

    @Override
    public Class<? extends IJsonRecord> getRecordClass() {
        return recordClass;
    }
}
