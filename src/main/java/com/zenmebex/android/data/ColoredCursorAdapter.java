/*
 * Binds cursor rows to views and, on every bind, first applies the design colour that textColors
 * chooses, by view id, for each text view.
 */
package com.zenmebex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.ColorMap.TextColor;
import com.zenmebex.android.util.UI;

import java.util.Map;

/**
 * Colours the mapped text views from the design on every bind, before the view binder runs, so a
 * recycled row starts from its default colours.
 */
public class ColoredCursorAdapter extends SimpleCursorAdapter {
    final ColorMap colorMap;
    final Map<Integer, TextColor> textColors;

    public ColoredCursorAdapter(ColorMap colorMap, Map<Integer, TextColor> textColors, Context context, int layout,
                                Cursor cursor, String[] from, int[] to) {
        // Flags 0 registers no content observer; a new cursor arrives only through swapCursor, as
        // SimpleCursorAdapterLoader does.
        super(context, layout, cursor, from, to, 0);
        this.colorMap = colorMap;
        this.textColors = textColors;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Runs before super.bindView, so a view binder can still change a colour for a single row.
        UI.setTextColors(colorMap, view, textColors);
        super.bindView(view, context, cursor);
    }
}
