// Stand-in for the Android lifecycle library's AndroidViewModel: a ViewModel made with the Application.
package android.arch.lifecycle;

import android.app.Application;

/**
 * Has no getApplication, unlike the library's AndroidViewModel.
 */
public class AndroidViewModel extends ViewModel {

    private final Application application;

    public AndroidViewModel(Application application) {
        this.application = application;
    }
}
