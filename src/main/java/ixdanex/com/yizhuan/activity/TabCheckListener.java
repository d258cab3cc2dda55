/*
 * Switches the main screen's bottom tabs inside a single fragment transaction: it hides the
 * fragments, then adds or shows the selected one in the rl_mian_container layout. Each of the four
 * fragments is created on its first selection and stored on MainActivity, so later selections only
 * show that same instance.
 */
package ixdanex.com.yizhuan.activity;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.fragment.ApprenticeFragment;
import ixdanex.com.yizhuan.fragment.HomeFragment;
import ixdanex.com.yizhuan.fragment.MineFragment;
import ixdanex.com.yizhuan.fragment.TransmitFragment;

/**
 * 底部标签点击事件监听器
 */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    TabCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Everything is hidden first so that only the selected fragment is visible after commit.
        // hideFragments receives this same transaction, so its hides are applied together with the
        // add or show below.
        activity.hideFragments(transaction);
        switch (checkedId) {
            case R.id.rb_main_home:
                // A null field means this tab has never been opened: a new fragment is created,
                // added and kept on the activity. Otherwise the stored fragment is shown again,
                // which keeps its state.
                if (activity.homeFragment == null) {
                    activity.homeFragment = new HomeFragment();
                    transaction.add(R.id.rl_mian_container, activity.homeFragment);
                } else {
                    transaction.show(activity.homeFragment);
                }
                break;
            case R.id.rb_main_transmit:
                if (activity.transmitFragment == null) {
                    activity.transmitFragment = new TransmitFragment();
                    transaction.add(R.id.rl_mian_container, activity.transmitFragment);
                } else {
                    transaction.show(activity.transmitFragment);
                }
                break;
            case R.id.rb_main_apprentice:
                if (activity.apprenticeFragment == null) {
                    activity.apprenticeFragment = new ApprenticeFragment();
                    transaction.add(R.id.rl_mian_container, activity.apprenticeFragment);
                } else {
                    transaction.show(activity.apprenticeFragment);
                }
                break;
            case R.id.rb_main_mine:
                if (activity.mineFragment == null) {
                    activity.mineFragment = new MineFragment();
                    transaction.add(R.id.rl_mian_container, activity.mineFragment);
                } else {
                    transaction.show(activity.mineFragment);
                }
                break;
        }
        // A single commit applies the hides and the add or show together. A checked id that
        // matches none of the cases commits with only the hides.
        transaction.commit();
    }
}
