/*
 * Gives ItemPresenter each episode's name as its text and its isActivated flag as the selected
 * state, and passes clicks to the listener given at construction.
 */
package com.valraria.android.tv.ui.presenter;

import unnamed.EpisodeItem;

/** A source's episodes; the one playing is drawn selected. */
public class EpisodePresenter extends ItemPresenter<EpisodeItem> {

    public interface OnClickListener {
        void onItemClick(EpisodeItem item);
    }

    private final OnClickListener listener;

    public EpisodePresenter(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String text(EpisodeItem item) {
        return item.getName();
    }

    @Override
    protected void click(EpisodeItem item) {
        listener.onItemClick(item);
    }

    @Override
    protected boolean activated(EpisodeItem item) {
        // The selected state lives on the item, so moving the selection means updating the items
        // themselves.
        return item.isActivated();
    }
}
