// Stand-in for the Android lifecycle library's MutableLiveData: a LiveData anyone may set.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
