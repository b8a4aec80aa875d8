/*
 * Shows a stock's diagnostic summary as a five-row ranking list, with a tab strip that swaps a
 * detail fragment into one shared container. initData reads the stock key from the host
 * StockActivity, and every onResume fetches the diagnostics for that key. The response is turned
 * by setDataFromNet into five DiaTopInfo rows, which AnalystAdapter draws as names, rank fractions
 * and stars. The five tab TextViews are assigned by the ButterKnife binding made in onCreateView
 * and cleared in onDestroyView. onClick keeps exactly one tab selected and loads that tab's child
 * fragment.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.DiaTopInfo;
import cn.cyvoza.stockalert.bean.DiagInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.view.AnalystListView;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.base.TitleFragment;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Objects;

public class DiagnosticsFragment extends TitleFragment implements OnChartValueSelectedListener, View.OnClickListener {


    /**
     * Tag under which this fragment is known, also used to build qidHelper.
     */
    public static final String QID = DiagnosticsFragment.class.getSimpleName();
    public QidHelper qidHelper = new QidHelper(QID);
    /**
     * Stock key taken from StockActivity in initData and sent with every diagnostics request.
     */
    private String obj;
    private AnalystListView lvc_analyst;
    /**
     * Single list instance that is cleared and refilled on each response; the adapter holds this
     * same reference.
     */
    private ArrayList<DiaTopInfo> diaTopInfos = new ArrayList<>();
    private AnalystAdapter analystAdapter;
    private FundamentalsFragment fundamentalsFragment;
    private TechnicalAspectFragment technicalAspectFragment;
    private MechanismsFragment mechanismsFragment;
    private PublicOpinionFragment publicOpinionFragment;
    private FoundsFaceFragment foundsFaceFragment;
    Unbinder unbinder;
    TextView base;
    TextView jg;

    TextView js;
    TextView yq;
    TextView zj;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_diafnostics;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Delegates to the private initView, which wires the tabs and loads the default detail
        // fragment.
        initView(view);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen always re-requests and redraws the
        // ranking list.
        getDataFromNet();

    }



    @Override

    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Throws if there is no base activity, and the cast fails unless the host is a
        // StockActivity.
        obj = ((StockActivity) Objects.requireNonNull(getBaseActivity())).getObj();
    }




    /**
     * Requests diagnostics for obj on the IO scheduler and delivers on the main thread, bound to
     * this fragment's lifecycle. Only a payload that reports ok and carries a non-null DiagInfo
     * reaches setDataFromNet; a failed payload is silently ignored and a stream error is only
     * printed.
     */
    private void getDataFromNet() {
        SoguApi.getApiService().getDiagnosticsInfo(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<DiagInfo>>bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        DiagInfo diagInfo = payload.getPayload();
                        if (diagInfo == null)
                            return;
                        else
                        setDataFromNet(diagInfo);

                    }

                }, Throwable::printStackTrace);

    }

    /**
     * Builds one row per diagnostic aspect from the response and pushes them to the list. The
     * adapter is attached here rather than in initView, so getCount never runs before setDiaInfos
     * has given it a list.
     */
    private void setDataFromNet(DiagInfo diagInfo) {
        DiaTopInfo fundInfo = new DiaTopInfo();
        DiaTopInfo organizationInfo = new DiaTopInfo();
        DiaTopInfo technologyInfo = new DiaTopInfo();
        DiaTopInfo opinionInfo = new DiaTopInfo();
        DiaTopInfo baseInfo = new DiaTopInfo();
        fundInfo.setName("资金面");
        organizationInfo.setName("机构面");
        technologyInfo.setName("技术面");
        opinionInfo.setName("舆情面");
        baseInfo.setName("基本面");
        // All-or-nothing: if sort or any of its five parts is null, no star, rank or ranking is
        // copied and the five rows keep only their names.
        if (diagInfo.getSort() != null && diagInfo.getSort().getBase() != null && diagInfo.getSort().getOrganization() != null &&
                diagInfo.getSort().getTechnique() != null && diagInfo.getSort().getEffect() != null && diagInfo.getSort().getFund() != null) {
            baseInfo.setStart(diagInfo.getSort().getBase().getStar());
            organizationInfo.setStart(diagInfo.getSort().getOrganization().getStar());
            technologyInfo.setStart(diagInfo.getSort().getTechnique().getStar());
            opinionInfo.setStart(diagInfo.getSort().getEffect().getStar());
            fundInfo.setStart(diagInfo.getSort().getFund().getStar());

            baseInfo.setRank(diagInfo.getSort().getBase().getRank());
            organizationInfo.setRank(diagInfo.getSort().getOrganization().getRank());
            technologyInfo.setRank(diagInfo.getSort().getTechnique().getRank());
            opinionInfo.setRank(diagInfo.getSort().getEffect().getRank());
            fundInfo.setRank(diagInfo.getSort().getFund().getRank());

            baseInfo.setRanking(diagInfo.getSort().getBase().getRankings());
            organizationInfo.setRanking(diagInfo.getSort().getOrganization().getRankings());
            technologyInfo.setRanking(diagInfo.getSort().getTechnique().getRankings());
            opinionInfo.setRanking(diagInfo.getSort().getEffect().getRankings());
            fundInfo.setRanking(diagInfo.getSort().getFund().getRankings());

            // Only the base row receives the overall totals; the adapter reads them from the last
            // row for every row.
            baseInfo.setCountAll(diagInfo.getSort().getCountAll());
            baseInfo.setCountCategory(diagInfo.getSort().getCountCategory());
        }
        // Order is fund, organization, technology, opinion, base. Base must stay last, because
        // getView takes countAll and countCategory from the final item and hides the divider on
        // it.
        diaTopInfos.clear();
        diaTopInfos.add(fundInfo);
        diaTopInfos.add(organizationInfo);
        diaTopInfos.add(technologyInfo);
        diaTopInfos.add(opinionInfo);
        diaTopInfos.add(baseInfo);

        analystAdapter.setDiaInfos(diaTopInfos);
        this.lvc_analyst.setAdapter(analystAdapter);
        // setDiaInfos passes the same list again on later responses, so this refresh is what makes
        // the refilled rows appear.
        analystAdapter.notifyDataSetChanged();
    }

    /**
     * Each tab loader creates a new fragment instance and replaces whatever occupies fl_base, so
     * re-clicking the current tab also rebuilds its content.
     */
    private void loadBase() {
       fundamentalsFragment = new FundamentalsFragment();
       getChildFragmentManager().beginTransaction().replace(R.id.fl_base,fundamentalsFragment, FundamentalsFragment.QID).commit();

    }
    private void loadjg() {
        mechanismsFragment = new MechanismsFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_base,mechanismsFragment, MechanismsFragment.QID).commit();
    }
    private void loadtech() {
        technicalAspectFragment = new TechnicalAspectFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_base, technicalAspectFragment, TechnicalAspectFragment.QID).commit();

    }
    private void loadpublicopinion() {
        publicOpinionFragment = new PublicOpinionFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_base,publicOpinionFragment, PublicOpinionFragment.QID).commit();

    }
    private void loadFounds(){
        foundsFaceFragment=new FoundsFaceFragment();
        // The tag comes from a companion object accessor rather than a static field on the class.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_base,foundsFaceFragment,FoundsFaceFragment.Companion.getQID()).commit();
    }




    /**
     * Expects base, jg, js, yq and zj to be bound already, since they are assigned only through
     * the ButterKnife binding. It starts with the zj tab selected and its fragment loaded,
     * matching the zj branch of onClick.
     */
    private void initView(View view) {
        lvc_analyst = view.findViewById(R.id.lvc_analyst);
        analystAdapter = new AnalystAdapter(this);

        base.setSelected(false);
        jg.setSelected(false);
        js.setSelected(false);
        yq.setSelected(false);
        zj.setSelected(true);

        base.setOnClickListener(this);
        js.setOnClickListener(this);
        yq.setOnClickListener(this);
        zj.setOnClickListener(this);
        jg.setOnClickListener(this);
        loadFounds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The binding made here fills the tab fields that initView and onClick use.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the tab fields; the binding throws if it is unbound a second time.
        unbinder.unbind();
    }






    @Override

    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onClick(View v) {
        // Each case marks its own tab selected and the other four unselected before loading its
        // fragment, so exactly one tab is selected after any handled click.
        switch (v.getId()){
            case R.id.base:
                base.setSelected(true);
                jg.setSelected(false);
                js.setSelected(false);
                yq.setSelected(false);
                zj.setSelected(false);
                loadBase();
                break;
            case R.id.jg:
                base.setSelected(false);
                jg.setSelected(true);
                js.setSelected(false);
                yq.setSelected(false);
                zj.setSelected(false);
                loadjg();
                break;
            case R.id.js:
                base.setSelected(false);
                jg.setSelected(false);
                js.setSelected(true);
                yq.setSelected(false);
                zj.setSelected(false);
                loadtech();
                break;
            case R.id.yq:
                base.setSelected(false);
                jg.setSelected(false);
                js.setSelected(false);
                yq.setSelected(true);
                zj.setSelected(false);
                loadpublicopinion();
                break;
            case R.id.zj:
                base.setSelected(false);
                jg.setSelected(false);
                js.setSelected(false);
                yq.setSelected(false);
                zj.setSelected(true);
                loadFounds();
                break;
        }
    }

    /**
     * Adapter for the five ranking rows. It reads the list set by setDiaInfos, uses the last row
     * for the shared totals, and shows stars from each row's start value.
     */
    class AnalystAdapter extends BaseAdapter {
        private ArrayList<DiaTopInfo> diaInfos;
       private SoftReference<DiagnosticsFragment> softReference;

        public AnalystAdapter(DiagnosticsFragment diagnosticsFragment) {
            softReference=new SoftReference<>(diagnosticsFragment);

        }

        public ArrayList<DiaTopInfo> getDiaInfos() {
            return diaInfos;
        }

        public void setDiaInfos(ArrayList<DiaTopInfo> diaInfos) {
            this.diaInfos = diaInfos;
        }

        @Override
        public int getCount() {
            // Would throw on a null list; the fragment only attaches this adapter after
            // setDiaInfos.
            return diaInfos.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: a new row view is inflated and its children are looked up
            // once, then recycled rows reuse the holder stored in the tag.
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(getBaseActivity(), R.layout.dia_top_item, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_trade = (TextView) view.findViewById(R.id.tv_trade);
                holder.tv_market = (TextView) view.findViewById(R.id.tv_market);
                holder.iv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
                holder.iv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
                holder.iv_star3 = (ImageView) view.findViewById(R.id.iv_star3);
                holder.iv_star4 = (ImageView) view.findViewById(R.id.iv_star4);
                holder.iv_star5 = (ImageView) view.findViewById(R.id.iv_star5);
                holder.view = view.findViewById(R.id.view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Hides the divider under the final row only. For example, with five rows, position 4
            // hides it and positions 0 to 3 show it.
            if (position == diaInfos.size() - 1) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }

            DiaTopInfo diaInfo = diaInfos.get(position);
            // the total counts are carried only by the last item
            this.fillData(diaInfo, holder, diaInfos.get(diaInfos.size() - 1).getCountAll(),diaInfos.get(diaInfos.size() - 1).getCountCategory());
            return view;
        }

        private void fillData(DiaTopInfo diaInfo, ViewHolder holder, int countAll, int countCategory) {
            holder.tv_name.setText(diaInfo.getName());
            // Trade column is ranking over category total and market column is rank over overall
            // total. For example, a ranking of 12 with countCategory 80 shows "12/80".
            holder.tv_trade.setText(diaInfo.getRanking() + "/" + countCategory);
            holder.tv_market.setText(diaInfo.getRank() + "/" + countAll);
            this.setStartData(diaInfo, holder);
        }

        private void setStartData(DiaTopInfo diaInfo, ViewHolder holder) {
            // Lights as many stars as the start value for 0 to 5, for example 3 gives three filled
            // and two empty. Any other value, negative or above 5, falls to default and lights all
            // five.
            switch (diaInfo.getStart()) {
                case 0:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 1:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 2:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 3:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_unstart);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);
                    break;
                case 4:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_unstart);

                    break;
                case 5:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_start);
                    break;
                default:
                    holder.iv_star1.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star2.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star3.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star4.setImageResource(R.drawable.icon_dia_start);
                    holder.iv_star5.setImageResource(R.drawable.icon_dia_start);
                    break;

            }
        }


        /**
         * Cached child views of one row, kept in the row's tag to avoid repeated findViewById
         * calls.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_trade;
            TextView tv_market;
            ImageView iv_star1;
            ImageView iv_star2;
            ImageView iv_star3;
            ImageView iv_star4;
            ImageView iv_star5;
            /**
             * Divider whose visibility getView sets by position.
             */
            View view;

        }
    }
}
