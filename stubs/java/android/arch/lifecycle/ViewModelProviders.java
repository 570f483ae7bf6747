// Stand-in for the Android lifecycle library's ViewModelProviders: the ViewModelProvider of an activity or fragment.
package android.arch.lifecycle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ViewModelProviders {

    public static ViewModelProvider of(Fragment fragment) {
        return new ViewModelProvider(fragment.getViewModelStore(), fragment.getActivity().getApplication());
    }

    public static ViewModelProvider of(FragmentActivity activity) {
        return new ViewModelProvider(activity.getViewModelStore(), activity.getApplication());
    }
}
