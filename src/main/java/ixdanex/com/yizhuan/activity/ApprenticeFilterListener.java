/*
 * Reacts to the apprentice filter radio group by logging an analytics event and setting the
 * activity's tdState code, then restarting paging at page 1 and re-requesting the list. tdState,
 * needReload and pageIndex are all written before requestDetail is called.
 */
package ixdanex.com.yizhuan.activity;

import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.R;

class ApprenticeFilterListener implements RadioGroup.OnCheckedChangeListener {

    final ApprenticeDetailActivity activity;

    ApprenticeFilterListener(ApprenticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_apprentice_all:
                MobclickAgent.onEvent(activity, activity.pageName + "点击所有徒弟");
                // Going by the event names, an empty string selects all apprentices, "1" valid
                // ones and "2" invalid ones.
                activity.tdState = "";
                break;
            case R.id.rb_apprentice_yes:
                MobclickAgent.onEvent(activity, activity.pageName + "点击有效徒弟");
                activity.tdState = "1";
                break;
            case R.id.rb_apprentice_no:
                MobclickAgent.onEvent(activity, activity.pageName + "点击无效徒弟");
                activity.tdState = "2";
                break;
            default:
                break;
        }

        // Also runs for an unknown id, which reloads with the previous tdState.
        activity.needReload = true;
        activity.pageIndex = 1;
        activity.requestDetail();

    }
}
