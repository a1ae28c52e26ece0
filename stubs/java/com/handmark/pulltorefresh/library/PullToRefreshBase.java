// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh, not served),
// in the API shape the app uses: a raw OnRefreshListener with onRefresh(), Mode.NONE. It wraps the
// refreshable view under a text header: dragging down from the top past the header's height starts a
// refresh and calls the listener; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Pulling does nothing. */
        NONE,
        /** Pulling down from the top refreshes (the default). */
        PULL_DOWN_TO_REFRESH
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final String PULL_LABEL = "Pull to refresh...";
    private static final String RELEASE_LABEL = "Release to refresh...";
    private static final String REFRESHING_LABEL = "Loading...";

    private final T refreshableView;
    private final TextView header;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = Math.round(60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setMinHeight(threshold);
        header.setVisibility(View.GONE);
        addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** Builds the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its top, so a drag down means a pull. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh and hides the header. */
    public final void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        header.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.NONE || refreshing) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull() && event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.NONE || refreshing) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop) {
                    dragging = true;
                    header.setVisibility(View.VISIBLE);
                    header.setText(event.getY() - downY > threshold ? RELEASE_LABEL : PULL_LABEL);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && event.getY() - downY > threshold) {
                    setRefreshingInternal();
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return false;
        }
    }

    private void setRefreshingInternal() {
        refreshing = true;
        dragging = false;
        header.setText(REFRESHING_LABEL);
        header.setVisibility(View.VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }
}
