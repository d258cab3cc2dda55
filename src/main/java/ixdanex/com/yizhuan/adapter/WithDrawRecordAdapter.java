/*
 * Binds withdrawal records to ListView rows showing the day and hour from ctime, the payout
 * channel chosen from ttype, the amount, and a status text chosen from txstatus. Rows are reused
 * through a ViewHolder stored in each view's tag.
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
import ixdanex.com.yizhuan.domain.WithDrawRecordBean;
import ixdanex.com.yizhuan.util.DateUtils;
import ixdanex.com.yizhuan.util.DeviceInfo;

/**
 *
 * 提现记录的适配器
 */
public class WithDrawRecordAdapter extends BaseAdapter {
    /**
     * Backing records, read by adapter position.
     */
    private List<WithDrawRecordBean.ilist> records;
    private Context context;

    public WithDrawRecordAdapter(Context context, List<WithDrawRecordBean.ilist> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a missing row is inflated, looked up and scaled. A recycled row reuses its tagged
        // holder.
        if (view == null) {
            view = View.inflate(context, R.layout.item_wdrecord,null);
            holder = new ViewHolder();
            holder.dayView = (TextView) view.findViewById(R.id.tv_wdrecord_day);
            holder.hourView = (TextView) view.findViewById(R.id.tv_wdrecord_hour);
            holder.payWayView = (TextView) view.findViewById(R.id.tv_wdrecord_pay_way);
            holder.sumView = (TextView) view.findViewById(R.id.tv_wdrecord_pay_sum);
            holder.stateView = (TextView) view.findViewById(R.id.tv_wdrecord_pay_state);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WithDrawRecordBean.ilist wdrecord = records.get(i);
        String ctime = records.get(i).ctime;
        // ctime must be at least 16 characters long. Its characters 6 to 15 are formatted as
        // "MM-dd" and "HH:mm".
        String timestamp = ctime.substring(6, 16);
        String date = DateUtils.timeStamp2Date(timestamp, "MM-dd");
        String hour = DateUtils.timeStamp2Date(timestamp, "HH:mm");
        holder.dayView.setText(date);
        holder.hourView.setText(hour);
        int ttype = wdrecord.ttype;
        if (ttype == 0) {//提现类型,0为支付宝，其他为微信
            holder.payWayView.setText("支付宝");
        } else {
            holder.payWayView.setText("微信");
        }
        // The one-argument DeviceInfo.roundOfDouble formats txmoney, which is then prefixed with a
        // full-width yuan sign.
        String txmoney = DeviceInfo.roundOfDouble(wdrecord.txmoney);
        StringBuilder sbSum = new StringBuilder();
        sbSum.append("￥" + txmoney);
        holder.sumView.setText(sbSum.toString());
        // Starts empty so that a txstatus other than -1, 0 or 1 clears the text a recycled row
        // still holds instead of leaving the old status.
        String state="";
        int txstatus = wdrecord.txstatus;
        // -1 shows 审核中, 0 shows 已提交 and 1 shows 已结算. Any other value matches no case and keeps the
        // empty string.
        switch (txstatus) {
            case -1:
                state="审核中";
                break;
            case 0:
                state="已提交";
                break;
            case 1:
                state="已结算";
                break;
        }
        holder.stateView.setText(state);

        return view;

    }

    /**
     * Caches the five child views of a withdrawal row, stored as its tag.
     */
    private class ViewHolder {
        TextView dayView;
        TextView hourView;
        TextView payWayView;
        TextView sumView;
        TextView stateView;
    }
}
