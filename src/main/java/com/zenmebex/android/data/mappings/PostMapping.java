/*
 * Maps a post JSON record into ContentValues for the post table of one gathering, whose URI
 * PostProvider builds from the gathering id. Author fields are flattened into separate columns,
 * and the comment list is packed into one delimited string in recent_comments.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmebex.android.data.configuration.Author;
import com.zenmebex.android.data.configuration.Comment;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.PostProvider;

import java.util.List;
import java.util.Map;

public class PostMapping extends SimpleMapping {
    public PostMapping() {
        super(Record.class);
    }

    @Override
    public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
        return PostProvider.getContentUri(gathering.getId());
    }

    public static class Record implements IJsonRecord {
        Long id;
        String text;
        String title;
        Author author;
        String created_at;
        Integer comment_count;
        List<Comment> comments;

        @Override
        public ContentValues toContentValues(Resources resources, Gathering gathering) {
            ContentValues values = new ContentValues(10);
            // The record id is stored as _id, the row key, rather than in a separate column.
            values.put("_id", id);
            values.put("text", text);
            values.put("title", title);
            values.put("created_at", created_at);
            values.put("comment_count", comment_count);

            // Author parts that are null are left out of the values entirely rather than put as
            // null. An update then keeps the column's current value, and an insert uses the column
            // default.
            if (author != null) {
                if (author.getName() != null)
                    values.put("author_name", author.getName());
                if (author.getLink() != null)
                    values.put("author_link", author.getLink());
                if (author.getPhoto() != null)
                    values.put("author_photo_url", author.getPhoto().getUrl());
            }

            // A missing or empty comment list stores null in recent_comments.
            if (comments != null && comments.size() > 0) {
                values.put("recent_comments", buildComments(comments));
            } else {
                values.putNull("recent_comments");
            }

            return values;
        }

        /**
         * Packs comments as id|author||text, joined by |||. For example, comment 5 by Ann saying
         * Hi and comment 6 with no author saying Ok give 5|Ann||Hi|||6|Ok. An author without a
         * name adds no || marker, and no separator follows the last comment.
         */
        public String buildComments(List<Comment> comments) {
            StringBuilder commentsString = new StringBuilder();

            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                commentsString.append(comment.getId()).append("|");

                if (comment.getAuthor() != null && comment.getAuthor().getName() != null) {
                    commentsString.append(comment.getAuthor().getName()).append("||");
                }

                if (!comment.getText().isEmpty()) {
                    commentsString.append(comment.getText());
                }

                if (i + 1 < comments.size()) {
                    commentsString.append("|||");
                }
            }
            return commentsString.toString();
        }

        @Override
        public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
            return null;
        }
    }
}
