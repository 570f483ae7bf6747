// Stand-in for the Android support library's SimpleArrayMap: a map kept in two parallel lists, so entries are also reachable by index.
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class SimpleArrayMap<K, V> extends AbstractMap<K, V> {

    private final ArrayList<K> keyList = new ArrayList<>();
    private final ArrayList<V> valueList = new ArrayList<>();

    public K keyAt(int index) {
        return keyList.get(index);
    }

    public V valueAt(int index) {
        return valueList.get(index);
    }

    public V setValueAt(int index, V value) {
        return valueList.set(index, value);
    }

    public V removeAt(int index) {
        keyList.remove(index);
        return valueList.remove(index);
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        for (int i = 0; i < map.size(); i++) {
            put(map.keyAt(i), map.valueAt(i));
        }
    }

    @Override
    public int size() {
        return keyList.size();
    }

    @Override
    public boolean containsKey(Object key) {
        return keyList.contains(key);
    }

    @Override
    public V get(Object key) {
        int index = keyList.indexOf(key);
        return index < 0 ? null : valueList.get(index);
    }

    @Override
    public V put(K key, V value) {
        int index = keyList.indexOf(key);
        if (index >= 0) {
            return valueList.set(index, value);
        }
        // New keys go to the end here, so indexes follow insertion order; the support library
        // orders entries by key hash.
        keyList.add(key);
        valueList.add(value);
        return null;
    }

    @Override
    public void clear() {
        keyList.clear();
        valueList.clear();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new AbstractSet<Entry<K, V>>() {
            @Override
            public int size() {
                return keyList.size();
            }

            @Override
            public Iterator<Entry<K, V>> iterator() {
                return new Iterator<Entry<K, V>>() {
                    private int index = -1;

                    @Override
                    public boolean hasNext() {
                        return index + 1 < keyList.size();
                    }

                    @Override
                    public Entry<K, V> next() {
                        index++;
                        return new SimpleImmutableEntry<>(keyList.get(index), valueList.get(index));
                    }

                    @Override
                    public void remove() {
                        removeAt(index--);
                    }
                };
            }
        };
    }
}
