/*
 * Binds article entries to ListView rows and gives each row a click listener that opens the
 * article. For each position, getView sets several things. It shows a NEW badge for entries under
 * 24 hours old. It shows a sale price and original price only for entries whose istaobaoke is 1.
 * It shows the trimmed title, a colored per-view amount and the pv count, and it loads the cover
 * image through Glide with a placeholder. The context field is package-private because
 * OnTransmitClickListener reads it to start the detail activity.
 */
package ixdanex.com.yizhuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import ixdanex.com.yizhuan.R;
import ixdanex.com.yizhuan.domain.NewTabListInfo.TabNews;
import ixdanex.com.yizhuan.util.SpanStyles;

/**
 *
 * 文章列表的适配器
 */
public class TransmitListAdapter extends BaseAdapter {
    private List<TabNews> items;

    /**
     * Shared with OnTransmitClickListener, which starts activities from it.
     */
    Context context;

    public TransmitListAdapter(Context context, List<TabNews> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, its eight views are cached in the holder tag, and it is scaled by
        // AutoUtils. Recycled rows only fetch the tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.list_item_transmit, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.list_title);
            holder.pvView = (TextView) convertView.findViewById(R.id.tv_list_pv);
            holder.viewCountView = (TextView) convertView.findViewById(R.id.tv_list_view0);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_list_pic);
            holder.newBadge = (ImageView) convertView.findViewById(R.id.iv_list_new);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_list_sum);
            holder.originalPriceView = (TextView) convertView.findViewById(R.id.tv_list_origianl_sum);
            holder.originalPriceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_list_original_sum);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);//自动绘制对应的控件的大小
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        final TabNews tabNews = items.get(position);
        // A new listener is set on every call because a recycled row would otherwise still open
        // the article it showed before.
        convertView.setOnClickListener(new OnTransmitClickListener(this, tabNews));

        int hoursOld = tabNews.hhtime;
        if (hoursOld < 24) {//大于24小时就不用显示版NEW了
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        int is_taobaoke = tabNews.istaobaoke;//taobaoke = 1为淘宝客
        // The second check below decides the original-price layout on its own. An entry with only
        // jiage1 shows the original price and hides the sale price.
        if (is_taobaoke == 1) {
            String jiage2 = tabNews.jiage2;
            // Empty and null are both treated as missing. A missing sale price also hides the
            // original-price layout, until the jiage1 check below possibly shows it again.
            if (!"".equals(jiage2) && jiage2 != null) {
                holder.priceView.setVisibility(View.VISIBLE);//显示
                holder.priceView.setText("¥" + jiage2);
            } else {
                holder.priceView.setVisibility(View.GONE);
                holder.originalPriceLayout.setVisibility(View.GONE);
            }

            String jiage1 = tabNews.jiage1;
            if (!"".equals(jiage1) && jiage1 != null) {//如果原价不为空,就显示原价
                holder.originalPriceLayout.setVisibility(View.VISIBLE);//显示
                holder.originalPriceView.setText(jiage1);//显示金额
            } else {
                holder.originalPriceLayout.setVisibility(View.GONE);//不显示
            }
        } else {//否则就直接不显示控件
            holder.priceView.setVisibility(View.GONE);
            holder.originalPriceLayout.setVisibility(View.GONE);
        }


        // atitle must not be null, because trim is called on it directly.
        String atitle = tabNews.atitle.trim();
        holder.titleView.setText(atitle);
        String pv = "被浏览¥" + tabNews.view0 + "/次";
        // The range starts at index 3, just after the three characters 被浏览. With view0 of 0.5 the
        // text is "被浏览¥0.5/次", and the part from "¥" to the end gets the color #EF512C.
        CharSequence colorPv = SpanStyles.onTextColorChange(Color.parseColor("#EF512C"), pv, 3, pv.length());
        holder.pvView.setText(colorPv);
        // pv is turned into text by concatenation, so a numeric value prints as-is.
        holder.viewCountView.setText(tabNews.pv + "");

        // Glide shows default_pictrue while loading and on error. It caches both original and
        // transformed data on disk, shows a tenth-size thumbnail first and fades in with
        // bitmap_alpha_in.
        Glide.with(context).load(tabNews.coversimgurl).placeholder(R.mipmap.default_pictrue).error(R.mipmap.default_pictrue).priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL)//表示加载图片流程经过cache时,读写硬盘缓存数据源,二者兼有就有原始和处理之后的数据
                .animate(R.anim.bitmap_alpha_in).thumbnail(0.1f).into(holder.picView);

        return convertView;

    }


    /**
     * Cached child views of one article row. originalPriceLayout wraps originalPriceView so that
     * both hide together.
     */
    class ViewHolder {
        public TextView titleView;
        public TextView pvView;
        public TextView viewCountView;
        public ImageView picView;
        public ImageView newBadge;
        public TextView priceView;//售价
        public TextView originalPriceView;//初始售价
        RelativeLayout originalPriceLayout;

    }
}
