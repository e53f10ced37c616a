/*
 * Shows the placeholder at once, then opens the URL and decodes the image on the AsyncTask thread
 * pool and shows it on the main thread. imageUrl holds the most recent request, and each task
 * checks its own url against it before showing a result.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenmebex.android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows an image from the web: the placeholder first, then the downloaded image.
 * Only the last URL set is shown, so a recycled row never shows an earlier row's image.
 */
public class WebImageView extends ImageView {
	String imageUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the current drawable as the placeholder.
	 */
	public void setImageURL(String url) {
		// If no drawable is set yet, the placeholder is null and the view stays blank until the
		// download ends.
		setImageURL(url, getDrawable());
	}

	public void setImageURL(final String url, Drawable placeholder) {
		imageUrl = url;
		setImageDrawable(placeholder);
		// THREAD_POOL_EXECUTOR lets several downloads run side by side instead of queueing on the
		// serial default executor.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override protected Bitmap doInBackground(Void... params) {
				try (InputStream image = new URL(url).openStream()) {
					return BitmapFactory.decodeStream(image);
				} catch (IOException e) {
					Log.printStackTrace(e);
					// On an IOException, or when decodeStream yields null, onPostExecute skips the
					// update, so the placeholder stays.
					return null;
				}
			}

			@Override protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(imageUrl)) setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
