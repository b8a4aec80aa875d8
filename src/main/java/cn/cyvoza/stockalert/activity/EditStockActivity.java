/*
 * Lets the user edit their favourite-stock list. It loads the list from the server into a
 * multi-select list whose rows can be reordered by a drag handle, and it sends deletions,
 * pin/unpin actions, drag reorders and group moves back to the server. Each row's checked and
 * pinned state lives in a StockItem held by mAdapter; the two action buttons gather the ids of
 * checked rows into a comma-separated string. onItemMove only records a drag in fields, and the
 * touch listener sends it when the finger lifts. Server changes that succeed post events on the
 * BusProvider bus so that other screens can refresh.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AddGroupNotify;
import cn.cyvoza.stockalert.bean.RemoveGroupNotify;
import cn.cyvoza.stockalert.bean.StockGroupItem;
import cn.cyvoza.stockalert.bean.UserStockChange;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.exception.ExceptionHandler;
import cn.cyvoza.stockalert.util.CommDialog;
import cn.cyvoza.stockalert.util.StockUtil;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.framework.util.BusProvider;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditStockActivity extends AbsActivity implements
        FlexibleAdapter.OnItemMoveListener, FlexibleAdapter.OnItemClickListener {

    TextView tvDel;
    TextView tv_remove;
    RecyclerView recyclerView;
    /**
     * Passed to mAdapter when it is built; onCreate adds rows through mAdapter.addItem instead of
     * writing to this list directly.
     */
    final List<StockItem> userStocks = new ArrayList<>();
    FlexibleAdapter<StockItem> mAdapter = new FlexibleAdapter<>(userStocks);
    private ExceptionHandler exceptionHandler;

    /**
     * Code of the stock to pre-check once the list loads, matched against each stock's eCode.
     * onCreate overwrites it from the intent, so it is null when the screen was opened through
     * start(), which sets no extra.
     */
    private String selectCode = "";

    /**
     * Opens the screen with nothing pre-checked, because no selectCode extra is set.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EditStockActivity.class);
        context.startActivity(intent);
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
     * Activity, such as a service or the application.
     */
    public static void inovke(Context context, String selectCode) {
        Intent intent = new Intent(context, EditStockActivity.class);
        intent.putExtra("selectCode", selectCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_stock);

        selectCode = getIntent().getStringExtra("selectCode");

        setTitle("自选股编辑");

        tvDel = findViewById(R.id.tv_del);
        tv_remove = findViewById(R.id.tv_remove);
        recyclerView = findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // This activity implements both the move and click listener interfaces, so the adapter
        // reports drags to onItemMove and row taps to onItemClick.
        mAdapter.initializeListeners(this);
        // Rows can be dragged only by the handle view that StockHolder registers, not by a long
        // press.
        mAdapter.setHandleDragEnabled(true);
        mAdapter.setLongPressDragEnabled(false);
        // multi-selection mode
        mAdapter.setMode(2);

        // Each stock becomes a StockItem inserted at its own index, so rows keep the server's
        // order. A failed load is only printed, leaving the list empty.
        SoguApi.getInstance().userStockEdit(this, null, NewLoginActivity.class)
                .subscribe(payload -> {
                    if (payload.isOk() && payload.getPayload() != null) {
                        List<Stock> userStocks = payload.getPayload().getFavorStock();
                        for (int i = 0; i < userStocks.size(); i++) {
                            Stock bean = userStocks.get(i);
                            StockItem item = new StockItem(bean);
                            // If selectCode is null this comparison is false, so no row is
                            // pre-checked.
                            if (bean.geteCode().equals(selectCode)) {
                                item.setChecked(true);
                            }
                            mAdapter.addItem(i, item);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        // Both counters show 1 at once, before the asynchronous load has finished; onItemClick
        // later recounts them from the items.
        if(selectCode!= null && !"".equals(selectCode)){
            tvDel.setText(String.format("删除(%d)", 1));
            tv_remove.setText(String.format("更换分组(%d)",1));
        }

        // Used by the error paths of every later request; the initial load's error callback does
        // not use it.
        exceptionHandler = new ExceptionHandler(this);



        bindListener();
    }

    private void bindListener() {
        tvDel.setOnClickListener(v -> {
            StringBuilder ids = new StringBuilder();

            // Scans every row. For example, checked stocks with ids 12 and 40 give "12,40,", and
            // the substring below trims this to "12,40".
            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                StockItem item = mAdapter.getItem(i);
                if (item.isChecked()) {
                    ids.append(item.stock.getId());
                    ids.append(",");
                }
            }
            // With nothing checked the user gets a toast and no request is sent.
            if (ids.toString().equals("")) {
                showToast("请至少选择一只股票！");
                return;
            }
            // Drops the trailing comma. Despite its name, the value holds stock ids.
            String groupid = ids.substring(0, ids.lastIndexOf(","));
            doDelete(groupid);
        });
        tv_remove.setOnClickListener(v -> {
            StringBuilder ids = new StringBuilder();

            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                StockItem item = mAdapter.getItem(i);
                if (item.isChecked()) {
                    ids.append(item.stock.getId());
                    ids.append(",");
                }
            }
            if (ids.toString().equals("")) {
                showToast("请至少选择一只股票！");
                return;
            }

            // Kept in a field because it is read later in the dialog chain that ends in
            // selectChangeGroup.
            stockIds = ids.substring(0, ids.lastIndexOf(","));

            showRemoveGroupDialog();
        });

        // Returns false so the RecyclerView still handles every touch. A drag is sent once, on
        // ACTION_UP, and only if onItemMove ran since the last lift; the flag is then cleared.
        recyclerView.setOnTouchListener((v, event) -> {
            Log.e("TAG", "   event ==" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isMoveTo) {
                    dragStock();
                }
                isMoveTo = false;

            }
            return false;
        });
    }

    /**
     * fromPosition, nextPosition and isMoveTo are written by onItemMove and read by dragStock.
     */
    private int fromPosition;
    private int nextPosition;
    private boolean isMoveTo;
    private Dialog dialog;
    /**
     * Group choices for the selector dialog, rebuilt on each successful group fetch.
     */
    private List<StockGroupItem> realGroups = new ArrayList<>();
    private String stockIds = "";

    /**
     * Requires login, then fetches the groups and opens the selector. The group whose id is "0" is
     * left out, and an extra entry built from empty strings and fixed values is added at the end.
     */
    private void showRemoveGroupDialog() {
        if (!Store.getStore().checkLogin(this)) {
            NewLoginActivity.start(this);
            return;
        }

        SoguApi.getApiService().getStockGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(stockGroupDataPayload -> {

                    if (stockGroupDataPayload != null) {

                        if (stockGroupDataPayload.isOk()
                                && stockGroupDataPayload.getPayload() != null) {
                            // Cleared first so that opening the dialog again does not list groups
                            // twice.
                            realGroups.clear();
                            for (StockGroupItem item : stockGroupDataPayload.getPayload().getGroupData()) {
                                if (!item.get_id().equals("0")) {
                                    realGroups.add(item);
                                }
                            }
                            realGroups.add(new StockGroupItem("", -1, 2, 1, false, false, false, "", false));
                            showGroupDialog();
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    exceptionHandler.handlerException(throwable);
                });
    }

    /**
     * Closes the selector and sends the chosen groupId together with stockIds. On success it shows
     * the server's payload text and posts RemoveGroupNotify. The progress indicator is hidden on
     * every path: ok, not ok, null response and error. Checked rows stay checked.
     */
    private void selectChangeGroup(String groupId) {
        dismissDialog();
        showProgress("加载中...");

        SoguApi.getApiService().removeStockGroup(groupId, stockIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(stringPayload -> {
                    if (stringPayload != null) {
                        if (stringPayload.isOk()) {
                            showToast(stringPayload.getPayload());
                            BusProvider.getInstance().post(new RemoveGroupNotify(true));
                        } else {
                            showToast(stringPayload.errMsg);
                        }
                    }
                    hideProgress();
                }, throwable -> {
                    throwable.printStackTrace();
                    exceptionHandler.handlerException(throwable);
                    hideProgress();
                });


    }

    /**
     * Swaps the selector for a name-input dialog. Confirming calls newStockGroup and cancelling
     * reopens the selector. The lambdas return null to satisfy the Kotlin function types that
     * CommDialog takes.
     */
    private void addGroupDialog() {
        dismissDialog();

        dialog = CommDialog.Companion.getInstance().newStockGroup(this,
                "新建分组",
                "",
                (String groupName) -> {
                    newStockGroup(groupName);
                    return null;
                },
                () -> {
                    dismissDialog();
                    showGroupDialog();
                    return null;
                });
    }

    /**
     * Only dismisses; it does not clear the field, which the next dialog call overwrites.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * On success it calls showRemoveGroupDialog, which fetches the groups again so the new one
     * appears, and posts AddGroupNotify. On failure or error it reopens the selector with the
     * current realGroups.
     */
    private void newStockGroup(String groupName) {
        if (!Store.getStore().checkLogin(this)) {
            NewLoginActivity.start(this);
            return;
        }

        SoguApi.getApiService().addStockGroup(groupName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(stockGroupPayload -> {

                    if (stockGroupPayload != null && stockGroupPayload.isOk()) {
                        showToast("添加成功");
                        dismissDialog();

                        showRemoveGroupDialog();
                        BusProvider.getInstance().post(new AddGroupNotify(true));
                    } else {
                        dismissDialog();
                        showGroupDialog();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    exceptionHandler.handlerException(throwable);
                    dismissDialog();
                    showGroupDialog();
                });
    }

    /**
     * Stores the new dialog in the shared field so that dismissDialog and onDestroy can close it.
     * Choosing a group leads to selectChangeGroup, and the add action leads to addGroupDialog.
     */
    private void showGroupDialog() {
        dialog = CommDialog.Companion.getInstance().selectStockGroup(this, realGroups,
                groupId -> {
                    selectChangeGroup(groupId);
                    return null;
                },
                () -> {
                    addGroupDialog();
                    return null;
                });
    }

    /**
     * Left empty; the drag result is sent from the touch listener on ACTION_UP.
     */
    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

    }

    /**
     * View holder for a row: a check image, name, code, a pin toggle showing either btnUp or
     * btnDown, and the drag handle btnMove. The handle is visible only when handle dragging is
     * enabled, which onCreate turns on.
     */
    class StockHolder extends FlexibleViewHolder {

        private ImageView checkbox;
        private TextView name;
        private TextView code;
        private FrameLayout btnStick;
        private TextView btnDown;
        private ImageView btnUp;
        private ImageView btnMove;

        public StockHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            checkbox = view.findViewById(R.id.checkbox);
            name = view.findViewById(R.id.name);
            code = view.findViewById(R.id.code);
            btnStick = view.findViewById(R.id.btn_stick);
            btnDown = view.findViewById(R.id.btn_down);
            btnUp = view.findViewById(R.id.btn_up);
            btnMove = view.findViewById(R.id.btn_move);

            if (adapter.isHandleDragEnabled()) {
                btnMove.setVisibility(View.VISIBLE);
                setDragHandleView(btnMove);
            } else {
                btnMove.setVisibility(View.GONE);
            }

            // Row taps go through FlexibleViewHolder to the adapter's click listener, which ends
            // in onItemClick.
            itemView.setOnClickListener(this);

            // Pinning moves the row to index 0. Unpinning moves it to the last index of the
            // leading run of pinned rows. For example, if rows 0, 1 and 2 are pinned and row 1 is
            // unpinned, it moves to index 2, just after the rows still pinned. The change is then
            // sent to the server.
            btnStick.setOnClickListener(view1 -> {
                // Must be read before toggleStick changes this row's flag, because the row itself
                // is still counted in the pinned run here.
                final int lastStickPosition = getLastStickPosition();
                final int adapterPosition = getAdapterPosition();
                final StockItem item = mAdapter.getItem(adapterPosition);
                final boolean toggleStick = item.toggleStick();
                btnUp.setVisibility(toggleStick ? View.GONE : View.VISIBLE);
                btnDown.setVisibility(toggleStick ? View.VISIBLE : View.GONE);

                // 1 = stick to top, 2 = cancel stick
                int toTop = 1;
                if (toggleStick) {
                    // from curr --> to 0
                    mAdapter.moveItem(adapterPosition, 0);
                } else {
                    // from curr --> to lastStickPosition
                    mAdapter.moveItem(adapterPosition, lastStickPosition);
                    toTop = 2;
                }
                // A full refresh rebinds every row, so each row's up and down icons match its
                // pinned state after the move.
                mAdapter.notifyDataSetChanged();

                stickOrCancekToTop(toTop, item.stock.geteCode());

            });


        }
    }

    /**
     * Uses the values left by the last onItemMove: fromPosition holds the dropped row's new index
     * and nextPosition holds the row after it. The two are equal only when the row was dropped
     * last; toCode is then null. For example, in 5 rows, a drop at index 4 gives next 4 and a null
     * toCode. Any response posts UserStockChange; a not-ok response also shows its message.
     */
    private void dragStock() {
        String formCode = mAdapter.getItem(fromPosition).stock.geteCode();
        String toCode = fromPosition == nextPosition ? null : mAdapter.getItem(nextPosition).stock.geteCode();

        Log.e("TAG", "  dragStock --  fromPosition ==" + fromPosition
                + "    formCode ==" + formCode
                + "    nextPosition ==" + nextPosition
                + "   toCode ==" + toCode);

        SoguApi.getApiService().userStockDrag(formCode, toCode, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(res -> {
                    if (res != null && !res.isOk()) {
                        showToast(res.message);
                    }
                    BusProvider.getInstance().post(new UserStockChange());
                }, throwable -> {
                    throwable.printStackTrace();
                    exceptionHandler.handlerException(throwable);
                });

    }

    /**
     * Records the checked positions before the request. On success it removes them from the
     * highest index down, so each removal leaves the lower indices valid. For example, with
     * checked 1 and 3 it removes 3 and then 1. A not-ok response changes nothing, and an error
     * only shows a toast.
     */
    private void doDelete(String ids) {

        // Only the keys, which are row positions, are used later.
        final Map map = new HashMap();
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            StockItem item = mAdapter.getItem(i);
            if (item.isChecked()) {
                map.put(i, item.getModel());
            }
        }

        SoguApi.getInstance().userStockDel(this, null, NewLoginActivity.class, ids)
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        Set keys = map.keySet();
                        List<Integer> indexes = new ArrayList<>(keys);
                        Collections.sort(indexes);
                        Collections.reverse(indexes);
                        for (int i : indexes) {
                            mAdapter.removeItem(i);
                        }
                        showToast("删除成功");
                        BusProvider.getInstance().post(new UserStockChange());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    showToast("删除失败");
                });
    }

    /**
     * Called by the adapter for each step of a drag. The moved row takes on its neighbours' pinned
     * state: it is unpinned if the row above is not pinned, and pinned if the row below is. For
     * example, with [P0,P1,U2,U3], moving U3 to index 1 gives [P0,U3,P1,U2]; pre 0 is pinned and
     * next 2 is pinned, so U3 becomes pinned. pre is clamped to 0 and next to toPosition at the
     * ends.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        final int count = mAdapter.getItemCount();

        int pre = toPosition - 1;
        int next = toPosition + 1;

        if (pre < 0) {
            pre = 0;
        }

        if (next >= count) {
            next = toPosition;
        }

        if (!mAdapter.getItem(pre).isStick()) {
            mAdapter.getItem(toPosition).setStick(false);
            mAdapter.notifyItemChanged(toPosition);
        }
        if (mAdapter.getItem(next).isStick()) {
            mAdapter.getItem(toPosition).setStick(true);
            mAdapter.notifyItemChanged(toPosition);
        }

        Log.e("TAG", "   onItemMove --  fromPosition ==" + fromPosition + "   toPosition ==" + toPosition +
                "     pre ==" + pre + "   next ==" + next);

        this.isMoveTo = true;
        // Stores toPosition, not the fromPosition parameter. Only the last step's values remain
        // when the touch listener calls dragStock.
        this.fromPosition = toPosition;
        this.nextPosition = next;
    }

    /**
     * Flips the tapped row's check, then recounts all checked rows to set both button counters.
     */
    @Override
    public boolean onItemClick(int position) {
        final StockItem item = mAdapter.getItem(position);
        item.toggleCheck();
        mAdapter.notifyItemChanged(position);

        int count = mAdapter.getItemCount();
        int isChecked = 0;
        for (int i = 0; i < count; i++) {
            StockItem bean = mAdapter.getItem(i);
            if (bean.isChecked()) {
                isChecked++;
            }
        }

        tvDel.setText(String.format("删除(%d)", isChecked));
        tv_remove.setText(String.format("更换分组(%d)",isChecked));
        return true;
    }

    /**
     * Sends the pin state and the stock code through the base activity's execute helper, and posts
     * UserStockChange on any response. The lambdas return null to satisfy Kotlin function types.
     */
    private void stickOrCancekToTop(int toTop, String id) {
        execute(SoguApi.getApiService().userStockStick(toTop, 1, id), helper -> {
            helper.onNext(res -> {
                if (res != null && !res.isOk()) {
                    showToast(res.message);
                }
                BusProvider.getInstance().post(new UserStockChange());
                return null;
            });
            helper.onError(throwable -> {
                throwable.printStackTrace();
                exceptionHandler.handlerException(throwable);
                return null;
            });
            return null;
        });
    }

    /**
     * Returns the index of the last row in the run of pinned rows at the top of the list, or -1 if
     * the list is empty or the first row is not pinned. The scan stops at the first unpinned row,
     * so [P,P,U,P] gives 1.
     */
    public int getLastStickPosition() {
        final int count = mAdapter.getItemCount();
        int pos = -1;
        for (int i = 0; i < count; i++) {
            StockItem item = mAdapter.getItem(i);
            if (item.isStick()) {
                pos = i;
            } else {
                break;
            }
        }
        return pos;
    }

    /**
     * Wraps a Stock with local checked and pinned state. stick starts from stock.stick, but later
     * changes only update this item.
     */
    class StockItem extends AbstractFlexibleItem<StockHolder>
            implements IHolder<Stock> {
        Stock stock;
        private boolean checked = false;
        private boolean stick;

        private StockItem(Stock stock) {
            this.stock = stock;
            this.stick = stock.stick;
            setDraggable(true);
        }

        private boolean isStick() {
            return stick;
        }

        private void setStick(boolean stick) {
            this.stick = stick;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        private void toggleCheck() {
            checked = !checked;
        }

        /**
         * Returns the new value, which the pin button uses to pick the move target and the icon.
         */
        private boolean toggleStick() {
            stick = !stick;
            return stick;
        }

        @Override
        public StockHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new StockHolder(inflater.inflate(R.layout.item_stock_edit, parent, false), adapter);

        }

        /**
         * The check image follows checked. btnUp shows for unpinned rows and btnDown for pinned
         * ones, matching the pin button handler.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, StockHolder holder, int position, List payloads) {
            holder.checkbox.setImageResource(isChecked() ? R.drawable.cb_circle_1 : R.drawable.cb_circle_0);
            holder.name.setText(stock.getZhongWenJianCheng());
            holder.btnUp.setVisibility(stick ? View.GONE : View.VISIBLE);
            holder.btnDown.setVisibility(stick ? View.VISIBLE : View.GONE);
            StockUtil.setCodeText(holder.code, stock.geteCode());
        }

        @Override
        public boolean equals(final Object inObj) {
            return false;
        }

        @Override
        public Stock getModel() {
            return stock;
        }
    }

    /**
     * Closes any open dialog and drops the reference before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
