package ixdanex.com.yizhuan.activity;

import android.view.View;

class SkillCloseListener implements View.OnClickListener {

    final ApprenticeSkillActivity activity;

    SkillCloseListener(ApprenticeSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any click closes the skill page, whichever view sent it.
        activity.finish();
    }
}
