/*
 * Shows a static about page: onCreate inflates the layout, tints the status bar and wires the back
 * image to onBackPressed, which finishes the activity. onResume and onPause bracket the visible
 * period with MobclickAgent page and session calls keyed by title.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.StatusBarUtil;

/**
 * 功能：关于我们
 */

public class AboutUsActivity extends AutoLayoutActivity {
    private ImageView backView;

    /**
     * Page name passed to both onPageStart and onPageEnd; the two must match for the visit to be
     * paired.
     */
    private String title="关于我们";  //用于统计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_aboutus);
        StatusBarUtil.setColor(this);

        backView = (ImageView) findViewById(R.id.iv_aboutus_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutUsActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(title);  //统计activity名称
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title);
        MobclickAgent.onPause(this);
    }
}
