/*
 * Lists related videos as text tiles labelled by name. ItemPresenter binds each tile, and on click
 * this class hands the VideoItem to the listener.
 */
package com.valraria.android.tv.ui.presenter;

import unnamed.VideoItem;

/** Videos like the one shown. */
public class QuickPresenter extends ItemPresenter<VideoItem> {

    public interface OnClickListener {
        void onItemClick(VideoItem item);
    }

    private final OnClickListener listener;

    public QuickPresenter(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String text(VideoItem item) {
        // A null name leaves the tile's text empty.
        return item.getName();
    }

    @Override
    protected void click(VideoItem item) {
        listener.onItemClick(item);
    }
}
