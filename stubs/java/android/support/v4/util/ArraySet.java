// Stand-in for the Android support library's ArraySet: a plain hash set.
package android.support.v4.util;

import java.util.HashSet;

public class ArraySet<E> extends HashSet<E> {
}
