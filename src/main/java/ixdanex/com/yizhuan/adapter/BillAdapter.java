/*
 * Binds bill entries to ListView rows, each showing a day and an hour from ctime, an icon and
 * title chosen by stype, the hdesc text, and an amount signed by ctype. Rows are recycled through
 * a ViewHolder kept as the view's tag, and every visible field is reset on each getView call from
 * the entry at that position.
 */
package ixdanex.com.yizhuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.BillBean;
import ixdanex.com.yizhuan.util.DateUtils;
import ixdanex.com.yizhuan.util.DeviceInfo;

/**
 *
 * 我的财务的账单适配器
 */

public class BillAdapter extends BaseAdapter {
    /**
     * Backing entries, indexed directly by the adapter position.
     */
    private List<BillBean.ilist> bills;
    private Context context;

    public BillAdapter(Context context,List<BillBean.ilist> bills){
        this.context=context;
        this.bills=bills;
    }
    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int i) {
        return bills.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation, the child lookups and AutoUtils scaling happen only for a new row. Reused
        // rows take their holder from the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_bill,null);
            holder = new ViewHolder();
            holder.dayView = (TextView) view.findViewById(R.id.tv_bill_day);
            holder.hourView = (TextView) view.findViewById(R.id.tv_bill_hour);
            holder.titleView = (TextView) view.findViewById(R.id.tv_bill_title);
            holder.contentView = (TextView) view.findViewById(R.id.tv_bill_content);
            holder.sumView = (TextView) view.findViewById(R.id.tv_bill_sum);
            holder.logoView = (ImageView) view.findViewById(R.id.iv_bill_logo);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String ctime = bills.get(i).ctime;
        // ctime must have at least 16 characters. The slice at indexes 6 to 15 feeds DateUtils
        // twice, once for "MM-dd" and once for "HH:mm".
        String timestamp = ctime.substring(6, 16);
        String date = DateUtils.timeStamp2Date(timestamp,"MM-dd");
        String hour = DateUtils.timeStamp2Date(timestamp,"HH:mm");
        holder.dayView.setText(date);
        holder.hourView.setText(hour);

        //stype=1是阅读 stype=2是收徒 stype=3是红包 stype=-1是提现
        String stype =bills.get(i).stype;
        if ("1".equals(stype)) {
            holder.logoView.setImageResource(R.mipmap.yue);
            holder.titleView.setText("阅读");
        } else if ("2".equals(stype)) {
            holder.logoView.setImageResource(R.mipmap.tu);
            holder.titleView.setText("收徒");
        }
        // This check and the "-1" check below are separate ifs rather than else-ifs. Because the
        // stype values differ, at most one branch matches.
        if("3".equals(stype)){
            holder.logoView.setImageResource(R.mipmap.bao);
            holder.titleView.setText("红包");
        }
        if ("-1".equals(stype)) {
            holder.logoView.setImageResource(R.mipmap.ti);
            holder.titleView.setText("提现");
        }

        //这里可能有-1  和 其他值
        String ctype = "" + bills.get(i).ctype;
        String sum = "";
        // Both branches format the amount the same way, passing 3 to DeviceInfo.roundOfDouble;
        // only the prefix differs. A ctype of "-1" prepends "-", and any other value prepends "+".
        if ("-1".equals(ctype)) {
            String amount =DeviceInfo.roundOfDouble(bills.get(i).amount,3);
            sum = "-" + amount;
        } else {
            String amount =DeviceInfo.roundOfDouble(bills.get(i).amount,3);
            sum = "+" + amount;
        }
        holder.sumView.setText(sum);
        holder.contentView.setText(bills.get(i).hdesc);


        return view;

    }
    /**
     * Caches the six child views of a bill row.
     */
    private class ViewHolder {
        TextView dayView;
        TextView hourView;
        TextView titleView;
        TextView contentView;
        TextView sumView;

        ImageView logoView;
    }
}
