package com.briberix.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades a page as it slides away from the centre of the pager.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.8f;
	private static final float MIN_ALPHA = 0.4f;

	@Override
	public void transformPage(View page, float position) {
		// position is 0 for the centred page, -1 or 1 for one page off to either side.
		float distance = Math.min(1f, Math.abs(position));
		float scale = 1f - (1f - MIN_SCALE) * distance;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
	}
}
