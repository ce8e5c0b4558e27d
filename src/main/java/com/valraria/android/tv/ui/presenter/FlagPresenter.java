/*
 * Gives ItemPresenter each source's flag as its text and passes clicks to the listener given at
 * construction. Unlike EpisodePresenter, it does not override activated.
 */
package com.valraria.android.tv.ui.presenter;

import unnamed.VideoSource;

/** A video's sources. */
public class FlagPresenter extends ItemPresenter<VideoSource> {

    public interface OnClickListener {
        void onItemClick(VideoSource item);
    }

    private final OnClickListener listener;

    public FlagPresenter(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String text(VideoSource item) {
        return item.getFlag();
    }

    @Override
    protected void click(VideoSource item) {
        listener.onItemClick(item);
    }
}
