package com.veltevan.qutouba.qt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.qutouba.base.country.CountryCodes;
import com.veltevan.qutouba.qt.activity.SelectCountryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void countryIsPickedBySearchAndTheLetterIndexScrollsToItsSection() {
        SelectCountryActivity activity = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.country_list);
        View index = activity.findViewById(R.id.liv_index);
        layout(activity);

        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, index.getHeight() * 3.5f / 27, 0));
        layout(activity);
        assertEquals(list.getChildAt(CountryCodes.indexByCode.get("C")).getTop(), list.getScrollY());

        ((EditText) activity.findViewById(R.id.search_src_text)).setText("riben");
        layout(activity);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("81", shadow.getResultIntent().getStringExtra("code"));
    }

    private static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
