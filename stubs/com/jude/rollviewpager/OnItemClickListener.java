// Stand-in for RollViewPager (com.jude.rollviewpager), which no registry serves: a small
// replacement of its listener of taps on the shown page.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    /** position is the page's index in the data (for a LoopPagerAdapter, below getRealCount()). */
    void onItemClick(int position);
}
