/*
 * Handles the bill-type tab group: it highlights the chosen tab, sets the activity's stype code,
 * then resets paging to page 1 and reloads. The codes are rb_bill_all 0, rb_bill_read 1,
 * rb_bill_apprentice 2, rb_bill_redbao 3 and rb_bill_withdraw -1. needsReset and pageIndex are
 * written before loadData is called.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.RadioGroup;

import ixdanex.com.yizhuan.R;

class BillFilterListener implements RadioGroup.OnCheckedChangeListener {

    final BillActivity activity;

    BillFilterListener(BillActivity billActivity) {
        this.activity = billActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_bill_all:
                activity.updateTabColor(R.id.rb_bill_all);
                activity.stype = 0;
                break;
            case R.id.rb_bill_read:
                activity.updateTabColor(R.id.rb_bill_read);
                activity.stype = 1;
                break;
            case R.id.rb_bill_apprentice:
                activity.updateTabColor(R.id.rb_bill_apprentice);
                activity.stype = 2;
                break;
            case R.id.rb_bill_withdraw:
                activity.updateTabColor(R.id.rb_bill_withdraw);
                activity.stype = -1;
                break;
            case R.id.rb_bill_redbao:
                activity.updateTabColor(R.id.rb_bill_redbao);
                activity.stype = 3;
                break;
            default:
                break;
        }

        // An unknown id keeps the old stype but still reloads from page 1.
        activity.needsReset = true;
        activity.pageIndex = 1;
        activity.loadData();
    }
}
