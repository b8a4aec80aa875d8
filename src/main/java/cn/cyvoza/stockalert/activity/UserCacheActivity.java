/*
 * Base for screens that show the user's saved favorites. Each time the screen resumes, it fetches
 * either favorite stocks or favorite themes, chosen by the intent's type extra, and hands the
 * result to the subclass as a Handler message. Subclasses supply the layout through
 * getContentViewId and must assign handle to receive the data. While handle is null, fetched data
 * is dropped.
 */
package cn.cyvoza.stockalert.activity;

import android.os.Bundle;
import android.os.Handler;

import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.webservice.modle.UserTheme;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public abstract class UserCacheActivity extends AbsActivity {

    /**
     * Each message carries what 0 with the fetched data as obj and is posted 100 ms later on the
     * handler's thread.
     */
    public Handler handle;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getContentViewId());
        // 0 selects favorite stocks and 1 selects favorite themes; any other value makes
        // requestUserCache do nothing.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the data every time the user comes
        // back to the screen.
        requestUserCache();
    }

    public abstract int getContentViewId();

    public void requestUserCache() {
        switch (type) {
            case 0:
                SoguApi.getInstance().userStock(this, null, NewLoginActivity.class)
                        .subscribe(payload -> {
                            // Only a message equal to "ok" that has a payload is forwarded; errors
                            // are printed.
                            if (payload.getMessage().equals("ok")) {
                                if (payload.getPayload() != null) {
                                    if (handle != null)
                                        handle.sendMessageDelayed(handle.obtainMessage(0, payload.getPayload().getFavorStock()), 100);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                break;
            case 1:
                SoguApi.getInstance().getFavorTheme(this, null, NewLoginActivity.class, false).subscribe(new Consumer<UserTheme>() {
                    @Override
                    public void accept(UserTheme listPayload) throws Exception {
                        if (listPayload.getMessage().equals("ok")) {
                            if (handle != null)
                                handle.sendMessageDelayed(handle.obtainMessage(0, listPayload.getPayload()), 100);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
                break;
        }
    }
}
