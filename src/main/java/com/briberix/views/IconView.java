package com.briberix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.briberix.R;

/**
 * A focusable tile of the main menu: an image, its text, and a selector frame drawn over them.
 */
public class IconView extends FrameLayout {
	public ImageView image;
	public TextView text;
	public ImageView selector;

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.icon_view, this);
		image = findViewById(R.id.icon_image);
		text = findViewById(R.id.icon_text);
		selector = findViewById(R.id.icon_selector);
		setFocusable(true);
	}
}
