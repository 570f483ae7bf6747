// Stand-in for the Android support library's AppCompatActivity: a FragmentActivity (the compat theming and action bar are not reproduced).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
