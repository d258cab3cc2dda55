/*
 * Relays adapter notifications to a HorizontalListView: a change sets its dataChanged flag under
 * the view's lock, an invalidation calls reset; both then redraw and re-layout the view.
 */
package ixdanex.com.yizhuan.view;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
      final HorizontalListView listView;

	AdapterDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

      @Override
      public void onChanged() {
          synchronized (listView) {
              listView.dataChanged = true;
          }
          listView.invalidate();
          listView.requestLayout();
      }
      @Override
      public void onInvalidated() {
    	  listView.reset();
    	  listView.invalidate();
    	  listView.requestLayout();
      }
  }
