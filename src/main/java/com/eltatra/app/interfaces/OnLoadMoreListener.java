package com.eltatra.app.interfaces;

/**
 * Called when more items should be loaded into a list
 */
public interface OnLoadMoreListener {
    /**
     * Takes no arguments, so implementations must track their own paging position.
     */
    void onLoadMore();
}
