package com.lantarex.listener;

import android.view.View;

/** A tap on an item of a list, with the item's position. */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
