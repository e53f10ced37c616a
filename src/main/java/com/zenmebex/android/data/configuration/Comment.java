/*
 * Gson data for one comment: its id, its author and its text.
 */
package com.zenmebex.android.data.configuration;

public class Comment {
    Long id;
    Author author;
    String text;

    public Long getId() {
        return id;
    }

    public Author getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }
}
