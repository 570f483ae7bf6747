package com.veltevan.qutouba.qt.circle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.pager.MainTabAdapter.MainTab;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.repository.AccountViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the screens under test: tap a view or a text, answer the last dialog, open
 * the screen the last tap started, read the rows a list shows, and show a tab of the main screen.
 */
public final class Screens {

    private Screens() {
    }

    /** Waits for the server's answers while the main looper runs (a few rounds, as answers chain). */
    public static void settle() {
        // Twenty rounds with a 15 ms pause between them give answers on other threads about 300 ms
        // to arrive. Each round runs what has arrived, so an answer that sends a further request
        // gets that request's answer too.
        for (int i = 0; i < 20; i++) {
            Backend.idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so that callers need not declare it.
                throw new RuntimeException(e);
            }
        }
        // A last pass runs whatever arrived during the final pause.
        Backend.idle();
    }

    /** Lets the next profile poll go out (its answer may still be on its way). */
    public static void poll() {
        // This advances the main looper's clock by one poll interval so the timed profile poll
        // fires now, not after real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AccountViewModel.POLL_INTERVAL_MS));
        settle();
    }

    public static void tap(View view) {
        view.performClick();
        settle();
    }

    /** Taps the visible view showing exactly this text (the tap reaches the nearest clickable view). */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", view);
        // The climb stops at the root, whose parent is not a View. If nothing on the way is
        // clickable, the root itself gets the tap.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    public static View findText(View root, String text) {
        // A hidden or gone subtree is skipped whole, so text on a view that is not shown never
        // matches. The first match in depth-first order wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Dialog dialog() {
        // This is the most recently shown dialog, so choose always acts on the newest sheet or
        // prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Taps an entry of the action sheet or dialog on screen. */
    public static void choose(String text) {
        tapText(dialog().getWindow().getDecorView(), text);
    }

    /** The next screen the app started, built and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        // Each call takes one started intent off the queue. A second call returns the next one, or
        // null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lays the screen out at its size and scrolls the list to its end, as a swipe up would. */
    public static void scrollToEnd(RecyclerView list) {
        // The list only attaches rows after a measure and layout pass. Without one it has no
        // children and scrollBy has nothing to move.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The distance is far past any content. The list stops at its last row.
        list.scrollBy(0, 1000000);
        settle();
    }

    /** Pulls the list down past the refresh header and lets go. */
    public static void pullToRefresh(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        // The small first move starts the drag before the long one. All events share one
        // timestamp.
        int[] ys = {10, 30, 400};
        for (int i = 0; i < ys.length; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        // The finger lifts where the last move left it, so the release adds no distance.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        settle();
    }

    /** The item views a list shows, top to bottom. */
    public static List<View> rows(RecyclerView list) {
        // Only attached children are counted, which means rows laid out on screen rather than the
        // adapter's item count.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** A tap on the main tab bar. */
    public static void show(MainActivity main, MainTab tab) {
        // Laying out first gives the pager its pages. Laying out again after the switch lays out
        // the page just selected.
        layout(main);
        ((ViewPager) main.findViewById(R.id.home_view_pager)).setCurrentItem(tab.index);
        layout(main);
    }

    public static <T> T tab(MainActivity main, Class<T> type) {
        return tab(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container), type);
    }

    /**
     * Only direct children of this fragment are searched, and the first instance of the type wins.
     */
    public static <T> T tab(Fragment parent, Class<T> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Runs the main looper and lays the screen out at a phone's size. */
    public static void layout(Activity activity) {
        // Pending posts, such as fragment transactions, run before the measure so the new views
        // are included.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
