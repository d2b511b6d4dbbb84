package com.briberix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the photo wall.
 */
public class OptimizeGridView extends GridView {

	public OptimizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
