/*
 * Turns a list of GridData into icon-over-name cells: GridHolder caches the two views of each
 * inflated item_grid, onBindViewHolder fills them from the entry at that position, and a click
 * reports the cell's current position to the ItemClickListener. The list is held by reference, so
 * a caller that changes it must notify the adapter.
 */
package com.lantarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarex.R;
import com.lantarex.bean.GridData;
import com.lantarex.listener.ItemClickListener;

import java.util.List;

/**
 * The home page's entry grid: an icon with its name under it.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridHolder> {
    private final Context context;
    private final List<GridData> entries;
    /**
     * Optional; clicks are dropped while it is null, and it can be set after binding because each
     * click reads the field anew.
     */
    private ItemClickListener itemClickListener;

    public GridAdapter(Context context, List<GridData> entries) {
        this.context = context;
        this.entries = entries;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
        return new GridHolder(view);
    }

    @Override
    public void onBindViewHolder(final GridHolder holder, int position) {
        GridData entry = entries.get(position);
        // The entry holds a resource id, so it is set directly, not loaded.
        holder.imageView.setImageResource(entry.getImage());
        holder.nameView.setText(entry.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because items can move without a rebind; NO_POSITION means
                // the holder no longer maps to an entry.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return entries == null ? 0 : entries.size();
    }

    static class GridHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView nameView;

        GridHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_grid_image);
            nameView = (TextView) itemView.findViewById(R.id.item_grid_name);
        }
    }
}
