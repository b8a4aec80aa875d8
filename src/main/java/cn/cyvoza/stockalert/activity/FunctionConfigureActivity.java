/*
 * Lets the user build a "mine" grid of up to seven functions, picked from four category grids
 * (base, kz, zn, strategy), reorder it by drag, and save it to the server. The category lists are
 * first filled from Store and then partly replaced by a network response. Each category item's
 * selected flag mirrors whether an item with the same name is in listMine. Clicks on either side
 * keep the two in step through changeMine and changeList. Saving posts the ids of listMine in
 * their current order, and caches listMine locally only after the server answers "ok".
 */
package cn.cyvoza.stockalert.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.FunctionConfigureAdapter;
import cn.cyvoza.stockalert.bean.FunctionBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.util.ActivityUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.MyRecyclerView;
import cn.cyvoza.stockalert.view.recyclerview.ItemDragCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunctionConfigureActivity extends AbsActivity {


    private TextView tv_finish;
    /**
     * Bound once in findView; initData and setListener both rely on these being non-null.
     */
    private MyRecyclerView rv_mine, rv_base, rv_kz, rv_zn, rv_strategy;
    /**
     * One adapter per list below. Each is built in initData around the list instance it displays,
     * so lists are refilled in place rather than reassigned.
     */
    FunctionConfigureAdapter adapterMine, adapterBase, adapterZn, adapterStrategy, adapterKz;
    /**
     * listMine is replaced in initData by the stored list. Lambdas reach it through the field, so
     * they always see the current instance.
     */
    List<FunctionBean> listMine = new ArrayList<>(), listBase = new ArrayList<>(), listKz = new ArrayList<>(), listZn = new ArrayList<>()
            , listStrategy = new ArrayList<>();
    /**
     * NAME_ZN[0] is stripped from the zn grid in refreshZn, whether the list came from the
     * fallback arrays or the server.
     */
    public static final String[] NAME_ZN = {"社会责任指数", "AI盘前精选"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initData, which configures the views. setListener must come
        // last because the adapters it wires are created in initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_configure);
        findView();
        initData();
        setListener();
    }

    private void findView() {
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        rv_mine = (MyRecyclerView) findViewById(R.id.rv_mine);
        rv_base = (MyRecyclerView) findViewById(R.id.rv_base);
        rv_kz = (MyRecyclerView) findViewById(R.id.rv_kz);
        rv_zn = (MyRecyclerView) findViewById(R.id.rv_zn);
        rv_strategy = (MyRecyclerView) findViewById(R.id.rv_strategy);
    }

    private void initData() {
        setTitle("我的功能编辑");
        tv_finish.setText("完成");
        tv_finish.setVisibility(View.VISIBLE);

        // The request runs on the io scheduler and its result is delivered on the main thread
        // after initData returns. So listMine is already loaded below when the refresh methods
        // call setSelected.
        getFuncList();

        listMine = Store.getStore().getListFunc(Store.KEY_FUNCS);
        adapterMine = new FunctionConfigureAdapter(this, listMine, 3);
        rv_mine.setAdapter(adapterMine);
        // Four columns; the same grid shape is used for every category.
        rv_mine.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_mine.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Every mine cell gets the same right and bottom gap, with no last-item exception
                // as the category grids have.
                outRect.set(0, 0, DisplayUtils.dip2px(3), DisplayUtils.dip2px(5));
            }
        });
        // Moves an item by adjacent swaps so the others keep their relative order. For old 1, new
        // 3 on [A,B,C,D]: swap(1,2) gives [A,C,B,D], then swap(2,3) gives [A,C,D,B]. The dragged
        // order is the order saveMineFunc sends.
        ItemDragCallback itemDragCallback = new ItemDragCallback(new ItemDragCallback.MoveListener() {
            @Override
            public void move(int oldPosition, int newPosition) {
                if (oldPosition < newPosition) {
                    for (int i = oldPosition; i < newPosition; i++) {
                        Collections.swap(listMine, i, i + 1);
                    }
                } else {
                    for (int i = oldPosition; i > newPosition; i--) {
                        Collections.swap(listMine, i, i - 1);
                    }
                }
                adapterMine.notifyItemMoved(oldPosition, newPosition);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(rv_mine);

        adapterBase = new FunctionConfigureAdapter(this, listBase, 3);
        rv_base.setAdapter(adapterBase);
        rv_base.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_base.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The last cell gets no right gap, so the row does not end with trailing spacing.
                if (params.getViewLayoutPosition() != adapterBase.getItemCount() - 1)
                    outRect.set(0, 0, DisplayUtils.dip2px(3), DisplayUtils.dip2px(5));
                else
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(5));
            }
        });
        // Shows the cached list at once. A null result falls back to the built-in name and
        // resource arrays inside refreshBase.
        refreshBase(Store.getStore().getListFunc(Store.KEY_FUNCS_BASE));

        adapterKz = new FunctionConfigureAdapter(this, listKz, 3);
        rv_kz.setAdapter(adapterKz);
        rv_kz.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_kz.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Same spacing rule as base, but with a 4dp bottom gap instead of 5dp.
                if (params.getViewLayoutPosition() != adapterKz.getItemCount() - 1)
                    outRect.set(0, 0, DisplayUtils.dip2px(3), DisplayUtils.dip2px(4));
                else
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(4));
            }
        });
        refreshKz(Store.getStore().getListFunc(Store.KEY_FUNCS_KZ));

        adapterZn = new FunctionConfigureAdapter(this, listZn, 3);
        rv_zn.setAdapter(adapterZn);
        rv_zn.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_zn.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (params.getViewLayoutPosition() != adapterZn.getItemCount() - 1)
                    outRect.set(0, 0, DisplayUtils.dip2px(3), DisplayUtils.dip2px(5));
                else
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(5));
            }
        });
        // getFuncList refreshes this grid from the response but never writes it to KEY_FUNCS_ZN.
        refreshZn(Store.getStore().getListFunc(Store.KEY_FUNCS_ZN));

        adapterStrategy = new FunctionConfigureAdapter(this, listStrategy, 3);
        rv_strategy.setAdapter(adapterStrategy);
        rv_strategy.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        rv_strategy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (params.getViewLayoutPosition() != adapterStrategy.getItemCount() - 1)
                    outRect.set(0, 0, DisplayUtils.dip2px(3), DisplayUtils.dip2px(5));
                else
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(5));
            }
        });
        // getFuncList does not touch this grid, so it shows only the stored list or the fallback
        // arrays.
        refreshStrategy(Store.getStore().getListFunc(Store.KEY_FUNCS_STRATEGY));
    }

    private void setListener() {
        tv_finish.setOnClickListener(v -> {
            // Saving is refused below seven items. The category handlers refuse to add once the
            // grid holds seven.
            if (listMine.size() < 7) {
                ToastUtil.show("请选择7个应用");
                return;
            }
            saveMineFunc();
        });
        adapterMine.setOnItemClickListener(pos -> {
            // Removes the tapped item and, through changeList, toggles the flag of the same-named
            // category item. setSelected set that flag earlier, so the toggle clears it.
            if (pos >= 0 && pos < listMine.size()) {
                changeList(listMine.get(pos));
                listMine.remove(pos);
                adapterMine.notifyDataSetChanged();
            }
        });
        adapterBase.setOnItemClickListener(pos -> {
            if (pos >= 0 && pos < listBase.size()) {
                FunctionBean bean = listBase.get(pos);
                // The cap is checked only when adding an unselected item. With seven items,
                // tapping an unselected item only shows the toast, while tapping a selected one
                // still removes it and leaves six.
                if (!bean.isSelected() && listMine.size() >= 7) {
                    ToastUtil.show("最多可选7个应用");
                    return;
                }
                bean.setSelected(!bean.isSelected());
                adapterBase.notifyDataSetChanged();
                // Runs after the flag flip. changeMine decides add or remove by name lookup, not
                // by the flag.
                changeMine(bean);
            }
        });
        adapterKz.setOnItemClickListener(pos -> {
            if (pos >= 0 && pos < listKz.size()) {
                FunctionBean bean = listKz.get(pos);
                // Same add cap and toggle as the base grid, applied to kz.
                if (!bean.isSelected() && listMine.size() >= 7) {
                    ToastUtil.show("最多可选7个应用");
                    return;
                }
                bean.setSelected(!bean.isSelected());
                adapterKz.notifyDataSetChanged();
                changeMine(bean);
            }
        });
        adapterZn.setOnItemClickListener(pos -> {
            if (pos >= 0 && pos < listZn.size()) {
                FunctionBean bean = listZn.get(pos);
                // Same add cap and toggle as the base grid, applied to zn.
                if (!bean.isSelected() && listMine.size() >= 7) {
                    ToastUtil.show("最多可选7个应用");
                    return;
                }
                bean.setSelected(!bean.isSelected());
                adapterZn.notifyDataSetChanged();
                changeMine(bean);
            }
        });
        adapterStrategy.setOnItemClickListener(pos -> {
            if (pos >= 0 && pos < listStrategy.size()) {
                FunctionBean bean = listStrategy.get(pos);
                // Same add cap and toggle as the base grid, applied to strategy.
                if (!bean.isSelected() && listMine.size() >= 7) {
                    ToastUtil.show("最多可选7个应用");
                    return;
                }
                bean.setSelected(!bean.isSelected());
                adapterStrategy.notifyDataSetChanged();
                changeMine(bean);
            }
        });
    }

    private void saveMineFunc() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", Store.getStore().getUserInfo(this)._id);
            JSONArray array = new JSONArray();
            for (int i = 0; i < listMine.size(); i++) {
                // Ids are added in grid order, so the server receives the drag-arranged sequence.
                array.put(listMine.get(i).get_id());
            }
            jsonObject.put("iconId", array);
        } catch (Exception ignored) {
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        CommunityApi.Companion.getService(this).editUserIconV4(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    // Only the message "ok" counts as success. It closes the screen and stores
                    // listMine under KEY_FUNCS, which initData reads on the next open. Any other
                    // reply leaves the screen open with nothing saved.
                    if (null != payload && "ok".equals(payload.getMessage())) {
                        finish();
                        ToastUtil.show("保存信息成功");
                        Store.getStore().saveListFunc(Store.KEY_FUNCS, listMine);
                    }
                }, Throwable::printStackTrace);
    }

    private void getFuncList() {
        // Fetches three groups. The first replaces base and the second replaces kz, and both are
        // cached in Store. The third replaces zn without caching. A null or empty group leaves
        // that grid as it was loaded from Store.
        CommunityApi.Companion.getService(this).funcListV4()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (null != payload && null != payload.getPayload()) {
                        if (null != payload.getPayload().getFirst() && !payload.getPayload().getFirst().isEmpty()) {
                            List<FunctionBean> functionBeanList = payload.getPayload().getFirst();
                            for (int i = 0; i < functionBeanList.size(); i++) {
                                // Maps the server jumpType to a local resource through TAG_RES.
                                // Beans whose jumpType is null or unmapped keep the resId they
                                // arrived with.
                                if (functionBeanList.get(i).getJumpType() != null && FunctionListActivity.TAG_RES.get(functionBeanList.get(i).getJumpType()) != null) {
                                    functionBeanList.get(i).setResId(FunctionListActivity.TAG_RES.get(functionBeanList.get(i).getJumpType()));
                                }
                            }
                            // Caches the group before refreshing, so the next open can show it
                            // without waiting for the network.
                            Store.getStore().saveListFunc(Store.KEY_FUNCS_BASE, functionBeanList);
                            refreshBase(functionBeanList);
                        }
                        if (null != payload.getPayload().getSecond() && !payload.getPayload().getSecond().isEmpty()) {
                            List<FunctionBean> functionBeanList = payload.getPayload().getSecond();
                            for (int i = 0; i < functionBeanList.size(); i++) {
                                if (functionBeanList.get(i).getJumpType() != null && FunctionListActivity.TAG_RES.get(functionBeanList.get(i).getJumpType()) != null) {
                                    functionBeanList.get(i).setResId(FunctionListActivity.TAG_RES.get(functionBeanList.get(i).getJumpType()));
                                }
                            }
                            Store.getStore().saveListFunc(Store.KEY_FUNCS_KZ, functionBeanList);
                            refreshKz(functionBeanList);
                        }
                        if (null != payload.getPayload().getThird() && !payload.getPayload().getThird().isEmpty()) {
                            List<FunctionBean> functionBeanList = payload.getPayload().getThird();
                            for (int i = 0; i < functionBeanList.size(); i++) {
                                if (functionBeanList.get(i).getJumpType() != null && FunctionListActivity.TAG_RES.get(functionBeanList.get(i).getJumpType()) != null) {
                                    functionBeanList.get(i).setResId(FunctionListActivity.TAG_RES.get(functionBeanList.get(i).getJumpType()));
                                }
                            }
                            refreshZn(functionBeanList);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void refreshBase(List<FunctionBean> list) {
        // Cleared and refilled in place because adapterBase holds this same list instance. A
        // non-null empty list gives an empty grid; only null triggers the fallback.
        listBase.clear();
        if (null == list) {
            // Fallback pairs NAME_BASE[i] with RES_BASE[i] by index, so RES_BASE must be at least
            // as long as NAME_BASE.
            for (int i = 0; i < FunctionListActivity.NAME_BASE.length; i++) {
                FunctionBean bean = new FunctionBean();
                bean.setName(FunctionListActivity.NAME_BASE[i]);
                bean.setResId(FunctionListActivity.RES_BASE[i]);
                listBase.add(bean);
            }
        } else {
            listBase.addAll(list);
        }
        for (int i = 0; i < listBase.size(); i++) {
            // Only ever sets the flag to true. Items not in listMine keep whatever flag they
            // already carry.
            setSelected(listBase.get(i));
        }
        // Guarded because this also runs from the network callback, which may arrive as the screen
        // is closing.
        if (ActivityUtil.isActive(this))
            adapterBase.notifyDataSetChanged();
    }

    private void refreshKz(List<FunctionBean> list) {
        // Same refill pattern as refreshBase, using the NAME_KZ/RES_KZ fallback pairs.
        listKz.clear();
        if (null == list) {
            for (int i = 0; i < FunctionListActivity.NAME_KZ.length; i++) {
                FunctionBean bean = new FunctionBean();
                bean.setName(FunctionListActivity.NAME_KZ[i]);
                bean.setResId(FunctionListActivity.RES_KZ[i]);
                listKz.add(bean);
            }
        } else {
            listKz.addAll(list);
        }
        for (int i = 0; i < listKz.size(); i++) {
            setSelected(listKz.get(i));
        }
        if (ActivityUtil.isActive(this))
            adapterKz.notifyDataSetChanged();
    }

    private void refreshZn(List<FunctionBean> list) {
        // Same refill pattern as refreshBase, using the NAME_ZN/RES_ZN fallback pairs, plus a
        // filter afterwards.
        listZn.clear();
        if (null == list) {
            for (int i = 0; i < FunctionListActivity.NAME_ZN.length; i++) {
                FunctionBean bean = new FunctionBean();
                bean.setName(FunctionListActivity.NAME_ZN[i]);
                bean.setResId(FunctionListActivity.RES_ZN[i]);
                listZn.add(bean);
            }
        } else {
            listZn.clear();
            listZn.addAll(list);
        }
        for (int i = 0; i < listZn.size(); i++) {
            setSelected(listZn.get(i));
        }
        // Removes every item named NAME_ZN[0]; i-- rechecks the slot the next element shifts into.
        // For [X,Y,Y,Z] with Y matching: i=1 removes and gives [X,Y,Z], i returns to 1, and the
        // second Y is removed, leaving [X,Z].
        for (int i = 0; i < listZn.size(); i++) {
            if (NAME_ZN[0].equals(listZn.get(i).getName())) {
                listZn.remove(i);
                i--;
            }
        }
        if (ActivityUtil.isActive(this))
            adapterZn.notifyDataSetChanged();
    }

    /**
     * Same pattern as refreshBase, using the NAME_STRATEGY/RES_STRATEGY pairs for the fallback.
     */
    private void refreshStrategy(List<FunctionBean> list) {
        listStrategy.clear();
        if (null == list) {
            for (int i = 0; i < FunctionListActivity.NAME_STRATEGY.length; i++) {
                FunctionBean bean = new FunctionBean();
                bean.setName(FunctionListActivity.NAME_STRATEGY[i]);
                bean.setResId(FunctionListActivity.RES_STRATEGY[i]);
                listStrategy.add(bean);
            }
        } else {
            listStrategy.addAll(list);
        }
        for (int i = 0; i < listStrategy.size(); i++) {
            setSelected(listStrategy.get(i));
        }
        if (ActivityUtil.isActive(this))
            adapterStrategy.notifyDataSetChanged();
    }

    /**
     * Matches by name, not id, and stops at the first hit. Every item in listMine needs a non-null
     * name or the equals call throws.
     */
    private void setSelected(FunctionBean bean) {
        for (int i = 0; i < listMine.size(); i++) {
            if (listMine.get(i).getName().equals(bean.getName())) {
                bean.setSelected(true);
                break;
            }
        }
    }

    /**
     * Toggles membership by name. The first same-named item in listMine is removed; otherwise a
     * new item is appended at the end, where it can then be dragged.
     */
    private void changeMine(FunctionBean bean) {
        boolean isExist = false;
        for (int i = 0; i < listMine.size(); i++) {
            if (listMine.get(i).getName().equals(bean.getName())) {
                listMine.remove(i);
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            // A separate copy, so later flag changes on the category bean do not alter the mine
            // item, and the reverse. Its selected flag is set to true.
            FunctionBean newBean = new FunctionBean();
            newBean.setName(bean.getName());
            newBean.setResId(bean.getResId());
            newBean.set_id(bean.get_id());
            newBean.setIcon1229(bean.getIcon1229());
            newBean.setIconDefault1229(bean.getIconDefault1229());
            newBean.setJumpType(bean.getJumpType());
            newBean.setSelected(true);
            listMine.add(newBean);
        }
        adapterMine.notifyDataSetChanged();
    }

    /**
     * Searches base, then kz, then zn, then strategy, and stops at the first list with a name
     * match. All four adapters are refreshed regardless of where the match was.
     */
    private void changeList(FunctionBean bean) {
        if (!changeListItem(bean, listBase)) {
            if (!changeListItem(bean, listKz)) {
                if (!changeListItem(bean, listZn)) {
                    changeListItem(bean, listStrategy);
                }
            }
        }
        adapterBase.notifyDataSetChanged();
        adapterKz.notifyDataSetChanged();
        adapterZn.notifyDataSetChanged();
        adapterStrategy.notifyDataSetChanged();
    }

    /**
     * Flips the flag of the first same-named item and reports whether one was found. changeList
     * uses the result to decide whether to try the next category. bean must have a non-null name.
     */
    private boolean changeListItem(FunctionBean bean, List<FunctionBean> beanList) {
        for (int i = 0; i < beanList.size(); i++) {
            if (bean.getName().equals(beanList.get(i).getName())) {
                beanList.get(i).setSelected(!beanList.get(i).isSelected());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
