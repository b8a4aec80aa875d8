/*
 * Lists the stored messages of one category, chosen by the integer "type" extra that start puts
 * into the intent. On each resume, requestData calls PushDataDao.update for the type, loads its
 * rows and replaces the adapter's data. When the stream completes it shows either the list or a
 * category-specific empty text. ItemViewHolder reads the activity's type field to choose between
 * two row layouts. System messages (41) show date, time and text; the other categories show a
 * title, an HTML-coloured body, a category sign and a link that opens StockActivity for the row's
 * stock. Because of this, type must be read in onCreate before the list binds any row.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.db.PushDataDao;
import cn.cyvoza.stockalert.db.model.PushData;
import cn.cyvoza.stockalert.util.StockUtil;

import com.framework.adapter.ListAdapter;
import com.framework.view.ProgressLayout;

import java.text.SimpleDateFormat;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Screen for a single message category, chosen by the "type" extra that start puts into the
 * intent.
 */
public class MessageListActivity extends IBaseActivity {

    ListAdapter<PushData> listAdapter;
    ListView lv_list;
    ProgressLayout progressLayout;
    private TextView tvEmpty;

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    } // 显示返回图标

    @Override
    public int getTitleId() {
        return R.string.message;
    }

    MenuItem menuItem;
    /**
     * Category code from the intent, defaulting to 0 when the extra is absent; it drives the
     * title, the empty text and ItemViewHolder's layout choice.
     */
    private int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, MessageListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] MSG_TYPES = getResources().getStringArray(R.array.msg_type);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_message_list);
        // Maps a code to an array index through its tens digit: 11→0, 21→1, 31→2, 41→3. The extra
        // must therefore be one of these codes so that the index falls inside R.array.msg_type.
        setTitle(MSG_TYPES[type / 10 - 1]);
        lv_list = (ListView) findViewById(R.id.lv_list);
        listAdapter = new ListAdapter<PushData>(new ListAdapter.ViewHolderCreator<PushData>() {
            @Override
            public ListAdapter.ViewHolderBase<PushData> createViewHolder() {
                return new ItemViewHolder();
            }
        });
        lv_list.setAdapter(listAdapter);
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    public void requestData() {
        progressLayout.showProgress();
        // onNext replaces the adapter's rows, and onCompleted then decides between the list and
        // the empty text. The empty text is chosen only when the stream completes; on error,
        // onError shows the error text instead.
        getPushData().subscribe(new Subscriber<List<PushData>>() {
            @Override
            public void onCompleted() {
                progressLayout.showContent();
                // The empty texts per code are: 11 no large price moves, 21 no strategy messages,
                // 31 no company announcements, 41 a welcome line. Any other code shows the empty
                // view with whatever text it already had.
                if (listAdapter.getDataList().size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    switch (type) {
                        case 11:
                            tvEmpty.setText("暂无股价大幅波动预警");
                            break;
                        case 21:
                            tvEmpty.setText("暂无策略消息，敬请持续关注");
                            break;
                        case 31:
                            tvEmpty.setText("暂无公司公告，敬请持续关注");
                            break;
                        case 41:
                            tvEmpty.setText("欢迎加入股票卫士");
                            break;
                    }
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                progressLayout.showErrorText("数据异常！");
            }

            @Override
            public void onNext(List<PushData> pushDatas) {
                listAdapter.getDataList().clear();
                listAdapter.setDataList(pushDatas);
                listAdapter.notifyDataSetChanged();
            }
        });

    }

    Observable<List<PushData>> getPushData() {
        // Runs on the calling thread before the query below.
        PushDataDao.getInstance().update(type);
        // Observable.just receives a value that is already computed, so the DAO query also runs on
        // the calling thread here. subscribeOn(Schedulers.io()) only moves the emission of that
        // finished list.
        return Observable.just(PushDataDao.getInstance().getPushData(type, getContext()))
                .map(new Func1<List<PushData>, List<PushData>>() {
                    @Override
                    public List<PushData> call(List<PushData> pushDatas) {
                        return pushDatas;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One holder per row view. Which fields are filled depends on the activity's type: system
     * messages fill only tv_date, tv_content and tv_time, and every other code fills the full set.
     * createView and showData must take the same branch.
     */
    public class ItemViewHolder extends ListAdapter.ViewHolderBase<PushData> {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_check;
        ImageView iv_sign;
        TextView tv_sign;
        TextView tv_date;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            View view;
            if (41 == type) {
                view = layoutInflater.inflate(R.layout.item_system_message, null);
                tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            } else {
                view = layoutInflater.inflate(R.layout.layout_item_message, null);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_check = (TextView) view.findViewById(R.id.tv_check);
                iv_sign = (ImageView) view.findViewById(R.id.iv_sign);
                tv_sign = (TextView) view.findViewById(R.id.tv_sign);
            }
            return view;
        }

        @Override
        public void showData(View view, int i, final PushData pushData) {
            if (41 == type) {
                // Times are stored in seconds, hence the factor of 1000. The two fields split one
                // instant into a date and a time, both in the device's default time zone.
                tv_date.setText("" + new SimpleDateFormat("yyyy-MM-dd").format(pushData.getTime() * 1000L));
                tv_time.setText("" + new SimpleDateFormat("HH:mm").format(pushData.getTime() * 1000L));
                tv_content.setText(pushData.getContent());
            } else {
                tv_title.setText(getTitle(pushData));
                String content = getContent(pushData);
                // Html.fromHtml turns the <font color> tags from getContent into coloured spans. A
                // null content, from an unhandled policy type, is shown as empty text.
                tv_content.setText(Html.fromHtml(content == null ? "" : content), TextView.BufferType.SPANNABLE);
                tv_time.setText(formatDate(pushData));
                tv_title.setVisibility(pushData.getMessageType() == 31 ? View.GONE : View.VISIBLE);
                // For announcements (31) the title is hidden and the body built above is replaced
                // by the stock name, shown in grey at 1.5 times the text size, with a "read full
                // text" label on tv_check.
                if (pushData.getMessageType() == 31) {
                    tv_check.setText("查看全文");
                    String str = pushData.getName();
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_content.setText(spannableString);
                }
                setSign(pushData);
                // The listener is set again on every bind because row views are reused, so each
                // click opens the stock of the row currently shown.
                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockActivity.start(MessageListActivity.this, pushData.getName(), pushData.getsCode());
                    }
                });
            }
        }

        /**
         * Builds the title from the message type, and for strategy messages also from the policy
         * type: 11 gives name, code and latest price; 21 with policy 5, 6 or 7 gives the limit-up
         * opening, limit-down opening or volume-surge wording. Any other combination returns null.
         */
        public String getTitle(PushData pushData) {
            if (pushData.getMessageType() == 11) {
                return pushData.getName() + getCode(pushData) + "最新价  " + pushData.getPrice();
            }
            if (pushData.getMessageType() == 21) {
                int type = pushData.getPolicyType();
                switch (type) {
                    case 5:
                        return pushData.getName() + getCode(pushData) + "涨停即将打开!";
                    case 6:
                        return pushData.getName() + getCode(pushData) + "跌停即将打开!";
                    case 7:
                        return pushData.getName() + getCode(pushData) + "盘中放量啦!";
                }
            }
            return null;
        }

        /**
         * Builds the body from the policy type alone. fontPattern puts plain text first and a
         * coloured tail after it, while fontPattern1 puts a coloured tag first. Red #d03031 marks
         * rises and green #00a000 marks falls. Policy types outside 1 to 7 return null. The "%"
         * inside "7%" is safe because it is passed as a format argument, not as part of a pattern.
         */
        public String getContent(PushData pushData) {

            String content = null;
            String fontPattern = "%s<font color='%s'>%s</font>";
            String fontPattern1 = "<font color='%s'>%s</font>%s";
            int type = pushData.getPolicyType();
            switch (type) {
                case 1:
                    content = String.format(fontPattern, "您所关注的" + pushData.getName() + getCode(pushData) + " 于 " + formatDate(pushData) + "到达" + pushData.getPrice() + ",", "#d03031", "涨幅超过7%了!");
                    break;
                case 2:
                    content = String.format(fontPattern, "您所关注的" + pushData.getName() + getCode(pushData) + " 于 " + formatDate(pushData) + "到达" + pushData.getPrice() + ",", "#00a000", "跌幅超过-7%了!");
                    break;
                case 3:
                    content = String.format(fontPattern1, "#d03031", "【涨停了】", "您所关注的" + pushData.getName() + getCode(pushData) + " 于 " + formatDate(pushData) + "到达" + pushData.getPrice() + ",已经涨停板啦!");
                    break;
                case 4:
                    content = String.format(fontPattern1, "#00a000", "【跌停了】", "您所关注的" + pushData.getName() + getCode(pushData) + " 于 " + formatDate(pushData) + "到达" + pushData.getPrice() + ",已经跌停板啦!");
                    break;
                case 5:
                    content = "您所关注的" + pushData.getName() + getCode(pushData) + " 于 " + formatDate(pushData) + "涨停价位放量即将打开!";
                    break;
                case 6:
                    content = "您所关注的" + pushData.getName() + getCode(pushData) + " 于 " + formatDate(pushData) + "跌停价位放量即将打开!";
                    break;
                case 7:
                    // When StockUtil.compareTo of the price against 0 returns 1, the red "rising
                    // on volume" tail is used; any other result gets the green "falling on volume"
                    // tail.
                    if (StockUtil.compareTo(pushData.getPrice(), 0.0F) == 1) {
                        content = String.format(fontPattern, "您所关注的" + pushData.getName() + getCode(pushData) + " 于 " + formatDate(pushData) + "盘中异动,", "#d03031", "放量上涨!");
                    } else {
                        content = String.format(fontPattern, "您所关注的" + pushData.getName() + getCode(pushData) + " 于 " + formatDate(pushData) + "盘中异动,", "#00a000", "放量下跌!");
                    }
                    break;
            }
            return content;
        }

        public String getCode(PushData pushData) {
            // Wraps the stock code in parentheses through StockUtil, so it can be appended
            // directly after the name.
            return StockUtil.formatCode(pushData.getsCode(), "(", ")");
        }

        /**
         * Converts stored seconds to milliseconds and formats them as "yyyy-MM-dd HH:mm" in the
         * default time zone. The trailing space keeps the following text from touching the time in
         * getTitle and getContent.
         */
        public String formatDate(PushData pushData) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long time = pushData.getTime() * 1000L;
            return sdf.format(time) + " ";
        }

        /**
         * Sets the category badge: price 11 in red, strategy 21 in orange, announcement 31 in
         * teal. Code 41 sets only the text, leaving the icon and colour unchanged.
         */
        public void setSign(PushData pushData) {
            if (pushData.getMessageType() == 11) {
                iv_sign.setImageResource(R.drawable.price_icon);
                tv_sign.setText("股价");
                tv_sign.setTextColor(Color.rgb(208, 48, 49));
            } else if (pushData.getMessageType() == 21) {
                iv_sign.setImageResource(R.drawable.strategy_icon);
                tv_sign.setText("策略");
                tv_sign.setTextColor(Color.rgb(255, 148, 46));
            } else if (pushData.getMessageType() == 31) {
                iv_sign.setImageResource(R.drawable.notice_icon);
                tv_sign.setText("个股公告");
                tv_sign.setTextColor(Color.parseColor("#8adada"));
            } else if (pushData.getMessageType() == 41) {
                tv_sign.setText("系统消息");
            }
        }
    }
}
