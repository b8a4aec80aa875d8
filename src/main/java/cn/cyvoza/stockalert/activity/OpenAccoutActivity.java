/*
 * Lists account-opening offers from the server and sends the user to an opening screen chosen by
 * the row's position. onCreate requests camera and microphone permission without waiting for the
 * answer, then calls doRequest. doRequest loads the offers on an IO thread and, on the main
 * thread, stores them in dataList and installs a new OpenAdapter. The adapter reads dataList by
 * position, pairs each row with local icon resources and highlights keywords in the slogan. It
 * also attaches handlers for opening an account and for a call confirmation dialog.
 */
package cn.cyvoza.stockalert.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.OpenAccountInfo;

import com.bumptech.glide.Glide;
import com.cairh.app.sjkh.MainActivity;
import com.cyvoza.stock.dialog.IOSDialog;
import com.cyvoza.util.Trace;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OpenAccoutActivity extends IBaseActivity {

    private ListView lvOpen;
    /**
     * This is the server list behind OpenAdapter. It is null until the first ok response, and the
     * adapter is only installed after it has been assigned.
     */
    private List<OpenAccountInfo> dataList;
    private static final int REQUEST_EXTERNAL_STORAGE = 240;
    /**
     * These two permissions are requested together in one call under REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private String[] names = new String[]{"海通证券", "国泰君安证券", "东莞证券"};
    /**
     * Icons match rows by position, so server row i gets icons[i]. Rows from the fourth on get no
     * icon.
     */
    private int[] icons = new int[]{R.drawable.open_ht_icon, R.drawable.open_gt_icon, R.drawable.open_tpy_icon};
    private int[] bgs = new int[]{R.drawable.open_ht_bg, R.drawable.open_gt_bg, R.drawable.open_dg_bg};
    private String[] descs = new String[]{"超低佣金万2.3开户，29年老牌券商，超强投研助你炒股理财！", "行业龙头，金牌研究。新客专享6.66%理财券，1分钟极速开户。", "急速开户0等待！万2.5佣金！"};

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, OpenAccoutActivity.class);
        context.startActivity(starter);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_account);
        setTitle("开户券商选择");
        lvOpen = (ListView) findViewById(R.id.lv_open);
        requestStoragePermissions(OpenAccoutActivity.this);
        doRequest();
    }

    /**
     * Only CAMERA is checked. When it is granted, nothing is requested; otherwise both permissions
     * are asked for with code 240. The call returns at once, and onCreate goes straight on to
     * doRequest.
     */
    public static void requestStoragePermissions(Activity activity) {
        int permission1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }


    /**
     * Builds a two-button dialog: the "取消" button runs an empty handler and the "呼叫" button dials
     * the given number.
     */
    private void showDialog(String message, String mobile) {
        IOSDialog iosDialog = new IOSDialog(getContext()).builder();
        iosDialog.setTitle("温馨提示");
        iosDialog.setMsg(message);
        iosDialog.setRightButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        iosDialog.setLeftButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile);
                intent.setData(data);
                startActivity(intent);
            }
        });
        iosDialog.show();
    }

    public void doRequest() {
        SoguApi.getApiService().getOpenAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listPayload -> {
                            // A response that is not ok leaves the current list untouched, and a
                            // request error is only logged through Trace.e.
                            if (listPayload.isOk()) {
                                dataList = listPayload.getPayload();
                                // A new adapter is installed on each success instead of notifying
                                // the old one, so the list is rebuilt from the new dataList.
                                OpenAdapter openAdapter = new OpenAdapter();
                                lvOpen.setAdapter(openAdapter);

                            }


                        },
                        e -> Trace.e(e));
    }


    class OpenAdapter extends BaseAdapter {

        private OpenAdapter() {
        }

        @Override
        public int getCount() {
            // The row count follows dataList. This class's own code never calls getItem or
            // getItemId, because clicks are handled on each row's llItem.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, but their children are looked up again on every call
            // because no holder is kept.
            if (convertView == null) {
                convertView = View.inflate(OpenAccoutActivity.this.getContext(), R.layout.item_open_account, null);
            }
            LinearLayout llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            LinearLayout llGift = (LinearLayout) convertView.findViewById(R.id.ll_gift);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            ImageView ivCall = (ImageView) convertView.findViewById(R.id.iv_call);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            TextView view = (TextView) convertView.findViewById(R.id.tv_open);
            ImageView ivGift = (ImageView) convertView.findViewById(R.id.iv_gift);
            final OpenAccountInfo info = dataList.get(position);

            if (position < icons.length) {
                ivIcon.setImageResource(icons[position]);
            } else {
                ivIcon.setImageDrawable(null);
            }
            tvName.setText(info.name);
            // highlight each comma-separated key, from the first occurrence of its first char to that of its last char
            SpannableString sps = new SpannableString(info.slogan);
            if (info.keys != null && info.keys.length() > 0) {
                String[] strings = info.keys.split(",");
                if (strings.length > 0) {
                    for (int i = 0; i < strings.length; i++) {
                        // Example: for slogan "超低佣金万2.3开户" and key "万2.3", start is 4 and end is
                        // 7, so characters 4 to 7 are colored. An empty key makes this throw. A key
                        // whose chars are not in the slogan, or not found in order, is skipped.
                        int start = info.slogan.indexOf(strings[i].charAt(0));
                        int end = info.slogan.indexOf(strings[i].charAt(strings[i].length() - 1));
                        if (start < 0 || end < start) {
                            continue;
                        }
                        // end + 1 is used because setSpan's end is exclusive; for start 4 and end
                        // 7, the colored range is [4, 8).
                        sps.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryRed)), start, end + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            tvDesc.setText(sps);
            // Only the first row shows the gift area, with info.image loaded by Glide. Every other
            // row hides it, so a recycled view that last showed row 0 does not keep the gift.
            if (position == 0) {
                llGift.setVisibility(View.VISIBLE);

                Glide.with(OpenAccoutActivity.this.getContext())
                        .load(info.image)
                        .into(ivGift);
            } else {
                llGift.setVisibility(View.GONE);
            }
            // The target depends only on position. Rows 0 and 1 open HtOpenActivity with a fixed
            // title, the item's url and colorHtBlue. Rows 2 and 3 start MainActivity with type 0,
            // a channel value and the close-tip flag. Any later row does nothing when clicked.
            llItem.setOnClickListener(v -> {
                switch (position) {
                    case 0:
                        HtOpenActivity.startOpenAccount(OpenAccoutActivity.this.getContext(), "海通证券", info.url, getResources().getColor(R.color.colorHtBlue));
                        break;
                    case 1:
                        HtOpenActivity.startOpenAccount(OpenAccoutActivity.this.getContext(), "国泰君安证券", info.url, getResources().getColor(R.color.colorHtBlue));
                        break;
                    case 2:
                    case 3:
                        Intent mIntent = new Intent(getContext(), MainActivity.class);
                        mIntent.putExtra(MainActivity.CRHParam.TYPE.getName(), 0);
                        mIntent.putExtra(MainActivity.CRHParam.CHANNEL.getName(), "YOUR_CHANNEL_ID");
                        mIntent.putExtra(MainActivity.CRHParam.IS_SHOW_CLOSE_TIP.getName(), true);
                        startActivity(mIntent);

                        break;
                }
            });

            // The call icon opens the confirmation dialog, using the row's mobile number both in
            // the message and in the tel: URI that gets dialed.
            ivCall.setOnClickListener(v -> {
                showDialog("是否要拨打" + info.mobile + "客服电话", info.mobile);
            });


            return convertView;
        }
    }
}
