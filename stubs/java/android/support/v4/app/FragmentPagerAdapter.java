// Stand-in for the Android support library's FragmentPagerAdapter: pages that are fragments, kept in the FragmentManager and only detached when off screen.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /** A page seen before is attached again; a new one is added, tagged with the pager id and position. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // The library builds this tag from getItemId, which defaults to the position; this stub
        // has no getItemId.
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, name);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment) object);
    }

    /** Only the current page's fragment has a true user-visible hint. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
