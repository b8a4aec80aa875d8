/*
 * An EasyRefreshLayout whose refresh events also reach two extra listeners. addEasyEvent wraps the
 * given handler so that a refresh calls the pull-down listener first and then the handler, while
 * load-more passes straight through. refreshComplete runs the parent's version first and then the
 * pull-complete listener.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ajguan.library.EasyRefreshLayout;

/**
 * The planet rank's pull-to-refresh: an EasyRefreshLayout that also tells when a pull starts a
 * refresh and when the refresh is complete.
 */
public class EasyRefreshView extends EasyRefreshLayout {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    public interface PulldownListener {
        void onpulldown();
    }

    public interface PullCompleteListener {
        void onpullcomplete();
    }

    private PulldownListener pulldownListener;
    private PullCompleteListener pullCompleteListener;

    public EasyRefreshView(Context context) {
        super(context);
    }

    public EasyRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEasyEvent(final EasyEvent event) {
        // The wrapper reads pulldownListener when the event fires, so setpulldown may be called
        // before or after this.
        super.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                event.onLoadMore();
            }

            @Override
            public void onRefreshing() {
                if (pulldownListener != null) pulldownListener.onpulldown();
                event.onRefreshing();
            }
        });
    }

    public void setpulldown(PulldownListener listener) {
        pulldownListener = listener;
    }

    public void setpullcomplete(PullCompleteListener listener) {
        pullCompleteListener = listener;
    }

    @Override
    public void refreshComplete() {
        super.refreshComplete();
        // Runs only after the parent's refreshComplete has returned.
        if (pullCompleteListener != null) pullCompleteListener.onpullcomplete();
    }
}
