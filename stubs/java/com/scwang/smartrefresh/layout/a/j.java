// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (obfuscated name a.j): the layout as handed to its listeners and header.
package com.scwang.smartrefresh.layout.a;

public interface j {
}
