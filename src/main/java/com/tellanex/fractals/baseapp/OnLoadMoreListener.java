/*
 * Single-method callback for asking its implementer to load more items.
 */
package com.tellanex.fractals.baseapp;

public interface OnLoadMoreListener {
    void onLoadMore();
}
