/*
 * Dialog for choosing which news-flash channels to show, saving that choice and reloading the
 * feed. The constructor builds and shows the window, loads nine on/off flags from XmlDb into
 * channels, loads the per-channel code fragments into info, and wires the buttons. The grid
 * adapter draws and toggles those flags. On confirm, the flags are saved, each becomes a code or
 * an empty string in info, the codes are joined into one type string and fetched through SoguApi,
 * and the results are handed to the fragment passed in.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.NewsFlashInfo;
import cn.cyvoza.stockalert.bean.SortItemInfo;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.fragment.NewsFlashFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.util.ResUtil;
import cn.cyvoza.stockalert.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashSortDialog extends Dialog {
    /**
     * Used as the suffix of every channel key, so position i is stored under i + TAG, for example
     * "0FlashSortDialog".
     */
    private static final String TAG = FlashSortDialog.class.getSimpleName();

    private Context context;
    private GridView gridView;
    private TextView tv_complete, tv_cancel;
    /**
     * Grid labels in position order; position 0 ("全部", all) switches the other eight together.
     */
    private String[] sorts = {"全部", "电报", "研报", "新闻", "公告", "微博", "股吧", "微信", "消息"};
    /**
     * Holds one fragment per channel, each a code followed by a comma or an empty string; filled
     * by initSorts and rewritten on confirm.
     */
    private SortItemInfo info;
    /**
     * Comma-joined codes sent with the request; replaced by "-1" when no channel is on.
     */
    private String types = "";
    /**
     * Key to checked flag: the nine keys from fitChannelData, plus an "other" entry that each tap
     * adds.
     */
    private Map<String, Boolean> channels = new HashMap<>();
    /**
     * Read from the "isDay" setting (default true); picks the unchecked cell colours.
     */
    private boolean isDay;
    private SortAdapter sortAdapter;
    private NewsFlashFragment newsFlashFragment;

    /**
     * initView has to run first, because it assigns gridView and the two buttons that initData and
     * bindListener use; it also shows the dialog.
     */
    public FlashSortDialog(Context context, int themeResId, NewsFlashFragment newsFlashFragment) {
        super(context, themeResId);
        this.context = context;
        this.newsFlashFragment = newsFlashFragment;
        initView();
        initData();
        bindListener();
    }

    private void bindListener() {
        // Only true entries count, and "other" is always false, so it is never counted as a
        // channel. With none checked, a toast asks for at least one channel and the dialog stays
        // open; otherwise every entry, "other" included, is written to XmlDb before the request is
        // built.
        tv_complete.setOnClickListener(view -> {

            if (channels != null) {
                List<String> checkChannels = new ArrayList<>();
                for (Map.Entry<String, Boolean> entry : channels.entrySet()) {
                    if (entry.getValue()) {
                        checkChannels.add(entry.getKey());
                    }
                }
                if (checkChannels.size() <= 0) {
                    Toast.makeText(context, "请至少选择一个频道...", Toast.LENGTH_SHORT).show();
                } else {
                    for (Map.Entry<String, Boolean> entry : channels.entrySet()) {
                        XmlDb.open(context).save(entry.getKey(), entry.getValue());
                    }
                    getDataFromNet(channels);
                }
            }
        });
        tv_cancel.setOnClickListener(view -> {
            dismiss();
        });
    }

    /**
     * Keys 1 to 8 each set one fragment of info, and key 0 and "other" match no branch. The join
     * below uses a fixed order (post, news, yanPost, gonggao, weibo, weixin, guba, sms), not grid
     * order. For example, with only keys 3 and 1 on, types becomes "104,101," and keeps the
     * trailing comma.
     */
    private void getDataFromNet(Map<String, Boolean> params) {
        for (String key : params.keySet()) {
            if (key.equals("1" + TAG)) {
                if (params.get(key)) {
                    info.setPost("104,");
                } else {
                    info.setPost("");
                }
            } else if (key.equals("2" + TAG)) {
                if (params.get(key)) {
                    info.setYanPost("102,");
                } else {
                    info.setYanPost("");
                }
            } else if (key.equals("3" + TAG)) {
                if (params.get(key)) {
                    info.setNews("101,");
                } else {
                    info.setNews("");
                }
            } else if (key.equals("4" + TAG)) {
                if (params.get(key)) {
                    info.setGonggao("103,");
                } else {
                    info.setGonggao("");
                }
            } else if (key.equals("5" + TAG)) {
                if (params.get(key)) {
                    info.setWeibo("4,");
                } else {
                    info.setWeibo("");
                }
            } else if (key.equals("6" + TAG)) {
                if (params.get(key)) {
                    info.setGuba("2,");
                } else {
                    info.setGuba("");
                }
            } else if (key.equals("7" + TAG)) {
                if (params.get(key)) {
                    info.setWeixin("11,");
                } else {
                    info.setWeixin("");
                }
            } else if (key.equals("8" + TAG)) {
                if (params.get(key)) {
                    info.setSms("0,");
                } else {
                    info.setSms("");
                }
            }
        }
        // Saved before fetching so the next dialog restores these fragments through initSorts.
        Store.getStore().saveSortItemInfo(context, info);
        types = info.getPost() + info.getNews() + info.getYanPost() + info.getGonggao() + info.getWeibo() + info.getWeixin() + info.getGuba() + info.getSms();
        if (newsFlashFragment != null) {
            // The fragment enters its loading state before the request; the error path clears it
            // through clearLoadding.
            newsFlashFragment.setLoadding();
        }
        if (types == null || types.equals("")) {
            types = "-1";
        }
        getNewSortList(types);
        // Dismisses right away; the request keeps running and reports to the fragment.
        dismiss();
    }

    private void initData() {
        isDay = XmlDb.open(getContext()).get("isDay", true);
        fitChannelData();
        initSorts();
        sortAdapter = new SortAdapter();
        gridView.setAdapter(sortAdapter);
    }

    private void fitChannelData() {
        // Every key defaults to true, so on first use all channels, including "all", start
        // checked.
        boolean check0 = XmlDb.open(context).get("0" + TAG, true);
        boolean check1 = XmlDb.open(context).get("1" + TAG, true);
        boolean check2 = XmlDb.open(context).get("2" + TAG, true);
        boolean check3 = XmlDb.open(context).get("3" + TAG, true);
        boolean check4 = XmlDb.open(context).get("4" + TAG, true);
        boolean check5 = XmlDb.open(context).get("5" + TAG, true);
        boolean check6 = XmlDb.open(context).get("6" + TAG, true);
        boolean check7 = XmlDb.open(context).get("7" + TAG, true);
        boolean check8 = XmlDb.open(context).get("8" + TAG, true);

        channels.put("0" + TAG, check0);
        channels.put("1" + TAG, check1);
        channels.put("2" + TAG, check2);
        channels.put("3" + TAG, check3);
        channels.put("4" + TAG, check4);
        channels.put("5" + TAG, check5);
        channels.put("6" + TAG, check6);
        channels.put("7" + TAG, check7);
        channels.put("8" + TAG, check8);
    }

    private void initSorts() {
        // A stored SortItemInfo wins. Otherwise every fragment gets the same code that
        // getDataFromNet assigns when that channel is on, which matches the all-true defaults of
        // fitChannelData.
        if (Store.getStore().getSortItemInfo(context) != null) {
            info = Store.getStore().getSortItemInfo(context);
        } else {
            info = new SortItemInfo();
            info.setPost("104,");
            info.setNews("101,");
            info.setYanPost("102,");
            info.setGonggao("103,");
            info.setWeibo("4,");
            info.setWeixin("11,");
            info.setGuba("2,");
            info.setSms("0,");
        }
    }

    private void initView() {
        setContentView(R.layout.flash_dialog);
        gridView = (GridView) findViewById(R.id.gv_flash);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pins the window to the top-left at full width and content height.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the dialog below the status bar plus 32dp, converted to pixels.
        lp.y = StringUtils.getStatusBarHeight(context) + StringUtils.dip2px(context, 32);
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // The dialog shows itself while it is being constructed.
        show();
    }

    /**
     * One cell per label in sorts. getItem and getItemId return fixed values, so each cell is
     * known only by its position.
     */
    class SortAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sorts.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.sort_item, null);
                holder.tv_sort = (TextView) view.findViewById(R.id.tv_sort);
                holder.sort_item = (RelativeLayout) view.findViewById(R.id.sort_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_sort.setText(sorts[i]);

            // The key is built as i + TAG. Checked cells are red; unchecked cells are grey in day
            // mode and white otherwise.
            if (channels.get(i + TAG)) {
                holder.tv_sort.setTextColor(ResUtil.getColor(R.color._f45d51));
                holder.tv_sort.setBackgroundResource(R.drawable.rect_red_stroke_1);
            } else {
                if (isDay) {
                    holder.tv_sort.setTextColor(ResUtil.getColor(R.color._a2a2a2));
                    holder.tv_sort.setBackgroundResource(R.drawable.rect_a2a2a2);
                } else {
                    holder.tv_sort.setTextColor(ResUtil.getColor(R.color.white_));
                    holder.tv_sort.setBackgroundResource(R.drawable.rect_white_stroke_1);
                }
            }
            bindEvent(holder, i);
            return view;
        }

        /**
         * Sets a new click listener on every getView call, so a recycled cell always toggles its
         * current position.
         */
        private void bindEvent(ViewHolder holder, int i) {
            holder.sort_item.setOnClickListener(view -> {
                boolean isCheck;
                // The map has nine entries only until the first tap, because each tap adds
                // "other". So the first tap reads the saved XmlDb value, and later taps read the
                // in-memory flags.
                if (channels.size() == 9) {
                    isCheck = XmlDb.open(context).get(i + TAG, true);
                } else {
                    isCheck = channels.get(i + TAG);
                }
                // Tapping "all" sets all nine flags to the opposite of its own current state.
                if (i == 0) {
                    channels.put("0" + TAG, !isCheck);
                    channels.put("1" + TAG, !isCheck);
                    channels.put("2" + TAG, !isCheck);
                    channels.put("3" + TAG, !isCheck);
                    channels.put("4" + TAG, !isCheck);
                    channels.put("5" + TAG, !isCheck);
                    channels.put("6" + TAG, !isCheck);
                    channels.put("7" + TAG, !isCheck);
                    channels.put("8" + TAG, !isCheck);
                } else {
                    // While "all" is on, tapping a checked channel turns off both that channel and
                    // "all"; tapping an unchecked one changes nothing.
                    if (channels.get("0" + TAG)) {
                        if (isCheck) {
                            channels.put("0" + TAG, !isCheck);
                            channels.put(i + TAG, !isCheck);
                        }
                    } else {
                        // While "all" is off, it counts the checked channels among 1 to 8. If
                        // exactly seven are on and the tapped one is off, turning it on completes
                        // the set, so "all" turns on too. For example, with 1 to 7 on, tapping 8
                        // sets 8 and 0 to true.
                        List<Boolean> filterList = new ArrayList<>();
                        for (int j = 1; j < 9; j++) {
                            if (channels.get(j + TAG)) {
                                filterList.add(channels.get(j + TAG));
                            }
                        }
                        if (filterList.size() == 7) {
                            if (!isCheck) {
                                channels.put("0" + TAG, !isCheck);
                                channels.put(i + TAG, !isCheck);
                            } else {
                                channels.put(i + TAG, !isCheck);
                            }
                        } else {
                            channels.put(i + TAG, !isCheck);
                        }
                    }
                }
                // Grows the map to ten entries, which moves later taps onto the in-memory flags as
                // described above.
                channels.put("other", false);
                notifyDataSetChanged();
            });
        }

        class ViewHolder {
            TextView tv_sort;
            RelativeLayout sort_item;
        }
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread. Only an
     * ok payload with a non-empty list reaches the fragment, which clears its cache flag and then
     * refreshes. A failure prints the stack trace and clears the loading state.
     */
    private void getNewSortList(String types) {
        SoguApi.getApiService().getTypesNewsFlashInfo(types, "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Payload<List<NewsFlashInfo>> obj) -> {
                    if (obj.isOk()) {
                        List<NewsFlashInfo> flashInfos = obj.getPayload();

                        if (flashInfos != null && flashInfos.size() > 0) {
                            if (newsFlashFragment != null) {
                                newsFlashFragment.setCache(false);
                                newsFlashFragment.refreshSort(flashInfos);
                            }
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    if (newsFlashFragment != null) {
                        newsFlashFragment.clearLoadding();
                    }
                });
    }
}
