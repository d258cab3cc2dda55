/*
 * Binds read-ranking entries from a ReadRankingListBean to ListView rows, skipping the first three
 * entries of paihangModeList. All four adapter methods share the offset of 3, and getView shows
 * rank i + 4, so position 0 displays list entry 3 as rank 4. Each row shows the avatar, a masked
 * username and readtimes as a read count.
 */
package ixdanex.com.yizhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.ReadRankingListBean;
import ixdanex.com.yizhuan.util.PhotoLoader;
import ixdanex.com.yizhuan.view.CircleImageView;

/**
 * 阅读排行的适配器
 */

public class ReadRankingAdapter extends BaseAdapter {
    private ReadRankingListBean ranking;
  private Context  context;

    public ReadRankingAdapter(Context context,ReadRankingListBean data) {
        this.context=context;
        this.ranking = data;
    }

    @Override
    public int getCount() {
        // Expects at least three entries; 10 entries give 7 rows.
        return ranking.paihangModeList.size() - 3;
    }

    @Override
    public Object getItem(int i) {
        // Position i maps to list index i + 3, matching getView.
        return ranking.paihangModeList.get(i + 3);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        ReadRankingListBean.paihangModeList rank =ranking.paihangModeList.get(i+3);
        if (view == null) {
            view = View.inflate(context, R.layout.item_ranking,null);
            holder = new ViewHolder();
            holder.numberView = (TextView) view.findViewById(R.id.tv_ranking_number);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.civ_ranking_avator);
            holder.nameView = (TextView) view.findViewById(R.id.tv_ranking_name);
            holder.readNumView = (TextView) view.findViewById(R.id.tv_ranking_readnum);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // One-based rank that counts the three skipped entries: position 0 shows "4".
        holder.numberView.setText(""+(i+4));
        PhotoLoader.displayPhoto(context,rank.headurl,holder.avatarView);
        String username = rank.username;
        // Shows the first 3 and last 3 characters with five stars between; a name shorter than 3
        // characters shows whole on both sides.
        String nameHead = username.substring(0, Math.min(3, username.length()));
        // For "abcdefgh" the head is "abc" and the tail is "fgh", giving "abc*****fgh".
        String nameTail = username.substring(Math.max(0, username.length() - 3));
        StringBuilder sb=new StringBuilder();
        sb.append(nameHead+"*****"+nameTail);
        String name = sb.toString();
        holder.nameView.setText(name);
        // readtimes is turned into text by string concatenation before being wrapped in the count
        // label.
        String num = "" + rank.readtimes;
        StringBuilder sbCount=new StringBuilder();
        sbCount.append("被阅读:"+num+"次");
        holder.readNumView.setText(sbCount.toString());
        return view;
    }
    /**
     * Caches the four child views of a ranking row, stored as its tag.
     */
    private class ViewHolder {
        TextView numberView;
        TextView nameView;
        TextView readNumView;
        CircleImageView avatarView;
    }
}
