/*
 * Shows a bottom, screen-wide grid of installed browsers and opens a given URL in whichever one is
 * tapped. The browser list is read in the constructor, before onCreate builds the views, so the
 * adapter can size itself from it when bindViews attaches it. The list, context and URL are
 * package-visible so the item click listener can read them.
 */
package ixdanex.com.yizhuan.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.AppInfo;
import ixdanex.com.yizhuan.util.AppUtils;

public class ShareBrowserDialog extends Dialog implements View.OnClickListener{
	
	private GridView gridView;
	private TextView cancelView;
	/**
	 * Read by BrowserItemClickListener; grid positions index straight into this list.
	 */
	List<AppInfo> browsers;
	private BrowserAdapter adapter;
	Context context;
	String url;
	
	private AdapterView.OnItemClickListener itemClickListener = new BrowserItemClickListener(this);

	public ShareBrowserDialog(Context context,String url) {
		super(context,R.style.dialog_browser_style);
		this.context = context;
		this.url=url;
		loadBrowsers();
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_browser);
		
		Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏宽度
		getWindow().setAttributes(p); // 设置生效
		bindViews();
	}
	
	private void bindViews() {
		gridView = (GridView) findViewById(R.id.gv_share);
		cancelView = (TextView) findViewById(R.id.tv_browser_cancel);
		
		gridView.setOnItemClickListener(itemClickListener);
		cancelView.setOnClickListener(this);
		
		adapter = new BrowserAdapter();
		gridView.setAdapter(adapter);
	}
	
	private void loadBrowsers() {
		browsers = AppUtils.getExistBrowser(context);
	}
	
	private class BrowserAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return browsers.size();
		}

		@Override
		public Object getItem(int position) {
			return browsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, matching how the click listener indexes browsers.
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppInfo appInfo = browsers.get(position);
			
			ViewHolder holder = null;
			// Rows are inflated once and then reused: the holder cached in the tag saves the
			// findViewById lookups on recycled views.
			if(convertView == null) {
				convertView = View.inflate(context, R.layout.item_dialog_browser, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_browser_icon);
				holder.label = (TextView) convertView.findViewById(R.id.tv_browser_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.icon.setBackground(appInfo.appIcon);

			// Labels pass through trimSuffix, so a seven-character label shows only its first four
			// characters.
			holder.label.setText(trimSuffix(appInfo.appLabel));
			return convertView;
		}
		
		class ViewHolder {
			ImageView icon;
			TextView label;
		}
		
	}

	/**
	 * Only the cancel view is bound to this handler; grid taps go through itemClickListener
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_browser_cancel:
			dismiss();
			break;

		default:
			break;
		}
		
	}
	
	// Labels longer than four characters lose their last three characters.
	private String trimSuffix(String text) {
		if(text.length() > 4) {
			return text.substring(0, text.length() - 3);
		}
		return text;
	}
	
}
