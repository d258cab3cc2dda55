/*
 * Binds ranking entries from an ApprenticeRankingListBean to ListView rows, leaving out the first
 * three entries of paihangstModeList. getCount, getItem and getView all apply the same offset of
 * 3, and getView labels each row with rank i + 4. Position 0 therefore shows list entry 3 as rank
 * 4. Each row shows the avatar, a masked tjrname and the initenum count as an invitation total.
 */
package ixdanex.com.yizhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.ApprenticeRankingListBean;
import ixdanex.com.yizhuan.util.PhotoLoader;
import ixdanex.com.yizhuan.view.CircleImageView;

/**
 *
 * 徒弟排行的适配器
 */
public class ApprenticeRankingAdapter extends BaseAdapter {
    private ApprenticeRankingListBean ranking;
    private Context context;

    public ApprenticeRankingAdapter(Context context, ApprenticeRankingListBean data) {
        this.context = context;
        this.ranking = data;
    }


    @Override
    public int getCount() {
        // The list is expected to hold at least three entries. With 10 entries this returns 7
        // rows.
        return ranking.paihangstModeList.size() - 3;
    }

    @Override
    public Object getItem(int i) {
        // Uses the same offset as getCount and getView, so position i maps to list index i + 3.
        return ranking.paihangstModeList.get(i + 3);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        ApprenticeRankingListBean.paihangstModeList rank = ranking.paihangstModeList.get(i + 3);
        if (view == null) {
            view = View.inflate(context, R.layout.item_ranking, null);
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
        // The label is one-based and counts the three skipped entries, so position 0 shows "4" and
        // position 6 shows "10".
        holder.numberView.setText( "" + (i + 4) );
        PhotoLoader.displayPhoto(context, rank.headurl, holder.avatarView);
        String tjrname = rank.tjrname;
        // Masks the name to its first 3 and last 3 characters; a name shorter than 3 characters
        // shows whole on both sides.
        String nameHead = tjrname.substring(0, Math.min(3, tjrname.length()));
        // One-argument substring runs to the end, so "abcdefgh" gives head "abc" and tail "fgh",
        // shown as "abc*****fgh".
        String nameTail = tjrname.substring(Math.max(0, tjrname.length() - 3));
        StringBuilder sb = new StringBuilder();
        sb.append(nameHead + "*****" + nameTail);
        String name = sb.toString();
        holder.nameView.setText(name);
        // Concatenating with "" prints initenum as is, whatever its numeric type.
        String num = "" + rank.initenum;
        StringBuilder sbCount = new StringBuilder();
        sbCount.append("被邀请:" + num + "次");
        holder.readNumView.setText(sbCount.toString());
        return view;
    }

    /**
     * Holds the four child views of a ranking row, stored as its tag for reuse.
     */
    private class ViewHolder {
        TextView numberView;
        TextView nameView;
        TextView readNumView;
        CircleImageView avatarView;
    }
}
