// Stand-in for the Android support library's Pools: fixed-size object pools that hand back released instances.
package android.support.v4.util;

import java.util.ArrayDeque;

public final class Pools {

    public interface Pool<T> {

        T acquire();

        boolean release(T instance);
    }

    public static class SimplePool<T> implements Pool<T> {

        private final ArrayDeque<T> pool = new ArrayDeque<>();
        private final int maxPoolSize;

        public SimplePool(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
        }

        @Override
        public T acquire() {
            return pool.poll();
        }

        @Override
        public boolean release(T instance) {
            // Unlike the support library, releasing an instance already pooled does not throw.
            if (pool.size() >= maxPoolSize) {
                return false;
            }
            pool.push(instance);
            return true;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public synchronized T acquire() {
            return super.acquire();
        }

        @Override
        public synchronized boolean release(T instance) {
            return super.release(instance);
        }
    }
}
