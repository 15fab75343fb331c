// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a
// small replacement over the support SwipeRefreshLayout. Pulling the content down shows the
// SwipeRefreshLayout spinner and tells the OnRefreshListener. It offers no pull-up gesture, so
// there is nothing to load more with: the load-more switch is only kept.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private final View spinner;
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };
    private boolean enableLoadMore = true;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout adds its spinner view in its constructor.
        spinner = getChildAt(0);
    }

    /**
     * SwipeRefreshLayout lays out only its spinner and the first other child, the content.
     * Classics headers and footers stay children (callers find them by id) but are hidden, and
     * the content is moved ahead of them: the spinner stands for the header, and with no pull-up
     * gesture a footer is never shown.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader || child instanceof ClassicsFooter) {
                child.setVisibility(View.GONE);
            } else if (child != spinner && content == null) {
                content = child;
            }
        }
        if (content != null && indexOfChild(content) != 0) {
            removeView(content);
            addView(content, 0);
        }
    }

    /**
     * Tells listener whenever the user pulls the content down to refresh. (The name is written
     * out: inside this class OnRefreshListener alone means SwipeRefreshLayout's own.)
     */
    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * A pull let go far enough turns refreshing on: the listener is told then. (SwipeRefreshLayout
     * would tell its own listener only when its spinner's view animation ends, which a host that
     * does not draw never reports.)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return handled;
    }

    @Override
    public RefreshLayout finishRefresh() {
        removeCallbacks(finishRunnable);
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayMs) {
        removeCallbacks(finishRunnable);
        postDelayed(finishRunnable, Math.max(0, delayMs));
        return this;
    }

    /** Load-more switch. Kept only: this layout has no pull-up gesture to load more with. */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(finishRunnable);
        super.onDetachedFromWindow();
    }
}
