/*
 * Click handler that finishes ApprenticeExplainDetailActivity, whatever view fired the click.
 */
package ixdanex.com.yizhuan.activity;

import android.view.View;

class ExplainDetailCloseListener implements View.OnClickListener {

    final ApprenticeExplainDetailActivity activity;

    ExplainDetailCloseListener(ApprenticeExplainDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
