/*
 * Receives TransmitFragment's category list as a JSON array, rebuilds the fragment's tabTitles
 * from each object's cid and cname, and installs a new pager adapter bound to the tab strip. The
 * loading dialog is dismissed on a network error, after parsing, and also when parsing stops
 * partway.
 */
package ixdanex.com.yizhuan.fragment;

import okhttp3.Call;

import android.util.Log;
import android.widget.Toast;

import com.zhy.http.okhttp.callback.StringCallback;

import ixdanex.com.yizhuan.domain.TabTitleInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TabTitleCallback extends StringCallback {
    //转发赚钱页面标签分类的回调
	
	final TransmitFragment fragment;
	
	TabTitleCallback(TransmitFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onError(Call call, Exception e) {
        fragment.loadingDialog.dismiss();
        Toast.makeText(fragment.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response) {
        Log.e("tag", response);
        // Old titles are cleared first, so a reload replaces the tabs rather than adding to them.
        if(fragment.tabTitles != null) {
            fragment.tabTitles.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject json = jsonArray.getJSONObject(i);

                TabTitleInfo tabTitleInfo = new TabTitleInfo();
                // A missing or non-integer cid throws JSONException, which ends the loop; tabs
                // added before it stay.
                tabTitleInfo.cid = json.getInt("cid");
                tabTitleInfo.cname = json.getString("cname");

                fragment.tabTitles.add(tabTitleInfo);
                // This runs inside the loop, so after each tab the adapter is recreated and the
                // strip rebound; after the last item the pager holds every parsed tab.
                if(fragment.tabTitles.size() > 0) {
                    fragment.pagerAdapter = fragment.new TabPagerAdapter(fragment.getChildFragmentManager());
                    fragment.viewPager.setAdapter(fragment.pagerAdapter);
                    fragment.tabStrip.setViewPager(fragment.viewPager);
                    fragment.pagerAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after success and after a JSONException, so on both paths the dialog closes once
        // a response arrives.
        fragment.loadingDialog.dismiss();
    }
}
