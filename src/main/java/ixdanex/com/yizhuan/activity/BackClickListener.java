/*
 * Click handler that closes LearnMakeMoneyActivity by finishing it, whatever view was clicked.
 */
package ixdanex.com.yizhuan.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final LearnMakeMoneyActivity activity;

    BackClickListener(LearnMakeMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }
}
