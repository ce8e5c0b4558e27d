/*
 * Shows each parse service as a text tile labelled with its name. ItemPresenter binds the tile and
 * routes a click here, to the listener given at construction.
 */
package com.valraria.android.tv.ui.presenter;

import unnamed.VideoTag;

/** The parse services. */
public class ParsePresenter extends ItemPresenter<VideoTag> {

    public interface OnClickListener {
        void onItemClick(VideoTag item);
    }

    private final OnClickListener listener;

    public ParsePresenter(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String text(VideoTag item) {
        return item.getName();
    }

    @Override
    protected void click(VideoTag item) {
        // The listener is never checked for null, so a null one throws only when a tile is
        // clicked.
        listener.onItemClick(item);
    }
}
