// Stand-in for RollViewPager (com.jude.rollviewpager), which no registry serves: a small
// replacement of its looping adapter. It offers a very large number of pages and shows page p
// as data item p % getRealCount(), so the pages seem to go round without end.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {
    private static final int LOOP_COUNT = Integer.MAX_VALUE;

    private final RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
    }

    /** The view of data item position (0 to getRealCount() - 1). */
    public abstract View getView(ViewGroup container, int position);

    /** The number of data items. */
    public abstract int getRealCount();

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount <= 1 ? realCount : LOOP_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is made again on a data change, from the new data. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** Also moves a pager still at the loop's first pages to its middle, on data item 0. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewPager pager = rollPagerView.getViewPager();
        int realCount = getRealCount();
        if (pager.getAdapter() == this && realCount > 1 && pager.getCurrentItem() < realCount) {
            int half = LOOP_COUNT / 2;
            pager.setCurrentItem(half - half % realCount, false);
        }
    }
}
