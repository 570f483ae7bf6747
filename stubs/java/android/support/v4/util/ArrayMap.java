// Stand-in for the Android support library's ArrayMap: the index-addressable SimpleArrayMap used as a java.util.Map.
package android.support.v4.util;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> {
}
