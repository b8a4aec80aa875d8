/*
 * start opens the screen, adding the new-task flag when the caller is not an activity, and
 * onCreate places one AnalyseToggleFragment in the container.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.fragment.AnalyseToggleFragment;

/**
 * The analysts' research screen: hosts AnalyseToggleFragment, whose toolbar becomes the action
 * bar and whose up arrow closes the screen.
 */
public class MainAnalystActivity extends AbsActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainAnalystActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Only on a first creation: after recreation the fragment manager restores the earlier
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AnalyseToggleFragment()).commit();
        }
    }
}
