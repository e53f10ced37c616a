/*
 * Builds styled comment text from the comment strings that the mappings store.
 */
package com.zenmebex.android.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.ColorMap.TextColor;

public class Strings {

    /**
     * Reads the mappings' comment encoding: entries "id|author||text" or "id|text" joined by "|||".
     * Each comment becomes a line, its author bold in the SECONDARY colour and its text in TERTIARY.
     * A commentCount above the number of entries adds a first line with that count.
     */
    public SpannableString buildSpannableComments(String comments, int commentCount, ColorMap colorMap) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null comments string throws here. An empty one yields a single entry, which gives a
        // single empty line.
        String[] entries = comments.split("\\|\\|\\|");
        // For example, a count of 5 with 2 entries puts "5 comments" first.
        if (commentCount > entries.length) {
            append(builder, commentCount + " comments", colorMap.getColor(TextColor.TERTIARY.colorName), false);
        }
        for (String entry : entries) {
            // Everything up to and including the first '|' is dropped. "4|Ann||Great" becomes
            // "Ann||Great". An entry with no '|' is kept whole, since indexOf returns -1.
            String comment = entry.substring(entry.indexOf('|') + 1);
            int authorEnd = comment.indexOf("||");
            // A newline goes before every part except the very first, so the text never starts
            // with an empty line.
            if (builder.length() > 0) builder.append('\n');
            if (authorEnd >= 0) {
                append(builder, comment.substring(0, authorEnd), colorMap.getColor(TextColor.SECONDARY.colorName), true);
                builder.append(": ");
                // "Ann||Great" appears as a bold "Ann", then ": ", then "Great". Without "||", the
                // whole text is treated as the comment.
                comment = comment.substring(authorEnd + 2);
            }
            append(builder, comment, colorMap.getColor(TextColor.TERTIARY.colorName), false);
        }
        return new SpannableString(builder);
    }

    private static void append(SpannableStringBuilder builder, String text, int color, boolean bold) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
