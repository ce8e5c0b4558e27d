/*
 * Lists a video's parts as text tiles whose label is the part string itself, and hands the clicked
 * string to the listener.
 */
package com.valraria.android.tv.ui.presenter;

/** A video's parts, by name. */
public class PartPresenter extends ItemPresenter<String> {

    public interface OnClickListener {
        void onItemClick(String item);
    }

    private final OnClickListener listener;

    public PartPresenter(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String text(String item) {
        return item;
    }

    @Override
    protected void click(String item) {
        // Reached from the click handler that onBindViewHolder sets on each tile.
        listener.onItemClick(item);
    }
}
