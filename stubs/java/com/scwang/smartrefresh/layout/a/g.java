// Stand-in for SmartRefreshLayout 1.x's RefreshHeader interface (obfuscated name a.g): what the layout tells its header.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.b.b;

public interface g {

    /** The header is pulled or moved to offset; percent is offset / height. */
    void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Refreshing starts, with the header held open at its height. */
    void a(j layout, int height, int maxDragHeight);

    /** Refreshing ends; returns how many ms to wait before closing the header. */
    int a(j layout, boolean success);

    /** The layout's state changes. */
    void a(j layout, b oldState, b newState);
}
