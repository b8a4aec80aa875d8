/*
 * Lists apprentices that can be woken, fetched from the server, and lets the user match them
 * against the phone's contacts and send one SMS to all matched numbers. Setup runs initView, then
 * initData (which takes the two action labels from the parent fragment and starts two requests),
 * then bindListener, which needs the parent reference that initData sets. The server list is kept
 * in infos. Matching reads contact numbers into phones, builds datas with matched rows marked type
 * 1, and switches the adapter to datas. The bulk send takes the type 1 rows from datas, reports
 * their user codes and opens the SMS composer.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AwkPrepareInfos;
import cn.cyvoza.stockalert.bean.RouseApprentInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.view.MatchRouseDialog;
import cn.cyvoza.stockalert.view.RouseFirendDialog;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.framework.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PrepareRouseApprenFragment extends BaseFragment {

    /**
     * Normalized contact numbers from the last contacts read; cleared before each read and
     * compared by exact string equality during matching.
     */
    private List<String> phones = new ArrayList<>();

    private ListView lv_apprent_coin;
    private ApprentCoinAdapter adapter;

    private ImageView iv_nodata;

    /**
     * Reward value shown in the hint and passed to each row's dialog; starts as "300" and is
     * replaced by whatever getRouseHint receives.
     */
    private String awkApt = "300";

    private TextView tv_key_rouse;
    private TextView tv_rouse_hint;
    private TextView tv_key_rouse_can;

    /**
     * Builds the fragment with the position stored under the "type" argument key.
     */
    public static PrepareRouseApprenFragment getInstance(int position) {

        PrepareRouseApprenFragment fragment = new PrepareRouseApprenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        fragment.setArguments(bundle);

        return fragment;
    }



    /**
     * Order matters: bindListener uses mineFragment and tv_key_rouse_can, which initData assigns.
     */
    @Override public void initView(View view, Bundle savedInstanceState) {

        initView(view);
        initData();
        bindListener();
    }

    private void initView(View view) {
        tv_rouse_hint = view.findViewById(R.id.tv_rouse_hint);

        lv_apprent_coin = view.findViewById(R.id.lv_apprent_coin);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        // The adapter is created empty and attached to the list only once data arrives, because
        // getCount reads its list without a null check.
        adapter = new ApprentCoinAdapter();
    }

    private void initData() {

        // When there is no parent fragment, the two action labels stay null and bindListener binds
        // no click handlers.
        mineFragment = (MineApprenticeFragment) getParentFragment();
        if (mineFragment != null) {
            tv_key_rouse = mineFragment.getTv_key_rouse();
            tv_key_rouse_can = mineFragment.getTv_key_rouse_can();
        }
        getRouseHint();

        getPrepareRouseDataFromNet();
    }

    /**
     * Requests the wake-up hint; when the payload has both values, the hint text is the two
     * formatted strings joined. awkApt is assigned before that null check, so rows opened later
     * use the server value even when the hint is not updated.
     */
    private void getRouseHint() {

        SoguApi.getApiService().getAwkPrepare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<AwkPrepareInfos>>bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        AwkPrepareInfos infos = payload.getPayload();
                        if (infos != null) {

                            awkApt = infos.getAwkApt();
                            String awkMst = infos.getAwkMst();

                            if (awkMst != null && awkApt != null) {
                                tv_rouse_hint.setText(
                                        getResources().getString(R.string.awk_before, awkMst) + getResources().getString(R.string.awk_after, awkApt));
                            }
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Loads the wake-up candidates into infos, which later matching reads. A non-empty list fills
     * the list view and hides the no-data image; an empty list, a failed payload or a network
     * error each show the no-data image and switch the parent's labels so tv_key_rouse shows
     * instead of tv_key_rouse_can.
     */
    private void getPrepareRouseDataFromNet() {

        SoguApi.getApiService().getApprenticeAwakeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<List<RouseApprentInfo>>>bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        // Replaces infos wholesale; matching later iterates this exact list and
                        // changes its items' type.
                        infos = payload.getPayload();
                        if (infos != null && infos.size() > 0) {
                            adapter.setDatas(infos);

                            lv_apprent_coin.setAdapter(adapter);

                            adapter.notifyDataSetChanged();

                            iv_nodata.setVisibility(View.INVISIBLE);

                        } else {
                            iv_nodata.setVisibility(View.VISIBLE);
                            tv_key_rouse_can.setVisibility(View.GONE);
                            tv_key_rouse.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_nodata.setVisibility(View.VISIBLE);
                        tv_key_rouse_can.setVisibility(View.GONE);
                        tv_key_rouse.setVisibility(View.VISIBLE);

                    }
                }, e -> {
                    e.printStackTrace();
                    iv_nodata.setVisibility(View.VISIBLE);
                    tv_key_rouse_can.setVisibility(View.GONE);
                    tv_key_rouse.setVisibility(View.VISIBLE);

                });
    }

    /**
     * Both handlers are bound only when the parent fragment exists. The bulk-send handler catches
     * any exception from sendAllMessage, including the one startActivity throws when no app
     * handles the SMS intent, and shows a failure toast.
     */
    private void bindListener() {

        if (mineFragment != null) {

            TextView tv_match_address = mineFragment.getTv_match_address();
            if (tv_match_address != null) {
                tv_match_address.setOnClickListener(v -> {

                    // The loading dialog is shown, then the contacts are read synchronously on the
                    // main thread.
                    new MatchRouseDialog(getBaseActivity(), "匹配通讯录中...").showLoadding();

                    MatchAddressBook();
                });
            }

            if (tv_key_rouse_can != null) {
                tv_key_rouse_can.setOnClickListener(v -> {
                    try {
                        sendAllMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseActivity(), "消息发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private MineApprenticeFragment mineFragment;
    /**
     * infos holds the server list as received; datas holds the matched list built from it. datas
     * is never cleared, so repeated matching appends to it and relies on the de-duplication pass.
     */
    private List<RouseApprentInfo> infos = new ArrayList<>();
    private List<RouseApprentInfo> datas = new ArrayList<>();

    @Override public int getContainerViewId() {
        return R.layout.layout_rouse_appren;
    }

    /**
     * 上报已匹配通讯录的用户编号
     *
     * @param userCode 以逗号分隔的用户编号
     */
    private void setAwakeResult(String userCode) {

        // Sends the comma-joined codes; a successful result is not acted on, and a failure only
        // shows a timeout toast. A null argument sends nothing.
        if (userCode != null) {
            SoguApi.getApiService().getAwakeInfo(userCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Result>bindToLifecycle())
                    .subscribe(result -> {
                        if (result.isOk()) {

                        }
                    }, throwable -> {
                        throwable.printStackTrace();

                        Toast.makeText(getBaseActivity(), "网络超时,请检查网络连接", Toast.LENGTH_SHORT).show();
                    });
        }
    }

    /**
     * 一键群发
     */
    private void sendAllMessage() {

        // Only rows in datas that have a mobile and type 1, meaning they matched a contact, are
        // used. Their mobiles are joined with ";" and their user codes with ",". For mobiles
        // "111", "222" and "333" the URI becomes "smsto:111;222;333". If nothing matches, both
        // strings stay empty and the composer still opens with no recipients.
        List<RouseApprentInfo> address = new ArrayList<>();

        // This local list shadows the phones field, so the contact numbers read for matching are
        // left untouched.
        List<String> phones = new ArrayList<>();
        List<String> userCodes = new ArrayList<>();

        address.clear();
        phones.clear();

        if (datas != null && datas.size() > 0) {
            for (RouseApprentInfo data : datas) {
                if (data != null && data.getMobile() != null) {
                    if (data.getType() == 1) {
                        address.add(data);
                    }
                }
            }
        }

        if (address.size() > 0) {
            for (RouseApprentInfo info : address) {
                if (info != null && info.getMobile() != null) {
                    phones.add(info.getMobile());
                }

                if (info != null && info.getUserCode() != null) {
                    userCodes.add(info.getUserCode());
                }
            }
        }

        // Every number except the last gets a trailing ";" separator; the user codes below follow
        // the same pattern with ",".
        String phone = "";
        if (phones.size() > 0) {
            for (int i = 0; i < phones.size(); i++) {
                if (i < phones.size() - 1) {
                    phone = phone + phones.get(i) + ";";
                } else {
                    phone = phone + phones.get(i);
                }
            }
        }

        String userCode = "";
        if (userCodes.size() > 0) {
            for (int i = 0; i < userCodes.size(); i++) {
                if (i < userCodes.size() - 1) {
                    userCode = userCode + userCodes.get(i) + ",";
                } else {
                    userCode = userCode + userCodes.get(i);
                }
            }
        }

        // Reported before the SMS intent starts, so the codes are sent even if the user never
        // sends the message or startActivity throws.
        setAwakeResult(userCode);

        Log.e("TAG", "phones  ===" + phone);
        Uri smsToUri = Uri.parse("smsto:" + phone);
        String smsBody = "今天您登录快涨了嘛？您的师傅正在呼唤你回来，立刻登录领取300星力。";
        // ACTION_SENDTO with an smsto URI opens an SMS app with the recipients prefilled; the
        // sms_body extra prefills the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }

    private void MatchAddressBook() {

        // Clearing first means each match uses only the numbers from this read.
        phones.clear();

        // Any exception, such as a SecurityException when the contacts permission is not granted,
        // is caught here and reported with a toast; matching is then skipped.
        try {
            getMobileAddresBook();
        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(getBaseActivity(), "获取联系人失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void getMobileAddresBook() {

        // Queries every phone-number row of every contact with all columns; a contact with several
        // numbers yields several rows.
        Cursor cursor = getBaseActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                // Only dashes and spaces are removed, so "123-456 789" becomes "123456789". Other
                // characters, such as a leading plus sign, stay, so a number matches only if it
                // then equals the server mobile exactly.
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("-", "")
                        .replace(" ", "");
                if (phones != null) {
                    phones.add(number);
                }

                Log.e("TAG", "number  ===" + number);
            }
            cursor.close();
        }

        // Runs even when the cursor is null. In that case phones is empty, so only the existing
        // datas is de-duplicated and redisplayed.
        MatchRefreshPreRouseList();
    }

    /**
     * 匹配通讯录手机号
     */
    private void MatchRefreshPreRouseList() {

        // When both lists are non-empty, every infos row with a mobile is added to datas. It is
        // added unchanged at the first phone that differs, and if any phone equals its mobile it
        // is marked type 1 and added again. Example: infos mobiles A and B, phones X and B. A is
        // added at X. B is added at X, then matched at B, set to type 1 and added again, giving A,
        // B, B before de-duplication. Both B entries are the same object, so the kept one carries
        // type 1.
        if (phones != null && phones.size() > 0) {
            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    RouseApprentInfo info = infos.get(i);
                    boolean isMatched = false;
                    for (int j = 0; j < phones.size(); j++) {
                        if (info.getMobile() != null && info.getMobile().equals(phones.get(j))) {
                            isMatched = true;
                            // setType changes the item in infos itself, so the mark persists
                            // across later matches and shows in every list holding the same
                            // object.
                            info.setType(1);
                            datas.add(info);
                            break;
                        }

                        if (!isMatched && info.getMobile() != null) {
                            isMatched = true;
                            datas.add(info);
                        }

                    }
                }
            }
        }

        // 按手机号去重，保留先出现的一条
        for (int i = 0; i < datas.size() - 1; i++) {
            // Removes later entries whose mobile equals an earlier one. j scans downward so that
            // removals do not shift indexes still to be checked. getMobile is non-null here
            // because only rows with a mobile are ever added.
            for (int j = datas.size() - 1; j > i; j--) {
                if (datas.get(j).getMobile().equals(datas.get(i).getMobile())) {
                    datas.remove(j);
                }
            }
        }

        // A non-empty match result shows the bulk-send label and hides the plain one; an empty
        // result leaves both labels as they were.
        if (datas != null && datas.size() > 0) {
            tv_key_rouse_can.setVisibility(View.VISIBLE);
            tv_key_rouse.setVisibility(View.GONE);
        }

        if (adapter != null && datas.size() > 0) {
            // From here the adapter shows datas instead of infos, so rows marked type 1 display
            // their full number.
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's three views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {

        TextView tv_nick;
        TextView tv_mobile;
        TextView tv_rouse;
    }

    /**
     * The adapter holds the list it is given without copying it, so later changes to infos or
     * datas show after notifyDataSetChanged.
     */
    class ApprentCoinAdapter extends BaseAdapter {

        private List<RouseApprentInfo> datas;

        public List<RouseApprentInfo> getDatas() {
            return datas;
        }

        public void setDatas(List<RouseApprentInfo> datas) {
            this.datas = datas;
        }

        @Override public int getCount() {
            return datas.size();
        }

        @Override public Object getItem(int i) {
            return null;
        }

        @Override public long getItemId(int i) {

            return 0;
        }

        /**
         * Reuses a recycled row when one is given, then refills the text and rebinds the click
         * every time, because a recycled row may have shown a different item.
         */
        @Override public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder = null;

            if (view == null) {

                holder = new ViewHolder();

                view = View.inflate(getBaseActivity(), R.layout.layout_item_rouse, null);

                holder.tv_nick = view.findViewById(R.id.tv_nick);
                holder.tv_mobile = view.findViewById(R.id.tv_mobile);
                holder.tv_rouse = view.findViewById(R.id.tv_rouse);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            RouseApprentInfo info = datas.get(i);

            fitData(holder, info);
            bindEvent(holder, info);

            return view;
        }

        /**
         * The listener captures this row's item and reads awkApt at click time, opening the
         * wake-up dialog for that single apprentice.
         */
        private void bindEvent(ViewHolder holder, RouseApprentInfo info) {

            holder.tv_rouse.setOnClickListener(v -> {
                new RouseFirendDialog(getBaseActivity(), info.getMobile(), info.getUserCode(), awkApt).showLoadding();
            });
        }

        /**
         * Type 0 rows show a masked number only when it is longer than 8 characters: "12345678901"
         * becomes "123" + "****" + "8901", keeping the first 3 characters and everything from
         * index 7. Other types show the full number.
         */
        private void fitData(ViewHolder holder, RouseApprentInfo info) {

            holder.tv_nick.setText(info.getNickName());
            if (info.getType() == 0) {
                if (info.getMobile() != null && info.getMobile().length() > 8) {
                    String phone = info.getMobile();

                    String startChar = phone.substring(0, 3);
                    String endChar = phone.substring(7);

                    String showPhone = startChar + "****" + endChar;
                    holder.tv_mobile.setText(showPhone);
                }
            } else {
                if (info.getMobile() != null) {
                    holder.tv_mobile.setText(info.getMobile());
                }
            }
        }
    }
}
