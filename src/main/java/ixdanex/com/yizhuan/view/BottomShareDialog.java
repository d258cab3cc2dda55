/*
 * Builds a bottom-anchored, full-width share sheet whose option views report a numeric choice to a
 * ShareListener and then close the dialog. The constructor inflates and wires everything, so the
 * dialog is ready before show is called. A separate cancel view closes it without notifying the
 * listener.
 */
package ixdanex.com.yizhuan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixdanex.com.yizhuan.R;

public class BottomShareDialog extends Dialog implements View.OnClickListener {

	private ShareListener listener;
	private LinearLayout background;
	private TextView titleView;
	private LinearLayout container;
	private TextView qqView;
	private TextView qzoneView;
	private TextView wechatView;
	private TextView momentsView;
	private TextView copyLinkView;
	private TextView browserView;
	private Context context;
	
	public BottomShareDialog(Context context, ShareListener listener) {
		super(context, R.style.BottomDialog);
		this.context = context;
		this.listener = listener;
		initViews();
	}

	/**
	 * Receives the code of the tapped option; the dialog picks the code from the view id and
	 * dismisses itself right after this call returns.
	 */
	public interface ShareListener {
		void onShare(int which);
	}

	private void initViews() {
		setContentView(R.layout.bottom_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Pins the sheet to the bottom edge, spanning the full width and only as tall as its
		// content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		background = (LinearLayout) findViewById(R.id.background);
		titleView = (TextView) findViewById(R.id.title);
		container = (LinearLayout) findViewById(R.id.container);
		
		qqView = (TextView) findViewById(R.id.tv_share_qq);
		qzoneView = (TextView) findViewById(R.id.tv_share_qzone);
		wechatView = (TextView) findViewById(R.id.tv_share_wexin);
		momentsView = (TextView) findViewById(R.id.tv_share_moments);
		copyLinkView = (TextView) findViewById(R.id.tv_share_copy_link);
		browserView = (TextView) findViewById(R.id.tv_share_browser);
		
		bindClicks();
    	findViewById(R.id.tv_share_cancel).setOnClickListener(new CancelClickListener(this));
	}

	private void bindClicks() {
		qqView.setOnClickListener(this);
		qzoneView.setOnClickListener(this);
		wechatView.setOnClickListener(this);
		momentsView.setOnClickListener(this);
		copyLinkView.setOnClickListener(this);
		browserView.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Codes come from the view id: tv_share_wexin gives 3, tv_share_moments 4,
		// tv_share_copy_link 5 and tv_share_browser 6; the other two bound views reach default and
		// send nothing.
		switch (v.getId()) {
		case R.id.tv_share_wexin:
			listener.onShare(3);
			break;
		case R.id.tv_share_moments:
			listener.onShare(4);
			break;
			case R.id.tv_share_copy_link:
				listener.onShare(5);
				break;
			case R.id.tv_share_browser:
				listener.onShare(6);
				break;
		default:
			break;
		}
		// Runs after every click, so the dialog closes once the listener has returned.
		dismiss();
	}
}
