// Stand-in for SmartRefreshLayout 1.x's RefreshState enum (obfuscated name b.b): the layout's states.
package com.scwang.smartrefresh.layout.b;

public enum b {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    Loading
}
