// Stand-in for the Android lifecycle library's ViewModelProvider: hands out one ViewModel per owner and class.
package android.arch.lifecycle;

import android.app.Application;

public class ViewModelProvider {

    private final ViewModelStore store;
    private final Application application;

    ViewModelProvider(ViewModelStore store, Application application) {
        this.store = store;
        this.application = application;
    }

    /** AndroidViewModel subclasses are made with their (Application) constructor, others with the no-argument one. */
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Local or anonymous classes get a null key here; the library's provider throws for them.
        String key = modelClass.getCanonicalName();
        ViewModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return modelClass.cast(model);
        }
        T created;
        try {
            if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                created = modelClass.getConstructor(Application.class).newInstance(application);
            } else {
                created = modelClass.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
        store.put(key, created);
        return created;
    }
}
