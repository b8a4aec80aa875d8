/*
 * Shows a stock's diagnostic opinion screen. A distribution chart child fragment is placed when
 * the view is set up. On every resume the diagnostics for the current stock code are requested.
 * When they arrive, they are turned into five category entries and used to place a sentiment child
 * fragment. The stock code comes from the hosting StockActivity and is shared by the request and
 * both child fragments. View binding is attached in onCreateView and released in onDestroyView.
 */
package cn.cyvoza.stockalert.stock_detail.quote.info.diagnostics;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.DiaTopInfo;
import cn.cyvoza.stockalert.bean.DiagInfo;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.stock_detail.quote.info.ChartDistributionFragment;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Objects;

public class PublicOpinionFragment extends BaseFragment {
	public static final String QID = PublicOpinionFragment.class.getSimpleName();
	Unbinder unbinder;
	public QidHelper qidHelper = new QidHelper(QID);
	/**
	 * Stock code taken from the host activity in initData; the network request and both child
	 * fragments read it.
	 */
	private String obj;
	private ArrayList<DiaTopInfo> diaTopInfos = new ArrayList<>();

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		initFragment();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Throws a NullPointerException when no activity is attached, and a ClassCastException if
		// the host is not a StockActivity.
		obj = ((StockActivity) Objects.requireNonNull(getBaseActivity())).getObj();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so returning to the screen requests the data again; child fragments
		// that are already present are kept, as initSentimentFragment shows.
		getDataFromNet();

	}

	private void getDataFromNet() {

		SoguApi.getApiService().getDiagnosticsInfo(obj)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.<Payload<DiagInfo>>bindToLifecycle())
				.subscribe(payload -> {
					// A payload that is not ok, or is ok but carries no data, is dropped without
					// any UI change; errors are only printed.
					if (payload.isOk()) {
						DiagInfo diagInfo = payload.getPayload();
						if (diagInfo != null) {
							setDataFromNet(diagInfo);
						}

					}
				}, Throwable::printStackTrace);

	}

	private void setDataFromNet(DiagInfo diagInfo) {
		DiaTopInfo diaTopInfo1 = new DiaTopInfo();
		DiaTopInfo diaTopInfo2 = new DiaTopInfo();
		DiaTopInfo diaTopInfo3 = new DiaTopInfo();
		DiaTopInfo diaTopInfo4 = new DiaTopInfo();
		DiaTopInfo diaTopInfo5 = new DiaTopInfo();
		diaTopInfo1.setName("基本面");
		diaTopInfo2.setName("机构面");
		diaTopInfo3.setName("技术面");
		diaTopInfo4.setName("舆情面");
		diaTopInfo5.setName("资金面");
		// Star, rank and ranking are filled only when all five sort sections exist; if any one is
		// missing, all five entries keep just their names. The overall and category counts go on
		// the first entry only.
		if (diagInfo.getSort() != null
				&& diagInfo.getSort().getBase() != null
				&& diagInfo.getSort().getOrganization() != null
				&& diagInfo.getSort().getTechnique() != null
				&& diagInfo.getSort().getEffect() != null
				&& diagInfo.getSort().getFund() != null) {
			diaTopInfo1.setStart(diagInfo.getSort().getBase().getStar());
			diaTopInfo2.setStart(diagInfo.getSort().getOrganization().getStar());
			diaTopInfo3.setStart(diagInfo.getSort().getTechnique().getStar());
			diaTopInfo4.setStart(diagInfo.getSort().getEffect().getStar());
			diaTopInfo5.setStart(diagInfo.getSort().getFund().getStar());

			diaTopInfo1.setRank(diagInfo.getSort().getBase().getRank());
			diaTopInfo2.setRank(diagInfo.getSort().getOrganization().getRank());
			diaTopInfo3.setRank(diagInfo.getSort().getTechnique().getRank());
			diaTopInfo4.setRank(diagInfo.getSort().getEffect().getRank());
			diaTopInfo5.setRank(diagInfo.getSort().getFund().getRank());

			diaTopInfo1.setRanking(diagInfo.getSort().getBase().getRankings());
			diaTopInfo2.setRanking(diagInfo.getSort().getOrganization().getRankings());
			diaTopInfo3.setRanking(diagInfo.getSort().getTechnique().getRankings());
			diaTopInfo4.setRanking(diagInfo.getSort().getEffect().getRankings());
			diaTopInfo5.setRanking(diagInfo.getSort().getFund().getRankings());

			diaTopInfo1.setCountAll(diagInfo.getSort().getCountAll());
			diaTopInfo1.setCountCategory(diagInfo.getSort().getCountCategory());
		}
		// Clearing first keeps the list at exactly five entries, in the fixed order above, however
		// many responses arrive.
		diaTopInfos.clear();
		diaTopInfos.add(diaTopInfo1);
		diaTopInfos.add(diaTopInfo2);
		diaTopInfos.add(diaTopInfo3);
		diaTopInfos.add(diaTopInfo4);
		diaTopInfos.add(diaTopInfo5);
		initSentimentFragment(diagInfo);

	}

	private void initSentimentFragment(DiagInfo diagInfo) {
		FragmentManager fragmentManager = getChildFragmentManager();

		SentimentFragment fragment = (SentimentFragment) fragmentManager.findFragmentByTag(SentimentFragment.Companion.getTAG());
		DiagInfo.Effect datasBeans = diagInfo.getEffect();
		// The fragment is added only when none with that tag exists and the response carries
		// effect data, so later responses do not replace it and a null effect shows nothing.
		if (fragment == null && datasBeans != null) {
			SentimentFragment fragmentInstance = SentimentFragment.Companion.newInstance(datasBeans, obj);
			fragmentManager.beginTransaction().replace(R.id.fl_content_hot, fragmentInstance, SentimentFragment.Companion.getTAG()).commit();
		}

	}

	private void initFragment() {
		FragmentManager fragmentManager = getChildFragmentManager();
		//获取Fragment实例
		ChartDistributionFragment fragment = (ChartDistributionFragment) fragmentManager.findFragmentByTag(ChartDistributionFragment.TAG);
		if (fragment == null) {
			ChartDistributionFragment fragmentInstance = new ChartDistributionFragment();
			Bundle bundle = new Bundle();
			// The chart receives the code with ".stk" appended, both as the "obj" argument and
			// through setCode; a code X becomes X.stk.
			bundle.putString("obj", obj + ".stk");
			fragmentInstance.setArguments(bundle);
			fragmentInstance.setCode(obj + ".stk");
			fragmentManager.beginTransaction().replace(R.id.fl_content_pie, fragmentInstance, ChartDistributionFragment.TAG).commit();
		}

	}

	@Override
	public int getContainerViewId() {
		return R.layout.fragment_public_opinion;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup
			container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binds this fragment's annotated views to the inflated root; the returned handle is
		// released in onDestroyView.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields after the base class has torn down the view.
		unbinder.unbind();
	}
}
