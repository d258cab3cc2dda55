/*
 * Shows two leaderboards, one for read counts and one for invited apprentices, both fetched from
 * one endpoint and switched by a radio group, plus a countdown to the daily 22:00 settlement. The
 * check listener, the network-change callback and the initial setup all lead into loadRanking.
 * loadRanking posts a request whose RankingCallback parses the JSON into the matching bean, fills
 * the three podium slots and the self-rank line, and installs a fresh list adapter. rankingType is
 * the shared state that decides which bean is parsed and lets stale responses be dropped. A Timer
 * started in onCreate ticks every second and hops to the UI thread; onDestroy cancels it and
 * unregisters the network listener.
 */
package ixdanex.com.yizhuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.adapter.ApprenticeRankingAdapter;
import ixdanex.com.yizhuan.adapter.ReadRankingAdapter;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.ApprenticeRankingListBean;
import ixdanex.com.yizhuan.domain.ReadRankingListBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PhotoLoader;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.CircleImageView;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.LoadProgressDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.NonScrollListView;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class RankingListActivity extends AutoLayoutActivity implements View.OnClickListener,NetBroadcastReceiver.NetChangeListener {
    private ImageView backButton;
    private RadioGroup rankingGroup;
    private RadioButton readRadio;
    private RadioButton apprenticeRadio;
    private TextView selfRankView;
    private CircleImageView firstAvatarView;
    private CircleImageView secondAvatarView;
    private CircleImageView thirdAvatarView;
    private TextView firstNameView;
    private TextView secondNameView;
    private TextView thirdNameView;
    private TextView firstReadNumView;
    private TextView secondReadNumView;
    private TextView thirdReadNumView;
    private TextView firstBonusView;
    private TextView secondBonusView;
    private TextView thirdBonusView;
    private NonScrollListView rankingList;
    int rankingType = 0; //排行榜类型，阅读排行榜 or 徒弟排行榜
    /**
     * Shown at the start of each loadRanking call and dismissed by the callback, either on error
     * or after a response for the current type has been rendered.
     */
    private LoadingDialog progressDialog;
    private TextView netTipView;
    /**
     * Created in startCountdown and cancelled in onDestroy; without the cancel its thread would
     * keep posting ticks after the activity is gone.
     */
    private Timer timer;
    TextView countdownView;
    /**
     * Filled once by startCountdown; for example, 22:30:15 gives 81015.
     */
    long secondsOfDay; //当前时分秒转换为以秒为单位
    long deadlineSeconds = 79200; //22:00结算时间 22*60*60=79200
    /**
     * Each change of the checked button rewrites rankingType before reloading, so a response still
     * in flight for the other board fails the type check in RankingCallback. Any other checked id
     * leaves the state unchanged and loads nothing.
     */
    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_ranking_read:
                    rankingType = 0;
                    loadRanking(rankingType);
                    break;
                case R.id.rb_ranking_apprentice:
                    rankingType = 1;
                    loadRanking(rankingType);
                    break;
            }
        }
    };
    /**
     * Page name reported to the analytics SDK in onResume and onPause.
     */
    private String pageTitle="排行";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rankinglist);
        StatusBarUtil.setColor(this);
        initViews();
        startCountdown();
    }

    /**
     * Splits the current local time into hour, minute and second with three formatters, converts
     * it to seconds since midnight, and moves the deadline a day forward once 22:00 has passed. At
     * 22:30:15, secondsOfDay is 79200+1800+15 = 81015 and deadlineSeconds becomes 79200+86400 =
     * 165600. At 10:00:00 they are 36000 and 79200. Only onCreate calls this, so the 86400 is
     * added at most once per activity instance.
     */
    private void startCountdown() {
        SimpleDateFormat h = new SimpleDateFormat("HH");
        SimpleDateFormat m = new SimpleDateFormat("mm");
        SimpleDateFormat s = new SimpleDateFormat("ss");
        Date date = new Date(System.currentTimeMillis());
        String hourOfCurrentDay = h.format(date);
        String minute = m.format(date);
        String seconds = s.format(date);
        // 计算当前时分秒转换为以秒为单位
        secondsOfDay = Integer.parseInt(hourOfCurrentDay) * 60 * 60 + Integer.parseInt(minute) * 60 + Integer.parseInt(seconds);
        //22:00之后，结算时间顺延到次日22:00
        if (Integer.parseInt(hourOfCurrentDay) >= 22 && Integer.parseInt(hourOfCurrentDay) <= 24) {
            deadlineSeconds += 86400;
        }
        // The TimerTask runs on the Timer's background thread, first after one second and then
        // every second; CountdownTimerTask forwards each tick to the UI thread.
        timer = new Timer();
        timer.schedule(new CountdownTimerTask(), 1000, 1000);
    }

    /**
     * NetBroadcastReceiver calls this on each registered listener. Network state 1 shows the
     * network tip; any other state hides it and reloads the board that is currently selected.
     */
    @Override
    public void onNetChange() {
        if (NetworkUtils.getNetWorkState(this.getApplication()) == 1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
            loadRanking(rankingType);
        }
    }

    private void initViews() {
        // Adds this activity to the static listener list; onDestroy removes it again, and without
        // that step the list would keep holding the destroyed activity.
        NetBroadcastReceiver.listeners.add(this);
        netTipView = (TextView) findViewById(R.id.tv_net);
        // The initial tip visibility comes from the application-wide state rather than a fresh
        // query; later changes arrive through onNetChange.
        if (MyApplication.getInstance().networkState == 1) {
            netTipView.setVisibility(View.VISIBLE);
        } else {
            netTipView.setVisibility(View.GONE);
        }
        // Must exist before any loadRanking call, including the one triggered by checking the
        // radio button a few steps below.
        progressDialog=new LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.iv_ranking_back);
        backButton.setOnClickListener(this);
        rankingGroup = (RadioGroup) findViewById(R.id.rg_ranking);
        rankingGroup.setOnCheckedChangeListener(checkListener);
        readRadio = (RadioButton) findViewById(R.id.rb_ranking_read);
        apprenticeRadio = (RadioButton) findViewById(R.id.rb_ranking_apprentice);
        // The check listener is already attached, so this fires it: rankingType becomes 1 and the
        // apprentice board is requested before the remaining views are looked up.
        apprenticeRadio.setChecked(true);
        selfRankView = (TextView) findViewById(R.id.tv_ranking_ranking_oneself);
        countdownView = (TextView) findViewById(R.id.tv_ranking_countdown);
        firstAvatarView = (CircleImageView) findViewById(R.id.civ_ranking_first_avator);
        secondAvatarView = (CircleImageView) findViewById(R.id.civ_ranking_second_avator);
        thirdAvatarView = (CircleImageView) findViewById(R.id.civ_ranking_third_avator);

        firstNameView = (TextView) findViewById(R.id.tv_ranking_first_name);
        secondNameView = (TextView) findViewById(R.id.tv_ranking_second_name);
        thirdNameView = (TextView) findViewById(R.id.tv_ranking_third_name);
        firstReadNumView = (TextView) findViewById(R.id.tv_ranking_first_readnum);
        secondReadNumView = (TextView) findViewById(R.id.tv_ranking_second_readnum);
        thirdReadNumView = (TextView) findViewById(R.id.tv_ranking_third_readnum);
        firstBonusView = (TextView) findViewById(R.id.tv_ranking_first_bonus);
        secondBonusView = (TextView) findViewById(R.id.tv_ranking_second_bonus);
        thirdBonusView = (TextView) findViewById(R.id.tv_ranking_third_bonus);
        rankingList = (NonScrollListView) findViewById(R.id.lv_ranking);
        rankingList.setFocusable(false);
        // Loads whichever type rankingType holds at this point, which the checked button above has
        // already set to 1.
        loadRanking(rankingType);
    }

    /**
     * Maps the type to the server's codes value (0 is the read board, 1 the apprentice board,
     * anything else falls back to the read board) and posts it with the stored user id and access
     * token. The callback receives the requested type as a copy rather than reading rankingType,
     * so it can later tell whether the user has switched boards in the meantime.
     */
    final void loadRanking(int type) {
        progressDialog.show();
        String codes = null;
        switch (type) {
            case 0: //阅读排行榜
                codes = "paihang_index";
                break;
            case 1: //邀请徒弟排行榜
                codes = "paihang_st";
                break;
            default:
                codes = "paihang_index";
                break;
        }
        // Missing preferences fall back to uid 0 and an empty token, and the request is still sent
        // with those values.
        int uid = (int) PrefsUtils.getParam(this, "userid", 0);
        String token = (String) PrefsUtils.getParam(this, "access_token", "");
        OkHttpUtils.post().url("https://api.example/api/user/user_access.ashx").addParams("codes", codes).addParams("token", token).addParams("uid", uid + "").build().execute(new RankingCallback(type));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ranking_back:
                finish();
                break;
        }
    }

    /**
     * One instance is created per request by loadRanking and keeps the board type that request was
     * made for.
     */
    private class RankingCallback extends StringCallback {
        private final int type; //请求的排行榜类型

        RankingCallback(int type) {
            this.type = type;
        }

        @Override
        public void onError(Call call, Exception e) {
            // Only hides the dialog; the views keep whatever the last rendered response put in
            // them.
            progressDialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            // For example, a read-board response (type 0) that arrives after the user picked the
            // apprentice tab (rankingType 1) is dropped here, leaving views and adapter as the
            // current board set them.
            if (type != rankingType) { //已切换到另一个排行榜，不显示旧的结果
                return;
            }
            Gson gson = new Gson();
            // After the check above, rankingType equals type, so either value decides which bean
            // shape the JSON is parsed into.
            if (rankingType == 0) {
                ReadRankingListBean readRankingListBean = gson.fromJson(response, ReadRankingListBean.class);
                // A rank of 0 is treated as having no rank at all.
                if(readRankingListBean.mymingci==0){
                    selfRankView.setText("每天22:00结算，我目前排行: 没有排名 加油噢!");
                }else{
                    selfRankView.setText("每天22:00结算，我目前排行:"+readRankingListBean.mymingci+"加油噢!");
                }
                // The podium is filled only when at least three entries exist; with fewer, the
                // three slots keep their previous contents while the list below is still replaced.
                if (readRankingListBean.paihangModeList != null && readRankingListBean.paihangModeList.size() >= 3) {
                    PhotoLoader.displayPhoto(RankingListActivity.this, readRankingListBean.paihangModeList.get(0).headurl, firstAvatarView);
                    PhotoLoader.displayPhoto(RankingListActivity.this, readRankingListBean.paihangModeList.get(1).headurl, secondAvatarView);
                    PhotoLoader.displayPhoto(RankingListActivity.this, readRankingListBean.paihangModeList.get(2).headurl, thirdAvatarView);
                    String pre = readRankingListBean.paihangModeList.get(0).username;
                    String sec = readRankingListBean.paihangModeList.get(1).username;
                    String third = readRankingListBean.paihangModeList.get(2).username;
                    // Masks each name to its first three and last three characters around five
                    // asterisks, so "abcdefgh" becomes "abc*****fgh". Math.min and Math.max keep
                    // the indexes in range for short names, so "ab" gives "ab*****ab".
                    String preValue = pre.substring(0, Math.min(3, pre.length())) + "*****" + pre.substring(Math.max(0, pre.length() - 3));
                    String secValue = sec.substring(0, Math.min(3, sec.length())) + "*****" + sec.substring(Math.max(0, sec.length() - 3));
                    String thirdValue = third.substring(0, Math.min(3, third.length())) + "*****" + third.substring(Math.max(0, third.length() - 3));
                    firstNameView.setText(preValue);
                    secondNameView.setText(secValue);
                    thirdNameView.setText(thirdValue);
                    firstReadNumView.setText("被阅读:" + readRankingListBean.paihangModeList.get(0).readtimes + "次");
                    secondReadNumView.setText("被阅读:" + readRankingListBean.paihangModeList.get(1).readtimes + "次");
                    thirdReadNumView.setText("被阅读:" + readRankingListBean.paihangModeList.get(2).readtimes + "次");
                    // The read board shows the prize amount on a plain white background, while the
                    // apprentice board swaps in a bonus image, so each branch has to set the
                    // background itself.
                    firstBonusView.setBackgroundResource(R.drawable.shape_white);
                    secondBonusView.setBackgroundResource(R.drawable.shape_white);
                    thirdBonusView.setBackgroundResource(R.drawable.shape_white);
                    firstBonusView.setText("¥" + DeviceInfo.roundOfDouble(readRankingListBean.paihangModeList.get(0).amount));
                    secondBonusView.setText("¥" + DeviceInfo.roundOfDouble(readRankingListBean.paihangModeList.get(1).amount));
                    thirdBonusView.setText("¥" + DeviceInfo.roundOfDouble(readRankingListBean.paihangModeList.get(2).amount));
                }
                // A new adapter built from the whole bean replaces the old one on every accepted
                // response.
                ReadRankingAdapter readRankingAdapter = new ReadRankingAdapter(RankingListActivity.this, readRankingListBean);
                rankingList.setAdapter(readRankingAdapter);
                readRankingAdapter.notifyDataSetChanged();
            } else { //邀请徒弟排行榜
                ApprenticeRankingListBean apprenticeRankingListBean = gson.fromJson(response, ApprenticeRankingListBean.class);
                if(apprenticeRankingListBean.mymingci==0){
                    selfRankView.setText("每天22:00结算，我目前排行: 没有排名 加油噢!");
                }else{
                    selfRankView.setText("每天22:00结算，我目前排行:"+apprenticeRankingListBean.mymingci+"加油噢!");
                }
                // Uses the same three-entry guard as the read board, but the bonus texts and
                // backgrounds below are set whatever the list size, from the separate mingci1 to
                // mingci3 fields.
                if (apprenticeRankingListBean.paihangstModeList != null && apprenticeRankingListBean.paihangstModeList.size()>=3) {
                    PhotoLoader.displayPhoto(RankingListActivity.this, apprenticeRankingListBean.paihangstModeList.get(0).headurl, firstAvatarView);
                    PhotoLoader.displayPhoto(RankingListActivity.this, apprenticeRankingListBean.paihangstModeList.get(1).headurl, secondAvatarView);
                    PhotoLoader.displayPhoto(RankingListActivity.this, apprenticeRankingListBean.paihangstModeList.get(2).headurl, thirdAvatarView);
                    String pre = apprenticeRankingListBean.paihangstModeList.get(0).tjrname;
                    String sec = apprenticeRankingListBean.paihangstModeList.get(1).tjrname;
                    String third = apprenticeRankingListBean.paihangstModeList.get(2).tjrname;
                    String preValue = pre.substring(0, Math.min(3, pre.length())) + "*****" + pre.substring(Math.max(0, pre.length() - 3));
                    String secValue = sec.substring(0, Math.min(3, sec.length())) + "*****" + sec.substring(Math.max(0, sec.length() - 3));
                    String thirdValue = third.substring(0, Math.min(3, third.length())) + "*****" + third.substring(Math.max(0, third.length() - 3));
                    firstNameView.setText(preValue);
                    secondNameView.setText(secValue);
                    thirdNameView.setText(thirdValue);
                    firstReadNumView.setText("邀请:" + apprenticeRankingListBean.paihangstModeList.get(0).initenum + "人");
                    secondReadNumView.setText("邀请:" + apprenticeRankingListBean.paihangstModeList.get(1).initenum + "人");
                    thirdReadNumView.setText("邀请:" + apprenticeRankingListBean.paihangstModeList.get(2).initenum + "人");
                }
                firstBonusView.setBackgroundResource(R.mipmap.bonus);
                secondBonusView.setBackgroundResource(R.mipmap.bonus);
                thirdBonusView.setBackgroundResource(R.mipmap.bonus);
                firstBonusView.setText(""+apprenticeRankingListBean.mingci1);
                secondBonusView.setText(""+apprenticeRankingListBean.mingci2);
                thirdBonusView.setText(""+apprenticeRankingListBean.mingci3);
                ApprenticeRankingAdapter apprenticeRankingAdapter = new ApprenticeRankingAdapter(RankingListActivity.this, apprenticeRankingListBean);
                rankingList.setAdapter(apprenticeRankingAdapter);
                apprenticeRankingAdapter.notifyDataSetChanged();
            }
            // Reached only for a response of the selected type; failed requests dismiss the dialog
            // in onError instead.
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on the Timer thread, where views may not be touched, so each tick only posts a
     * CountdownTask to the UI thread.
     */
    class CountdownTimerTask extends TimerTask {

        final RankingListActivity activity = RankingListActivity.this;

        @Override
        public void run() {
            runOnUiThread(new CountdownTask(this));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Paired with onPause: page start and resume are reported here and page end and pause there,
     * both under pageTitle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTitle);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTitle);
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters from the receiver and stops the countdown; the Timer always exists by now
     * because onCreate calls startCountdown.
     */
    @Override
    protected void onDestroy() {
        NetBroadcastReceiver.listeners.remove(this);
        timer.cancel();
        super.onDestroy();
    }
}
