/*
 * Fetches a list of integer states from the server and shows them in a grid, one numbered cell per
 * entry starting at 1 and capped at 30 cells. Each cell layout holds two text views carrying the
 * same number. A state of 1 shows the read view, and 0 (or a null entry) shows the unread view.
 * The adapter is attached to the grid only after a successful, non-empty response.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.view.TargetGridView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RookieReadHisActivity extends AbsActivity {
    private TargetGridView gv_target;
    private RookieReadAdapter adapter;

    /**
     * Same launch rule as elsewhere: a new-task flag for non-Activity contexts, and the slide
     * transition only when the caller is an Activity.
     */
    public static void invoke(Context ctx) {
        Intent it = new Intent();
        it.setClass(ctx,RookieReadHisActivity.class);
        if(!(ctx instanceof Activity))
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
        if(ctx instanceof Activity)
            ((Activity)ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rookie_read);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        gv_target = (TargetGridView) findViewById(R.id.gv_target);
        adapter = new RookieReadAdapter();
    }

    private void initData() {
        getRookieHisData();
    }

    /**
     * Runs the request on an IO thread, delivers on the main thread and ends with the activity
     * lifecycle. An empty, null or failed payload leaves the grid without an adapter; errors are
     * only printed.
     */
    private void getRookieHisData() {
        SoguApi.getApiService().getRookieHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((Payload<List<Integer>> payload)->{
                    if (payload.isOk()) {
                        List<Integer> recodes = payload.getPayload();
                        if (recodes != null && recodes.size() > 0) {
                            adapter.setRecodes(recodes);
                            gv_target.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void bindListener() {

    }

    class RookieReadAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount is 0 until data arrives; setRecodes keeps the list it is given
         * rather than copying it.
         */
        private List<Integer> recodes = new ArrayList<>();

        public List<Integer> getRecodes() {
            return recodes;
        }

        public void setRecodes(List<Integer> recodes) {
            this.recodes = recodes;
        }

        @Override
        public int getCount() {
            // Caps the grid at 30 cells: 45 entries show only the first 30, and 12 entries show
            // 12.
            return recodes.size() > 30 ? 30 : recodes.size();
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
            ViewHolder holder;
            // Inflates and caches the two text views only for a new cell; recycled cells reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.read_item, null);
                holder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
                holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Integer integer = recodes.get(position);
            // A null entry is treated as 0, so that cell shows as unread.
            if (integer == null) {
                integer = 0;
            }
            // Cells are numbered from 1: position 0 displays "1".
            fitData(holder, position + 1, integer);
            return convertView;
        }

        /**
         * Both views get the number; state picks which is visible. Any state other than 0 or 1
         * leaves the visibilities as they were, either the layout defaults or those of the
         * recycled cell.
         */
        private void fitData(ViewHolder holder, int i, int state) {
            holder.tv_read.setText(i + "");
            holder.tv_unread.setText(i + "");
            if (state == 1) {
                holder.tv_read.setVisibility(View.VISIBLE);
                holder.tv_unread.setVisibility(View.GONE);
            } else if (state == 0) {
                holder.tv_read.setVisibility(View.GONE);
                holder.tv_unread.setVisibility(View.VISIBLE);
            }
        }

        class ViewHolder {
            TextView tv_read;
            TextView tv_unread;
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.rookie_read;
    }
}
