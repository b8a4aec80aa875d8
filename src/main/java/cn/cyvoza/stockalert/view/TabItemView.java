package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the main screen: its icon over its name; the icon and text show the selected state.
 */
public class TabItemView extends LinearLayout {

    public TabItemView(Context context, String title, int iconRes) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        icon.setDuplicateParentStateEnabled(true);
        addView(icon);
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextSize(11);
        text.setDuplicateParentStateEnabled(true);
        addView(text);
    }
}
