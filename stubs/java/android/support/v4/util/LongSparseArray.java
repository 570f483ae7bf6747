// Stand-in for the Android support library's LongSparseArray: the framework's android.util.LongSparseArray.
package android.support.v4.util;

public class LongSparseArray<E> extends android.util.LongSparseArray<E> {

    public LongSparseArray() {
    }

    public LongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }
}
