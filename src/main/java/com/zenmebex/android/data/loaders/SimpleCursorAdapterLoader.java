/*
 * Subclasses supply the adapter, its view binder and the query parts. onCreateLoader turns those
 * parts into a CursorLoader on contentUri, and each cursor it finishes with is swapped into the
 * adapter.
 */
package com.zenmebex.android.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader callbacks that query one content URI and feed the rows to the adapter they make. A screen
 * hands them to its LoaderManager and getAdapter() to its list.
 */
public abstract class SimpleCursorAdapterLoader implements LoaderManager.LoaderCallbacks<Cursor> {
	final Context context;
	final Uri contentUri;
	final SimpleCursorAdapter adapter;

	public SimpleCursorAdapterLoader(Context context, int itemResourceId, Uri contentUri) {
		this.context = context;
		this.contentUri = contentUri;
		// Both factory methods run inside this constructor, before a subclass's own fields are
		// set, so their implementations must not rely on those fields.
		adapter = createAdapter(context, itemResourceId);
		adapter.setViewBinder(createViewBinder());
	}

	protected abstract SimpleCursorAdapter createAdapter(Context context, int itemResourceId);

	/**
	 * Fills the query's parts; selection clauses are joined with AND, sort orders with commas.
	 */
	protected abstract void prepareQuery(Bundle arguments, List<String> projection, List<String> selection,
			List<String> selectionArgs, List<String> sortOrder);

	protected abstract SimpleCursorAdapter.ViewBinder createViewBinder();

	public SimpleCursorAdapter getAdapter() {
		return adapter;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
		List<String> projection = new ArrayList<String>();
		List<String> selection = new ArrayList<String>();
		List<String> selectionArgs = new ArrayList<String>();
		List<String> sortOrder = new ArrayList<String>();
		// An empty list becomes null, meaning all columns, no filter, no arguments or the default
		// order. For example, selection kind = ? and removed_at IS NULL joins to "kind = ? AND
		// removed_at IS NULL".
		prepareQuery(arguments, projection, selection, selectionArgs, sortOrder);
		return new CursorLoader(context, contentUri,
				projection.isEmpty() ? null : projection.toArray(new String[projection.size()]),
				selection.isEmpty() ? null : TextUtils.join(" AND ", selection),
				selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]),
				sortOrder.isEmpty() ? null : TextUtils.join(", ", sortOrder));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor leaves the old cursor open; the loader owns it and closes it.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Lets go of the cursor before the loader closes it, so the list never reads a closed
		// cursor.
		adapter.swapCursor(null);
	}
}
