/*
 * Lays out one horizontal row on black: an optional icon, white text, and an optional light grey
 * brand label. A null icon or brand just leaves that view out.
 */
package com.sytetix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The default text ad: its icon, its text and its brand in one row.
 */
final class DefaultAdContainer extends LinearLayout {
	DefaultAdContainer(Context context, String text, Bitmap icon, String brand) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.BLACK);
		if (icon != null) {
			ImageView iconView = new ImageView(context);
			iconView.setImageBitmap(icon);
			addView(iconView);
		}
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setText(text);
		// Width 0 with weight 1 makes the text take whatever width the icon and brand leave, which
		// pushes the brand to the right end.
		addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (brand != null) {
			TextView brandView = new TextView(context);
			brandView.setTextColor(Color.LTGRAY);
			brandView.setText(brand);
			addView(brandView);
		}
	}
}
