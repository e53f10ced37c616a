/*
 * Maps a social feed JSON record into ContentValues for the feed table that SocialFeedListLoader
 * reads, writing to whatever URI the constructor is given. Author fields become separate columns,
 * and the comment list is packed into one delimited comments string.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmebex.android.data.configuration.Author;
import com.zenmebex.android.data.configuration.Comment;
import com.zenmebex.android.data.configuration.Gathering;

import java.util.List;
import java.util.Map;

public class SocialFeedMapping extends SimpleMapping {
	/**
	 * Fixed at construction; getContentUri returns it for every record class and gathering.
	 */
	private Uri contentUri;

	@Override
	public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
		return contentUri;
	}

	public SocialFeedMapping(Uri uri){
		super(Record.class);

		contentUri = uri;
	}

	public static class Record implements IJsonRecord {
		Long id;
		String kind;
		String title;
		Author author;
		List<Comment> comments;
		String created_at;
		Long owner_id;
		String owner_type;
		
		@Override
		public ContentValues toContentValues(Resources resources, Gathering gathering) {
			ContentValues values = new ContentValues(10);
			// The feed id goes to entity_id, not _id, and this is the column the list loader sorts
			// on.
			values.put("entity_id", id);
			values.put("kind", kind);
			values.put("title", title);
			values.put("owner_id", owner_id);
			values.put("owner_type", owner_type);
			values.put("created_at", created_at);

			// Null author parts are left out of the values. A null author_link or author_photo_url
			// in the table makes the loader use the secondary colour or the placeholder image.
			if (author != null) {
				if (author.getName() != null) values.put("author_name", author.getName());
				if (author.getLink() != null) values.put("author_link", author.getLink());
				if (author.getPhoto() != null) values.put("author_photo_url", author.getPhoto().getUrl());
			}
			
			// A missing or empty list stores null, and the list loader then hides the comments view.
			if (comments != null && comments.size() > 0) {
				values.put("comments", buildComments(comments));
			} else {
				values.putNull("comments");
			}

			return values;
		}

		/**
		 * Uses the same id|author||text format joined by ||| as the post mapping. Comment 1 by Bo
		 * saying Yes and comment 2 with no author saying No give 1|Bo||Yes|||2|No.
		 */
		public String buildComments(List<Comment> comments) {
			StringBuilder commentsString = new StringBuilder();

			for(int i = 0; i < comments.size(); i++) {
				Comment comment = comments.get(i);
				commentsString.append(comment.getId()).append("|");

				if (comment.getAuthor() != null && comment.getAuthor().getName() != null) {
					commentsString.append(comment.getAuthor().getName()).append("||");
				}

				if (!comment.getText().isEmpty()) {
					commentsString.append(comment.getText());
				}

				if (i+1 < comments.size()) {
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
