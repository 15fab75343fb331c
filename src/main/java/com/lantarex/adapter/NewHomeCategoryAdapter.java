/*
 * Shows each category's class_cn in an item_home_category row and reports the tapped row's current
 * adapter position to an ItemClickListener; the caller maps that position back to its own list.
 * The list is held by reference, so the caller notifies the adapter when it changes it.
 */
package com.lantarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarex.R;
import com.lantarex.bean.BanKuaiGroup;
import com.lantarex.listener.ItemClickListener;

import java.util.List;

/**
 * The home page's product categories, each shown by its name.
 */
public class NewHomeCategoryAdapter extends RecyclerView.Adapter<NewHomeCategoryAdapter.CategoryHolder> {
    private final Context context;
    private final List<BanKuaiGroup.ResultDataBean> categories;
    /**
     * Optional; while null, clicks do nothing, and a listener set later still takes effect because
     * each click reads the field.
     */
    private ItemClickListener itemClickListener;

    public NewHomeCategoryAdapter(Context context, List<BanKuaiGroup.ResultDataBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_category, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        // Only the name is shown; the category id stays in the list for the caller.
        holder.nameView.setText(categories.get(position).getClass_cn());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time, since the bound position can be stale after a move;
                // NO_POSITION means the row no longer maps to a category.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return categories == null ? 0 : categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        CategoryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_category_name);
        }
    }
}
