/*
 * Binds a list of apprentice records to ListView rows, one row per record in list order. getView
 * inflates item_apprentice_detail only when no recycled row is offered. It caches the five child
 * views in a ViewHolder stored as the row's tag. It then fills the row with the avatar, a masked
 * user name, the creation day and time, and the formatted tjMoney amount. The list is kept by
 * reference, so getCount and getView always read its current contents.
 */
package ixdanex.com.yizhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.ApprenticeDetailBean;
import ixdanex.com.yizhuan.util.DateUtils;
import ixdanex.com.yizhuan.util.DeviceInfo;
import ixdanex.com.yizhuan.util.PhotoLoader;
import ixdanex.com.yizhuan.view.CircleImageView;

/**
 *
 * 徒弟详情列表的适配器
 */
public class ApprenticeDetailAdapter extends BaseAdapter {
    /**
     * Backing rows, read by position in getCount, getItem and getView; it must not be null.
     */
    private List<ApprenticeDetailBean.Shoutu_stModeList> apprentices;
    private Context context;

    public ApprenticeDetailAdapter(Context context, List<ApprenticeDetailBean.Shoutu_stModeList> apprentices) {
        this.context = context;
        this.apprentices = apprentices;
    }

    @Override
    public int getCount() {
        return apprentices.size();
    }

    @Override
    public Object getItem(int position) {
        return apprentices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ApprenticeDetailBean.Shoutu_stModeList apprentice = apprentices.get(position);
        // A null convertView means there is no row to recycle, so inflation and the findViewById
        // lookups run only then. The holder set as the tag lets later calls skip those lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_apprentice_detail, null);
            holder = new ViewHolder();
            holder.dayView = (TextView) convertView.findViewById(R.id.tv_adetail_day);
            holder.hourView = (TextView) convertView.findViewById(R.id.tv_adetail_hour);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_adetail_name);
            holder.sumView = (TextView) convertView.findViewById(R.id.tv_adetail_sum);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.civ_adetail_avator);
            convertView.setTag(holder);
            // AutoUtils scales the new row's sizes for the screen; recycled rows were scaled when
            // first inflated, so this runs only here.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is reloaded on every call because a recycled row still shows the previous
        // record's picture.
        PhotoLoader.displayPhoto(context, apprentice.HeadUrl, holder.avatarView);
        // Masks the name to its first 2 and last 3 characters, so "13812345678" shows as
        // "13*****678". A shorter name keeps what it has of them.
        String userName = apprentice.UserName;
        // A null UserName throws here. An empty one yields just the five stars.
        String nameHead = userName.substring(0, Math.min(2, userName.length()));
        String nameTail = userName.substring(Math.max(0, userName.length() - 3), userName.length());
        StringBuilder sb = new StringBuilder();
        sb.append(nameHead + "*****" + nameTail);
        String name = sb.toString();
        holder.nameView.setText(name);
        String ctime = apprentice.Ctime;
        // Ctime must be at least 16 characters, or substring throws
        // StringIndexOutOfBoundsException. The 10 characters at indexes 6 to 15 are formatted
        // twice by DateUtils, once as month-day and once as hour-minute.
        String timestamp = ctime.substring(6, 16);
        String date = DateUtils.timeStamp2Date(timestamp, "MM-dd");
        String hour = DateUtils.timeStamp2Date(timestamp, "HH:mm");
        holder.dayView.setText(date);
        holder.hourView.setText(hour);
        // tjMoney goes through the one-argument DeviceInfo.roundOfDouble and is shown after a
        // full-width yuan sign.
        String tjMoney = DeviceInfo.roundOfDouble(apprentice.tjMoney);
        StringBuilder sbSum = new StringBuilder();
        sbSum.append("￥" + tjMoney);
        holder.sumView.setText(sbSum.toString());

        return convertView;

    }

    /**
     * Per-row cache of child views, kept as the row's tag so that a recycled row skips
     * findViewById.
     */
    private class ViewHolder {

        TextView dayView;
        TextView hourView;
        TextView nameView;
        TextView sumView;
        CircleImageView avatarView;
    }

}
