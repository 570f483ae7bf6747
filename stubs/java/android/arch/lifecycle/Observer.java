// Stand-in for the Android lifecycle library's Observer: receives the values of a LiveData.
package android.arch.lifecycle;

public interface Observer<T> {

    void onChanged(T t);
}
