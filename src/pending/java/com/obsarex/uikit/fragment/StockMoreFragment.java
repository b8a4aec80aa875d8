/*
 * Shows a popup dialog of a stock's detailed quote fields and keeps them current. newInstance puts
 * the Qid helper, a starting StkDataDetail snapshot and the stock code into the arguments, and
 * onCreate reads them back. initView binds the views and fills them once through setValues. While
 * resumed, the fragment listens on the event bus for state-102 messages whose Qid matches the
 * "quote" Qid, then swaps the snapshot and redraws. Bus registration and the
 * "topQuotationDuration" page timing both follow onResume and onPause, so no updates are applied
 * while the dialog is paused.
 */
package com.obsarex.uikit.fragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.DzhResp;
import cn.cyvoza.stockalert.webservice.WsEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkDataDetail;

import com.framework.binder.JsonBinder;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockMoreFragment extends DialogFragment {

    /**
     * Supplies the "quote" Qid that an incoming message must match before it replaces the
     * snapshot; it is set only in onCreate.
     */
    QidHelper qidHelper;
    /**
     * Latest quote snapshot: it starts as the one passed to newInstance and is replaced by each
     * matching bus message.
     */
    StkDataDetail stkData;
    /**
     * Stock code, read here only by StockUtil.isStock to decide whether the stock-only rows are
     * shown.
     */
    String obj;

    TextView zt;
    TextView dt;
    TextView lb;
    TextView jj;
    TextView hs;
    TextView jk;
    TextView zf;
    TextView zg;
    TextView wb;
    TextView zd;
    TextView cjl;
    TextView wp;
    TextView cje;
    TextView np;
    TextView ltg;
    TextView ltz;
    TextView zgb;
    TextView zsz;
    TextView syl;
    TextView sjl;
    /**
     * These five row containers are made visible only when obj is a stock; otherwise setValues
     * hides all of them.
     */
    LinearLayout ll_hs;
    LinearLayout ll_pk;
    LinearLayout ll_lt;
    LinearLayout ll_zz;
    LinearLayout ll_sl;

    /**
     * onCreate reads all three values back from the arguments, so a fragment created without this
     * factory has null arguments and throws NullPointerException in onCreate.
     */
    public static StockMoreFragment newInstance(QidHelper qidHelper, StkDataDetail stkData, String obj) {
        StockMoreFragment fragment = new StockMoreFragment();
        Bundle args = new Bundle();
        args.putSerializable("qid", qidHelper);
        args.putSerializable("stkData", stkData);
        args.putString("obj", obj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qidHelper = (QidHelper) getArguments().getSerializable("qid");
        stkData = (StkDataDetail) getArguments().getSerializable("stkData");
        obj = getArguments().getString("obj");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_stockmore, container, false);
        // The title feature is requested while the view is still being built, before the dialog's
        // content is shown. A background of colour 0 is fully transparent, so only the inflated
        // layout is drawn, with no default window background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        zt = (TextView)view.findViewById(R.id.zt);
        dt = (TextView)view.findViewById(R.id.dt);
        lb = (TextView)view.findViewById(R.id.lb);
        jj = (TextView)view.findViewById(R.id.jj);
        hs = (TextView)view.findViewById(R.id.hs);
        jk = (TextView)view.findViewById(R.id.jk);
        zf = (TextView)view.findViewById(R.id.zf);
        zg = (TextView)view.findViewById(R.id.zg);
        wb = (TextView)view.findViewById(R.id.wb);
        zd = (TextView)view.findViewById(R.id.zd);
        cjl = (TextView)view.findViewById(R.id.cjl);
        wp = (TextView)view.findViewById(R.id.wp);
        cje = (TextView)view.findViewById(R.id.cje);
        np = (TextView)view.findViewById(R.id.np);
        ltg = (TextView)view.findViewById(R.id.ltg);
        ltz = (TextView)view.findViewById(R.id.ltz);
        zgb = (TextView)view.findViewById(R.id.zgb);
        zsz = (TextView)view.findViewById(R.id.zsz);
        syl = (TextView)view.findViewById(R.id.syl);
        sjl = (TextView)view.findViewById(R.id.sjl);
        ll_hs = (LinearLayout)view.findViewById(R.id.ll_hs);
        ll_pk = (LinearLayout)view.findViewById(R.id.ll_pk);
        ll_lt = (LinearLayout)view.findViewById(R.id.ll_lt);
        ll_zz = (LinearLayout)view.findViewById(R.id.ll_zz);
        ll_sl = (LinearLayout)view.findViewById(R.id.ll_sl);
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The views are filled from the snapshot passed at creation, so data appears before any
        // bus message arrives.
        setValues();

        return view;
    }

    /**
     * Draws only the first entry of the snapshot's RepDataStkData list. A null snapshot, null data
     * or an empty list leaves every view as it was. Each StockUtil call also receives the
     * ShiFouTingPai flag, and the trailing string is "%" for ZhenFu, WeiBi and HuanShou and empty
     * for the rest.
     */
    public void setValues() {
        if (stkData != null && stkData.getData() != null && stkData.getData().getRepDataStkData() != null && stkData.getData().getRepDataStkData().size() > 0){
            final StkDataDetail.Data.RepDataStkData mData = stkData.getData().getRepDataStkData().get(0);

            StockUtil.setText(zt, mData.getZhangTing(), mData.getShiFouTingPai(), "");
            StockUtil.setText(dt, mData.getDieTing(), mData.getShiFouTingPai(), "");
            StockUtil.setText(lb,mData.getLiangBi(), mData.getShiFouTingPai(), "");
            // For the open, high and low prices, setColorText is given the previous close
            // (ZuoShou) as a second value, while the plain setText fields get no reference value.
            StockUtil.setColorText(jk, mData.getKaiPanJia(), mData.getZuoShou(), mData.getShiFouTingPai(), "");
            StockUtil.setText(zf, mData.getZhenFu(), mData.getShiFouTingPai(), "%");
            StockUtil.setColorText(zg, mData.getZuiGaoJia(), mData.getZuoShou(), mData.getShiFouTingPai(), "");
            StockUtil.setText(wb, mData.getWeiBi(), mData.getShiFouTingPai(), "%");
            StockUtil.setColorText(zd, mData.getZuiDiJia(), mData.getZuoShou(), mData.getShiFouTingPai(), "");
            StockUtil.setChengJiaoLiangText(cjl, mData.getChengJiaoLiang(), mData.getShiFouTingPai());
            StockUtil.setChengJiaoEText(cje, mData.getChengJiaoE(), mData.getShiFouTingPai());

            // For codes that isStock rejects, the five stock-only rows are hidden and their
            // TextViews are not written, so they keep whatever text they last held.
            if (StockUtil.isStock(obj)) {
                ll_hs.setVisibility(View.VISIBLE);
                ll_pk.setVisibility(View.VISIBLE);
                ll_lt.setVisibility(View.VISIBLE);
                ll_zz.setVisibility(View.VISIBLE);
                ll_sl.setVisibility(View.VISIBLE);
                StockUtil.setText(jj,mData.getJunJia(), mData.getShiFouTingPai(), "");
                StockUtil.setText(hs, mData.getHuanShou(), mData.getShiFouTingPai(), "%");

                // WaiPan and NeiPan are passed to StockUtil at one hundredth of their stored
                // value.
                StockUtil.setColorText(wp, mData.getWaiPan()/100, mData.getShiFouTingPai());
                StockUtil.setColorText(np, mData.getNeiPan()/100, mData.getShiFouTingPai());

                // Multiplying by a long widens an int or long field before the product is taken,
                // so 500000 × 10000 gives 5,000,000,000 instead of wrapping at the int limit.
                StockUtil.setTextUnit(ltg, mData.getLiuTongAGu() * (long)(10000), mData.getShiFouTingPai());
                StockUtil.setTextUnit(ltz, mData.getLiuTongShiZhi() * (long)(10000), mData.getShiFouTingPai());

                StockUtil.setTextUnit(zgb, mData.getZongGuBen() * (long)(10000), mData.getShiFouTingPai());
                StockUtil.setTextUnit(zsz, mData.getZongShiZhi() * (long)(10000), mData.getShiFouTingPai());
                StockUtil.setText(syl, mData.getShiYingLv(), mData.getShiFouTingPai(), "");
                StockUtil.setText(sjl, mData.getShiJingLv(), mData.getShiFouTingPai(), "");
            } else {
                ll_hs.setVisibility(View.GONE);
                ll_pk.setVisibility(View.GONE);
                ll_lt.setVisibility(View.GONE);
                ll_zz.setVisibility(View.GONE);
                ll_sl.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Because registration is tied to the resumed state, quote messages posted while the
        // dialog is paused are not delivered to this fragment.
        BusProvider.getInstance().register(this);
        // This is paired with onPageEnd in onPause under the same key, so the recorded duration
        // covers only the time the dialog is resumed.
        StatUtil.onPageStart(getActivity(), "topQuotationDuration");
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        StatUtil.onPageEnd(getActivity(), "topQuotationDuration");
    }

    /**
     * Runs on the main thread because setValues writes to views. Only state 102 is handled; every
     * other state leaves the switch without action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WsEvent event) {
        switch (event.getState()) {
            // message received
            case 102:
                try {
                    // The message is parsed twice: first as DzhResp only to read its Qid, then as
                    // a full StkDataDetail when the Qid matches. Malformed JSON is caught and
                    // logged, which leaves the previous snapshot on screen.
                    DzhResp dzh = JsonBinder.fromJson(event.getData(), DzhResp.class);
                    // A message matching the quote Qid replaces the stkData snapshot before
                    // setValues redraws.
                    if (dzh.Qid.equals(qidHelper.getQid("quote"))) {
                        stkData = JsonBinder.fromJson(event.getData(), StkDataDetail.class);
                        setValues();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
