// Stand-in for the Android lifecycle library's ViewModelStore: the ViewModels of one owner, cleared when it is finally destroyed.
package android.arch.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class ViewModelStore {

    private final Map<String, ViewModel> models = new HashMap<>();

    ViewModel get(String key) {
        return models.get(key);
    }

    void put(String key, ViewModel model) {
        models.put(key, model);
    }

    public void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
