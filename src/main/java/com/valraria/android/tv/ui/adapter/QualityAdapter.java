/*
 * Lists picture qualities as text rows in a RecyclerView and passes a tap to the listener.
 * setItems copies the entries and the selected key, then redraws every row. onBindViewHolder draws
 * a row selected only when its item is the very same object as the selected one.
 */
package com.valraria.android.tv.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valraria.android.tv.ui.presenter.ItemPresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoKey;

/**
 * The picture qualities of a video; the chosen one is drawn selected.
 */
public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.ViewHolder> {

    public interface OnClickListener {
        void onItemClick(VideoKey item);
    }

    private final OnClickListener listener;
    private final List<VideoKey> items = new ArrayList<>();
    /**
     * Compared by reference, so an equal but separate VideoKey instance is not drawn selected;
     * null selects no row.
     */
    private VideoKey selected;

    public QualityAdapter(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries, so later changes to the caller's list don't reach the adapter until the
     * next setItems call.
     */
    public void setItems(List<VideoKey> items, VideoKey selected) {
        this.items.clear();
        this.items.addAll(items);
        this.selected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemPresenter.itemView(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoKey item = items.get(position);
        holder.text.setText(item.getName());
        holder.text.setSelected(item == selected);
        // Reset on every bind, so a recycled row reports the item now bound to it.
        holder.text.setOnClickListener(view -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
