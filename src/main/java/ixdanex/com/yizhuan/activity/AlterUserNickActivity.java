/*
 * Lets a signed-in user change their nickname. The current nick arrives in the "nick" intent extra
 * and is prefilled into the field. Submitting trims the text, rejects an empty value, then posts
 * it with the stored uid and token to the user endpoint. The single UpdateNickCallback parses the
 * reply as a MessageBean. Only result 1 counts as success, which opens MainActivity and closes
 * this screen. While alive, the activity is registered with NetBroadcastReceiver so the network
 * tip follows connection changes.
 */
package ixdanex.com.yizhuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.application.MyApplication;
import ixdanex.com.yizhuan.domain.MessageBean;
import ixdanex.com.yizhuan.receiver.NetBroadcastReceiver;
import ixdanex.com.yizhuan.util.NetworkUtils;
import ixdanex.com.yizhuan.util.PrefsUtils;
import ixdanex.com.yizhuan.view.AutoLayoutActivity;
import ixdanex.com.yizhuan.view.SpotsDialog.LoadingDialog;
import ixdanex.com.yizhuan.view.StatusBarUtil;
import okhttp3.Call;

public class AlterUserNickActivity extends AutoLayoutActivity implements View.OnClickListener, NetBroadcastReceiver.NetChangeListener {


	private TextView netTipView;
	private ImageView backButton;
	private EditText nickEdit;
	private Button submitButton;
	/**
	 * One callback instance serves every submit; it reaches loadDialog and the activity through
	 * the outer instance.
	 */
	private UpdateNickCallback nickCallback = new UpdateNickCallback();
	private LoadingDialog loadDialog;
	private String pageName ="修改用户名";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alterusername);
		StatusBarUtil.setColor(this);
		initViews();
		showCurrentNick();
		loadDialog = new LoadingDialog(this,"提交中...");

	}

	private void showCurrentNick() {
		// A missing "nick" extra yields null, which leaves the field empty.
		String nick = getIntent().getStringExtra("nick");
		nickEdit.setText(nick);
	}

	private void initViews() {
		// The listener list is static and shared across screens; this registration is undone in
		// onDestroy so the list does not keep holding a finished activity.
		NetBroadcastReceiver.listeners.add(this);
		netTipView = (TextView) findViewById(R.id.tv_net);
		MyApplication.getInstance();
		// Sets the initial tip from the application's cached state, where 1 shows it; later
		// changes arrive through onNetChange.
		if(MyApplication.networkState==1){
			netTipView.setVisibility(View.VISIBLE);
		}else {
			netTipView.setVisibility(View.GONE);
		}
		backButton = (ImageView) findViewById(R.id.iv_aunick_back);
		backButton.setOnClickListener(this);
		nickEdit = (EditText) findViewById(R.id.et_aunick_nick);
		submitButton = (Button) findViewById(R.id.btn_aunick_submit);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_aunick_back:
			finish();
			break;
		case R.id.btn_aunick_submit:
			MobclickAgent.onEvent(this,pageName+"提交");

			String nick = nickEdit.getText().toString().trim();

			// Because of the trim, input made only of spaces also lands here and nothing is sent.
			if (nick.isEmpty()) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog stays up until the callback cancels it on a network error, a parse
			// failure or a parsed reply.
			loadDialog.show();
			submitNick(nick);

			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        finish();
	}

	private class UpdateNickCallback extends StringCallback{

		@Override
		public void onError(Call call, Exception e) {
			loadDialog.cancel();
		}

		@Override
		public void onResponse(String response) {
			Gson gson = new Gson();
			MessageBean bean;
			try {
				bean = gson.fromJson(response, MessageBean.class);
			} catch (JsonSyntaxException e) {
				// Routing through onError means the dialog is closed on this path as well.
				onError(null, e);//答复不是JSON(如错误页)
				return;
			}
			// Any other result value leaves the user on this screen with no message; only the
			// dialog is closed below.
			if (1==bean.result) {
				Toast.makeText(AlterUserNickActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(AlterUserNickActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			// Reached on every parsed reply, including after finish() on success, so the dialog is
			// closed in both cases.
			loadDialog.cancel();


		}}

	private void submitNick(String nick) {
		// Falls back to uid 0 and an empty token when nothing was stored; the request is sent
		// either way.
		int uid = (Integer)PrefsUtils.getParam(this, "userid", 0);
		String token =(String)PrefsUtils.getParam(this, "access_token", "");
		OkHttpUtils
		.post()
		.url("https://api.service.example/api/user/user_access.ashx")
		.addParams("codes","changenick")
		.addParams("token", token)
		.addParams("uid", uid + "")
		.addParams("nickname",nick)
		.build()
		.execute(nickCallback);
	}

	@Override
	public void onNetChange() {
		// Re-reads the state from the system instead of the cached application value; 1 shows the
		// tip.
		if (NetworkUtils.getNetWorkState(getApplication())== 1) {
			netTipView.setVisibility(View.VISIBLE);
		} else {
			netTipView.setVisibility(View.GONE);
		}

	}

    @Override
    protected void onResume() {
        super.onResume();
		// Page start and end calls are paired in onResume and onPause under the same pageName, so
		// analytics time only the visible period.
		MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);    //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Counterpart of the registration made in initViews.
		NetBroadcastReceiver.listeners.remove(this);
		super.onDestroy();
	}

}
