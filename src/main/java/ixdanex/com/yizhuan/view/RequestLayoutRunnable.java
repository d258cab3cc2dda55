/*
 * Runnable whose only action is asking the given HorizontalListView for a fresh layout pass.
 */
package ixdanex.com.yizhuan.view;

class RequestLayoutRunnable implements Runnable {
	     final HorizontalListView listView;

		RequestLayoutRunnable(HorizontalListView listView) {
			this.listView = listView;
		}

		@Override
        public void run() {
            listView.requestLayout();
        }
    }
