/*
 * Builds a vertical LinearLayout with one child per adapter row and throws all children away and
 * inflates them again on every change. Change notices are funnelled through a single Runnable on a
 * main-looper Handler, so a burst of notices in one pass leads to one rebuild.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that does not scroll: every row of its adapter stands in it, for use inside a scrolling
 * screen. The rows are made again whenever the adapter's data changes.
 */
public class StaticListView extends LinearLayout {
	ListAdapter adapter;
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single shared instance lets removeCallbacks find a pending rebuild. A new Runnable each
	 * time could not be cancelled.
	 */
	final Runnable fill = new Runnable() {
		@Override public void run() {
			fillRows();
		}
	};
	// A cursor adapter tells of a new cursor before it has found its columns, so the rows are made
	// once the change is over.
	final DataSetObserver observer = new DataSetObserver() {
		@Override public void onChanged() {
			// Dropping any queued fill before posting collapses repeated notices into one rebuild.
			handler.removeCallbacks(fill);
			handler.post(fill);
		}

		@Override public void onInvalidated() {
			// Invalidation rebuilds like a change. If the adapter then reports no rows, the layout
			// is left empty.
			onChanged();
		}
	};

	public StaticListView(Context context) {
		this(context, null);
	}

	public StaticListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering stops the old adapter from scheduling rebuilds over the new one's rows. A
		// null adapter throws on the next line.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fillRows();
	}

	void fillRows() {
		removeAllViews();
		// getView always receives a null convertView, so nothing is recycled and every rebuild
		// inflates each row anew.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	/**
	 * The cursor adapter for a StaticListView's rows.
	 */
	public static class SimpleCursorAdapter extends android.support.v4.widget.SimpleCursorAdapter {
		public SimpleCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
			super(context, layout, cursor, from, to, flags);
		}
	}
}
