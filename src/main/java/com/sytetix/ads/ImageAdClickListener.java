/*
 * Handles a click by logging a Default_Image click event labelled with the link and value 0, then
 * opening the link with a view intent.
 */
package com.sytetix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sytetix.ads.util.TrackerHelper;

/**
 * A click on the default image ad opens its link.
 */
final class ImageAdClickListener implements View.OnClickListener {
	private final Uri uri;
	private final Context context;

	ImageAdClickListener(DefaultImageAdView adView, Uri uri, Context context) {
		this.uri = uri;
		this.context = context;
	}

	public void onClick(View view) {
		TrackerHelper.trackEvent(TrackerHelper.Categroy.Default_Image, TrackerHelper.Action.Clicked_Successful,
				uri.toString(), 0);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The context need not be an activity, and starting an activity from a context that is not
		// an activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
