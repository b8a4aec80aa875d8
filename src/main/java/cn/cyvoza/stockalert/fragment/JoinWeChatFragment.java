/*
 * Shows how to join one of two WeChat channels, chosen by tabId. newInstance stores the tab in the
 * arguments and initData reads it back. initView then fills the id, image and phone text for tab 0
 * or 1 and makes a long press copy the id to the clipboard.
 */
package cn.cyvoza.stockalert.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import com.framework.base.BaseFragment;
import com.cyvoza.util.Utils;

public class JoinWeChatFragment extends BaseFragment {
    int tabId = 0;

    public static Fragment newInstance(int tabId) {
        JoinWeChatFragment fragment = new JoinWeChatFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_join_wechat;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments returns null unless the fragment was given arguments, as newInstance does,
        // so other construction would fail here.
        tabId = getArguments().getInt("tabId");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
        ImageView iv_share = (ImageView) view.findViewById(R.id.iv_share);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        LinearLayout ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);

        // Tabs other than 0 and 1 keep the layout's own texts, while the long press still copies
        // the tab-1 id.
        if (tabId == 0) {
            tv_id.setText("长按复制微信群号：examplegroup");
            iv_share.setImageResource(R.drawable.icon_share_weixin_product);
            tv_phone.setText("客服电话：000-00000000");
        } else if (tabId == 1) {
            tv_id.setText("快涨订阅号：examplenews");
            iv_share.setImageResource(R.drawable.icon_share_weixin_public);
            tv_phone.setText("合作电话：000-00000000");
        }

        ll_copy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Utils.copy(getActivity(), tabId == 0 ? "examplegroup" : "examplenews");
                Toast("已复制!");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

}
