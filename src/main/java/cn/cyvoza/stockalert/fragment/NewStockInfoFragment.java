/*
 * Shows one new-stock issue as a title-less, cancelable dialog. newInstance stores the
 * DzhNewStockInfo in the arguments under "data", and onViewCreated reads it back. Each field is
 * first bound to its TextView as raw text. The two totals and the buy limit are then replaced with
 * formatted values wherever they parse as numbers. Tapping the OK button or the dialog's root view
 * dismisses it.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhNewStockInfo;

import com.cyvoza.util.Utils;

import java.math.BigDecimal;

public class NewStockInfoFragment extends DialogFragment {

    private TextView name;
    private TextView code;
    private TextView codeBuy;
    private TextView priceIssue;
    private TextView dateBuy;
    private TextView totalIssue;
    private TextView peIssue;
    private TextView peIndustry;
    private TextView totalOnline;
    private TextView buylimit;
    private TextView datePub;
    private TextView datePay;
    private TextView dateTrade;
    private TextView summary;
    private TextView ok;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A theme of 0 lets setStyle pick the default theme for the chosen style.
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;
        setStyle(style, theme);
        setCancelable(true);
    }

    public static NewStockInfoFragment newInstance(DzhNewStockInfo data) {
        NewStockInfoFragment fragment = new NewStockInfoFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments so the dialog can be rebuilt from them when the fragment is
        // recreated.
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.dialog_new_stock_info, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only instances built by newInstance carry this argument; without it data is null and the
        // setText calls below throw.
        DzhNewStockInfo data = (DzhNewStockInfo) getArguments().getSerializable("data");

        name = (TextView) view.findViewById(R.id.name);
        code = (TextView) view.findViewById(R.id.code);
        codeBuy = (TextView) view.findViewById(R.id.code_buy);
        priceIssue = (TextView) view.findViewById(R.id.price_issue);
        dateBuy = (TextView) view.findViewById(R.id.date_buy);
        totalIssue = (TextView) view.findViewById(R.id.total_issue);
        peIssue = (TextView) view.findViewById(R.id.pe_issue);
        peIndustry = (TextView) view.findViewById(R.id.pe_industry);
        totalOnline = (TextView) view.findViewById(R.id.total_online);
        buylimit = (TextView) view.findViewById(R.id.buylimit);
        datePub = (TextView) view.findViewById(R.id.date_pub);
        datePay = (TextView) view.findViewById(R.id.date_pay);
        dateTrade = (TextView) view.findViewById(R.id.date_trade);
        summary = (TextView) view.findViewById(R.id.summary);

        ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(v -> dismiss());
        view.setOnClickListener(v -> dismiss());

        // Raw strings go in first, so each field still shows something if the numeric reformatting
        // below fails.
        name.setText(data.StockName);
        code.setText(data.StockCode);
        codeBuy.setText(data.BuyCode);
        priceIssue.setText(data.IssuePrice);
        dateBuy.setText(data.BuyDate);
        totalIssue.setText(data.OfferTotal);
        peIssue.setText(data.IssuePE);
        peIndustry.setText(data.IndustryPE);
        totalOnline.setText(data.OnlineTotal);
        buylimit.setText(data.BuyLimit);
        datePub.setText(data.PubDate);
        datePay.setText(data.PayDate);
        dateTrade.setText(data.TradeDate);
        summary.setText(data.StockSummary);

        // A null or non-numeric total throws; the exception is only logged, and the raw text set
        // above stays.
        try {
            double a = Double.parseDouble(data.OnlineTotal);
            totalOnline.setText(Utils.fmtCount(a, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            double a = Double.parseDouble(data.OfferTotal);
            totalIssue.setText(Utils.fmtCount(a, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Rounded half up to a whole number, so "1500.5" becomes "1501" and "1500.4" becomes
            // "1500". A null or non-numeric value throws, and the raw text stays.
            BigDecimal b = new BigDecimal(data.BuyLimit);
            b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
            buylimit.setText(b.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
