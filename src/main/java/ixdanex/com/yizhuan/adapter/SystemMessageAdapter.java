/*
 * Binds system messages to ListView rows showing each message's title, its creation time as
 * "yyyy-MM-dd HH:mm", and its content. Rows are reused through a ViewHolder kept in the view's
 * tag, and all three texts are set on every call.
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
import ixdanex.com.yizhuan.util.DateUtils;

/**
 *
 * 系统消息的适配器
 */
public class SystemMessageAdapter extends BaseAdapter {
    /**
     * Backing messages, read by adapter position; the list must not be null.
     */
    private List<ixdanex.com.yizhuan.domain.SystemMessgaeBean.ilist> messages;
    private Context context;

    public SystemMessageAdapter(Context context, List<ixdanex.com.yizhuan.domain.SystemMessgaeBean.ilist> messages) {
        this.context=context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated, looked up and scaled by AutoUtils. A recycled one reuses its
        // tagged holder.
        if (view == null) {
            view = View.inflate(context, R.layout.item_message,null);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_msg_title);
            holder.timeView = (TextView) view.findViewById(R.id.tv_msg_time);
            holder.contentView = (TextView) view.findViewById(R.id.tv_msg_content);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String smsTitle =messages.get(i).smsTitle;
        holder.titleView.setText(smsTitle);
        String ctime = messages.get(i).ctime;
        // ctime must be at least 16 characters long. Characters 6 to 15 are the timestamp that
        // DateUtils formats.
        String timestamp = ctime.substring(6, 16);
        String date =DateUtils.timeStamp2Date(timestamp,"yyyy-MM-dd HH:mm");
        holder.timeView.setText(date);
        String content = messages.get(i).smscontent;
        holder.contentView.setText(content);

        return view;

    }
    private class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView contentView;
    }
}
