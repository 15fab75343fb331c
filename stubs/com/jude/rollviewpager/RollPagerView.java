// Stand-in for RollViewPager (com.jude.rollviewpager), which no registry serves: a small
// replacement of its banner view, a ViewPager that moves on to the next page every few seconds.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {
    private static final long PLAY_DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector tapDetector;
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            schedule();
        }
    };
    private OnItemClickListener onItemClickListener;
    private boolean resumed = true;
    private boolean attached;
    private boolean touching;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                PagerAdapter adapter = viewPager.getAdapter();
                int count = adapter != null ? realCount(adapter) : 0;
                if (onItemClickListener == null || count <= 0) {
                    return false;
                }
                onItemClickListener.onItemClick(viewPager.getCurrentItem() % count);
                return true;
            }
        });
    }

    /** The pager inside, which shows the pages. */
    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter) {
            // Moves the pager into the middle of the loop, so that it can go back as well.
            adapter.notifyDataSetChanged();
        }
        schedule();
    }

    /** listener hears taps on the shown page, with the page's index in the data. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Stops moving on by itself. */
    public void pause() {
        resumed = false;
        handler.removeCallbacks(playNext);
    }

    /** Moves on to the next page every few seconds while it has more than one page. */
    public void resume() {
        resumed = true;
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The user moves the pages now; playing goes on a while after the finger is lifted.
            touching = true;
            handler.removeCallbacks(playNext);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }

    private void schedule() {
        handler.removeCallbacks(playNext);
        if (resumed && attached && !touching && viewPager.getAdapter() != null) {
            handler.postDelayed(playNext, PLAY_DELAY_MS);
        }
    }

    private void showNextPage() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || realCount(adapter) < 2) {
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            viewPager.setCurrentItem(0, false);
        } else {
            viewPager.setCurrentItem(next, true);
        }
    }

    private static int realCount(PagerAdapter adapter) {
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }
}
