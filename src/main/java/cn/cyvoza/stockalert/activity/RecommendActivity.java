/*
 * Shows recommended stocks: on creation it requests them from the API service, and when the result
 * arrives it places a stock list fragment built from that result into the frame. The request runs
 * on an IO thread and the callback runs on the main thread, so the fragment transaction happens on
 * the UI thread. start() is the entry point for opening this screen.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.StockListFragment;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecommendActivity extends IBaseActivity{
    private FragmentManager fg;
    private List<Stock> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        setTitle("智能优选");
        // Must be assigned before doRequest, because the result callback uses it to commit the
        // fragment.
        fg=getSupportFragmentManager();
        doRequest();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    private void doRequest() {
         SoguApi.getApiService().aiStock()
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new PayloadCallback<List<Stock>>(this) {
                     @Override
                     public void onResult(Payload<List<Stock>> result) {
                         // Holds only the latest payload; each new result overwrites it.
                         lists = result.getPayload();
                         // Each result replaces whatever fragment is currently in the frame.
                         // A null payload makes the list copy throw.
                         fg.beginTransaction().replace(R.id.frame, StockListFragment.newInstance(new ArrayList<>(lists),1)).commit();
                     }

                     @Override
                     public void onComplete() {
                         super.onComplete();
                     }
                 });

    }

    /**
     * Opens this screen from any context with an explicit intent that carries no extras.
     */
    public static void start(Context context){
        Intent intent=new Intent();
        intent.setClass(context, RecommendActivity.class);
        context.startActivity(intent);
    }
}
