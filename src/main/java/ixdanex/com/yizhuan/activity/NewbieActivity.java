/*
 * Tutorial menu screen whose rows each open a help page. initViews makes this activity the click
 * listener for the back button and six rows. onClick maps the clicked view id to a destination.
 * One row opens LearnMakeMoneyActivity and one opens ApprenticeSkillActivity. Four open
 * DayMakeMoneyActivity, told apart only by an integer "content" extra. onResume and onPause report
 * the start and end of the page visit for analytics.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.StatusBarUtil;

public class NewbieActivity extends AutoLayoutActivity implements View.OnClickListener
{
    private ImageView backButton;
    private RelativeLayout oneMinuteLayout;
    private RelativeLayout dayMoneyLayout;
    private RelativeLayout apprenticeLayout;
    private RelativeLayout apprenticeMoneyLayout;
    private RelativeLayout withdrawLayout;
    private RelativeLayout faqLayout;
    /**
     * The label under which analytics records visits to this screen.
     */
    private String pageName = "新手教程";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newbie);
        StatusBarUtil.setColor(this);
        initViews();
    }

    /**
     * Every row gets this activity as its listener. The switch in onClick has no default branch,
     * so a row added here also needs its own case there, or tapping it does nothing.
     */
    private void initViews()
    {
        backButton = (ImageView)findViewById(R.id.iv_newbie_back);
        backButton.setOnClickListener(this);
        oneMinuteLayout = (RelativeLayout)findViewById(R.id.rl_newbie_one_minute);
        oneMinuteLayout.setOnClickListener(this);
        dayMoneyLayout = (RelativeLayout)findViewById(R.id.rl_newbie_day_make_money_100);
        dayMoneyLayout.setOnClickListener(this);
        apprenticeLayout = (RelativeLayout)findViewById(R.id.rl_newbie_get_more_apprentice);
        apprenticeLayout.setOnClickListener(this);
        apprenticeMoneyLayout = (RelativeLayout)findViewById(R.id.rl_newbie_apprentice_make_money);
        apprenticeMoneyLayout.setOnClickListener(this);
        withdrawLayout = (RelativeLayout)findViewById(R.id.rl_newbie_widthdraw_manager);
        withdrawLayout.setOnClickListener(this);
        faqLayout = (RelativeLayout)findViewById(R.id.rl_newbie_faq);
        faqLayout.setOnClickListener(this);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same pageName, so analytics can pair
        // them into one visit.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_newbie_back:
                finish();
                break;
            case R.id.rl_newbie_one_minute:
                // This row starts its screen without any extras.
                startActivity(new Intent(this,LearnMakeMoneyActivity.class));
                break;
            case R.id.rl_newbie_day_make_money_100:
                // DayMakeMoneyActivity serves four rows. The content value (11 here, then 12, 13
                // and 14 below) is the only difference between their intents.
                Intent dayMoneyIntent = new Intent(this,DayMakeMoneyActivity.class);
                dayMoneyIntent.putExtra("content",11);
                startActivity(dayMoneyIntent);
                break;
            case R.id.rl_newbie_get_more_apprentice:
                // ApprenticeSkillActivity receives content 9 under the same extra key.
                Intent apprenticeIntent = new Intent(this,ApprenticeSkillActivity.class);
                apprenticeIntent.putExtra("content",9);
                startActivity(apprenticeIntent);
                break;
            case R.id.rl_newbie_apprentice_make_money:
                Intent apprenticeMoneyIntent = new Intent(this,DayMakeMoneyActivity.class);
                apprenticeMoneyIntent.putExtra("content",12);
                startActivity(apprenticeMoneyIntent);
                break;
            case R.id.rl_newbie_widthdraw_manager:
                Intent withdrawIntent = new Intent(this,DayMakeMoneyActivity.class);
                withdrawIntent.putExtra("content",13);
                startActivity(withdrawIntent);
                break;
            case R.id.rl_newbie_faq:
                Intent faqIntent = new Intent(this,DayMakeMoneyActivity.class);
                faqIntent.putExtra("content",14);
                startActivity(faqIntent);
                break;
        }

    }
}
