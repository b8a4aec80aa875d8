/*
 * Shows each StockGuessBean as one page of a ViewPager, inflated from vp_stock_guess, where the
 * user guesses up or down with an amount picked on a DragIndicator. instantiateItem builds a
 * ViewHolder for each page and appends it to viewHolders. The update methods (setTime,
 * stockChange, setUrl, setRate, guessCan, guessCannot) look that list up by page position, so they
 * expect each holder to sit at its page's index. Arrow clicks and the time label are passed out
 * through a Callback. Dragging the indicator switches off paging on the MyViewPager until the drag
 * ends.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.GuessUserBean;
import cn.cyvoza.stockalert.bean.StockGuessBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ResUtil;
import cn.cyvoza.stockalert.view.DragIndicator;
import cn.cyvoza.stockalert.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class StockGuessAdapter extends PagerAdapter {

    private Context context;
    private List<StockGuessBean> data;
    private MyViewPager viewPager;
    /**
     * Filled only by instantiateItem, one entry per call in call order; the update methods treat
     * index i as page i.
     */
    private List<ViewHolder> viewHolders;
    /**
     * Read at click time by every page, so a callback set after the pages exist still takes
     * effect; while null, the clicks do nothing.
     */
    private Callback callback;
    /**
     * Length handed to each page's DragIndicator. It is read once from XmlDb, with 50 as the
     * default, so a later change in storage reaches only a new adapter.
     */
    private int fc_limit;

    public StockGuessAdapter(Context context,MyViewPager viewPager,List<StockGuessBean> data) {
        this.context = context;
        this.data = data;
        this.viewPager=viewPager;
        viewHolders = new ArrayList<>();
        fc_limit = XmlDb.open(context).get(Store.KEY_FC_LIMIT,50);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container here, since PagerAdapter
        // leaves attaching the page to the adapter.
        View view = View.inflate(context, R.layout.vp_stock_guess, null);
        StockGuessAdapter.ViewHolder viewHolder = new StockGuessAdapter.ViewHolder(view, data.get(position));
        viewHolders.add(viewHolder);
        container.addView(view);
        return view;
    }

    /**
     * No bounds check here, unlike stockChange: the position must exist in both data and
     * viewHolders. The bean's date is formatted as yyyy-MM-dd HH:mm:ss.
     */
    public void setTime(int position){
        StockGuessBean stockGuessBean = data.get(position);
        ViewHolder viewHolder = viewHolders.get(position);
        viewHolder.tv_time.setText(DateUtil.date2Str(stockGuessBean.getDate(),"yyyy-MM-dd HH:mm:ss"));
    }

    public void stockChange(int position){
        // Positions without a holder are ignored.
        if (0 <= position && position < viewHolders.size()) {
            StockGuessBean stockGuessBean = data.get(position);
            ViewHolder viewHolder = viewHolders.get(position);

            // No Locale is given, so the default locale decides the decimal separator.
            viewHolder.tv_price.setText(String.format("%.2f",stockGuessBean.getPrice()));
            // Only a positive zhangdie gets a "+", and the same prefix goes in front of zhangfu;
            // negatives keep their own minus sign. E.g. zhangdie 0.5 and zhangfu 1.234 give
            // "+0.50" and "+1.23%", while 0 and 0 give "0.00" and "0.00%".
            String prefix = "";
            if (stockGuessBean.getZhangdie() > 0) {
                prefix = "+";
            }
            viewHolder.tv_zhangdie.setText(String.format(prefix + "%.2f",stockGuessBean.getZhangdie()));
            viewHolder.tv_zhangfu.setText(String.format(prefix + "%.2f%%",stockGuessBean.getZhangfu()));
        }
    }

    /**
     * Positions without a holder are ignored. The text set here is what tv_copy later copies.
     */
    public void setUrl(int position,String url){
        if (0 <= position && position < viewHolders.size()) {
            ViewHolder viewHolder = viewHolders.get(position);
            viewHolder.tv_url.setText(url);
        }
    }

    /**
     * Without a GuessUserBean nothing changes. Neither data nor viewHolders is range-checked, so
     * the position must exist in both.
     */
    public void setRate(int position){
        GuessUserBean guessUserBean = data.get(position).getGuessUserBean();
        if (guessUserBean == null) {
            return;
        }

        StockGuessAdapter.ViewHolder viewHolder = viewHolders.get(position);

        // A zero count is replaced by 1 on the bean itself, which avoids dividing by zero, and the
        // 1 stays on the bean for later reads. E.g. guessUp 3 and guessDown 0 become 3 and 1, so
        // rateDownNow is 1/3 and rateUpNow is 3.
        if (guessUserBean.getGuessUp() == 0) {
            guessUserBean.setGuessUp(1);
        }
        if (guessUserBean.getGuessDown() == 0) {
            guessUserBean.setGuessDown(1);
        }
        float rateDownNow = (float)guessUserBean.getGuessDown()/ (float)guessUserBean.getGuessUp();
        float rateUpNow= (float)guessUserBean.getGuessUp()/(float)guessUserBean.getGuessDown();
        // The up label shows the down/up ratio and the down label the up/down ratio, each as "1:x"
        // with two decimals: "1:0.33" and "1:3.00" for the numbers above. The string resource
        // supplies the text around it through its format argument.
        viewHolder.tv_rate_up_now.setText(String.format(context.getResources().getString(R.string.bilv_now), String.format("1:%.2f", rateDownNow)));
        viewHolder.tv_rate_down_now.setText(String.format(context.getString(R.string.bilv_now), String.format("1:%.2f", rateUpNow)));

        // The same zero-to-1 rule applies to the real counts, which fill the bilv_last labels.
        if (guessUserBean.getRealUp() == 0){
            guessUserBean.setRealUp(1);
        }
        if (guessUserBean.getRealDown() == 0){
            guessUserBean.setRealDown(1);
        }
        float rateDownLast = (float)guessUserBean.getRealDown()/(float)guessUserBean.getRealUp();
        float rateUpLast = (float)guessUserBean.getRealUp()/(float)guessUserBean.getRealDown();
        viewHolder.tv_rate_up_last.setText(String.format(context.getString(R.string.bilv_last), String.format("1:%.2f", rateDownLast)));
        viewHolder.tv_rate_down_last.setText(String.format(context.getString(R.string.bilv_last), String.format("1:%.2f", rateUpLast)));
    }

    /**
     * Forwards to the page's holder; positions without a holder are ignored. guessCannot below
     * works the same way.
     */
    public void guessCan(int position){
        if (0 <= position && position < viewHolders.size()) {
            ViewHolder viewHolder = viewHolders.get(position);
            viewHolder.guessCan();
        }
    }

    public void guessCannot(int position){
        if (0 <= position && position < viewHolders.size()) {
            ViewHolder viewHolder = viewHolders.get(position);
            viewHolder.guessCannot();
        }
    }

    /**
     * Inner (non-static) so that its listeners can reach the adapter's callback, viewPager,
     * context and fc_limit. stockGuessBean is the bean for this page at creation time.
     */
    public class ViewHolder {
        View view;
        StockGuessBean stockGuessBean;
        TextView tv_time_name;
        View layout_time;
        TextView tv_price;
        TextView tv_zhangdie;
        TextView tv_zhangfu;
        TextView tv_time;
        TextView tv_rate_up_now;
        TextView tv_rate_down_now;
        TextView tv_rate_up_last;
        TextView tv_rate_down_last;
        TextView tv_url;
        TextView tv_copy;
        View view_cover;
        TextView tv_stop;
        ImageView img_up;
        ImageView img_down;

        DragIndicator drag_indicator;

        public ViewHolder(View view, StockGuessBean stockGuessBean) {
            this.view = view;
            this.stockGuessBean = stockGuessBean;

            tv_time_name = (TextView) view.findViewById(R.id.tv_time_name);
            layout_time = view.findViewById(R.id.layout_time);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_zhangdie = (TextView) view.findViewById(R.id.tv_zhangdie);
            tv_zhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_rate_up_now = (TextView) view.findViewById(R.id.tv_rate_up_now);
            tv_rate_down_now = (TextView) view.findViewById(R.id.tv_rate_down_now);
            tv_rate_up_last = (TextView) view.findViewById(R.id.tv_rate_up_last);
            tv_rate_down_last = (TextView) view.findViewById(R.id.tv_rate_down_last);
            tv_url = (TextView) view.findViewById(R.id.tv_url);
            tv_copy = (TextView) view.findViewById(R.id.tv_copy);
            view_cover = view.findViewById(R.id.view_cover);
            tv_stop = (TextView) view.findViewById(R.id.tv_stop);
            img_up = (ImageView) view.findViewById(R.id.img_up);
            img_down = (ImageView) view.findViewById(R.id.img_down);

            drag_indicator = (DragIndicator) view.findViewById(R.id.drag_indicator);

            // Up sends type "1" and down sends "2", each with the indicator's current amount as
            // text.
            img_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.guess("1", drag_indicator.getFcNum()+"");
                    }
                }
            });

            img_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.guess("2", drag_indicator.getFcNum()+"");
                    }
                }
            });

            // When the time label reads 上午 the callback gets 1; any other text gives 0.
            layout_time.setOnClickListener((v)->{
                if (callback == null) {
                    return;
                }
                String timeName = tv_time_name.getText().toString();
                if ("上午".equals(timeName)) {
                    callback.turnOver(1);
                } else {
                    callback.turnOver(0);
                }
            });

            // Paging is switched off while the indicator is dragged, so the drag cannot also swipe
            // the page, and is switched back on when the drag ends.
            drag_indicator.setLength(fc_limit);
            drag_indicator.setDragListener2(new DragIndicator.DragListener2() {
                @Override
                public void dragStart() {
                    viewPager.setTouchEnabled(false);
                }

                @Override
                public void dragEnd() {
                    viewPager.setTouchEnabled(true);
                }
            });

            tv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the URL text shown at click time, not at creation.
                    DisplayUtils.copyString(ViewHolder.this.tv_url.getText().toString());
                }
            });

            // Starting state: an empty URL, and the four ratio labels formatted with an empty
            // argument until setRate fills them.
            tv_url.setText("");
            tv_rate_up_now.setText(String.format(context.getResources().getString(R.string.bilv_now),""));
            tv_rate_down_now.setText(String.format(context.getResources().getString(R.string.bilv_now),""));
            tv_rate_up_last.setText(String.format(context.getResources().getString(R.string.bilv_last),""));
            tv_rate_down_last.setText(String.format(context.getResources().getString(R.string.bilv_last),""));

            tv_time_name.setText(stockGuessBean.getTimeName());
        }

        /**
         * Enables guessing by hiding the cover and stop label and showing the active arrow images,
         * the copy button and a touchable indicator.
         */
        public void guessCan(){
            view_cover.setVisibility(View.GONE);
            tv_stop.setVisibility(View.GONE);
            img_up.setImageResource(R.drawable.guess_up);
            img_down.setImageResource(R.drawable.guess_down);
            tv_url.setTextColor(ResUtil.getColor(R.color.blue_82));
            tv_copy.setVisibility(View.VISIBLE);

            drag_indicator.setVisibility(View.VISIBLE);

            drag_indicator.setTouchEnabled(true);

            img_up.setClickable(true);
            img_down.setClickable(true);
        }

        /**
         * Disables guessing by showing the cover and stop label, swapping in the _2 arrow images,
         * hiding copy and the indicator, and making the arrows unclickable so their guess
         * listeners cannot fire.
         */
        public void guessCannot(){
            view_cover.setVisibility(View.VISIBLE);
            tv_stop.setVisibility(View.VISIBLE);
            img_up.setImageResource(R.drawable.guess_up_2);
            img_down.setImageResource(R.drawable.guess_down_2);
            tv_url.setTextColor(ResUtil.getColor(R.color.white_));
            tv_copy.setVisibility(View.GONE);

            drag_indicator.setVisibility(View.GONE);

            img_up.setClickable(false);
            img_down.setClickable(false);
        }
    }

    /**
     * Returns the live list; a caller that changes it changes the position lookups of every update
     * method.
     */
    public List<ViewHolder> getViewHolders() {
        return viewHolders;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     * guess gets "1" or "2" plus the amount as a string; turnOver gets 1 or 0 from the time label.
     */
    public interface Callback{
        void guess(String type, String fcStr);
        void turnOver(int type);
    }
}
