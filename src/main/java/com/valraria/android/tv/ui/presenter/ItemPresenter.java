package com.valraria.android.tv.ui.presenter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.valraria.android.tv.R;

/**
 * A row of text items; the chosen one is drawn selected, and a click is handed on.
 */
public abstract class ItemPresenter<T> extends Presenter {

    /**
     * Compared by identity in activated, so an equal but distinct object is not drawn selected.
     */
    private Object selected;

    protected abstract String text(T item);

    protected abstract void click(T item);

    protected boolean activated(T item) {
        return item == selected;
    }

    /**
     * Only later binds see the new choice; views already bound keep their state until the row is
     * bound again.
     */
    public void select(Object item) {
        selected = item;
    }

    /** An item of a row: a focusable text on a tile that shows focus and selection. */
    public static TextView itemView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setBackgroundResource(R.drawable.tile_bg);
        view.setTextColor(parent.getResources().getColor(R.color.white, null));
        view.setPadding(24, 12, 24, 12);
        view.setFocusable(true);
        return view;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(itemView(parent));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, Object item) {
        TextView view = (TextView) holder.view;
        // The cast is unchecked, so an item of another type fails with ClassCastException in the
        // subclass's text, not here.
        view.setText(text((T) item));
        view.setSelected(activated((T) item));
        view.setOnClickListener(v -> click((T) item));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        // Drops the listener so a recycled view does not keep the last item; the next bind sets a
        // new one.
        holder.view.setOnClickListener(null);
    }
}
