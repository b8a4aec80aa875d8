/*
 * Keeps the int and string passed to getInstance in its arguments Bundle, reads them back into
 * fields in initData, and switches on the int when the view is set up.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.view.View;

import com.framework.base.TitleFragment;

public class ReportFragment extends TitleFragment {
    int index;
    String obj;

    /**
     * Factory that stores both values under the keys "index" and "obj"; initData reads the same
     * keys, so the two places must use matching names.
     */
    public static ReportFragment getInstance(int index, String obj) {
        ReportFragment f = new ReportFragment();
        Bundle b = new Bundle();
        b.putInt("index", index);
        b.putString("obj", obj);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getContainerViewId() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on the Bundle set in getInstance; a fragment built without it has no arguments to
        // read.
        index = getArguments().getInt("index");
        obj = getArguments().getString("obj");

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        switch (index) {
            case 2:
                break;

        }
    }
}
