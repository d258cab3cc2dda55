/*
 * Each tab gets its own listener holding its index; a click makes the strip's pager show that
 * page.
 */
package ixdanex.com.yizhuan.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final int position;
	final PagerSlidingTabStrip strip;

	TabClickListener(PagerSlidingTabStrip strip, int position) {
		this.strip =strip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.pager.setCurrentItem(position);
	}
}
