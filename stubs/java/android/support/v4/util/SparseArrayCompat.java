// Stand-in for the Android support library's SparseArrayCompat: the framework's android.util.SparseArray.
package android.support.v4.util;

import android.util.SparseArray;

public class SparseArrayCompat<E> extends SparseArray<E> {
}
