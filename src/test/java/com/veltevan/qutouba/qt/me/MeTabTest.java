package com.veltevan.qutouba.qt.me;

import static com.veltevan.qutouba.qt.circle.Screens.choose;
import static com.veltevan.qutouba.qt.circle.Screens.next;
import static com.veltevan.qutouba.qt.circle.Screens.poll;
import static com.veltevan.qutouba.qt.circle.Screens.settle;
import static com.veltevan.qutouba.qt.circle.Screens.show;
import static com.veltevan.qutouba.qt.circle.Screens.tab;
import static com.veltevan.qutouba.qt.circle.Screens.tap;
import static com.veltevan.qutouba.qt.circle.Screens.tapText;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.BuyPointActivity;
import com.veltevan.qutouba.qt.activity.FansActivity;
import com.veltevan.qutouba.qt.activity.FollowActivity;
import com.veltevan.qutouba.qt.activity.NoteFavoriteActivity;
import com.veltevan.qutouba.qt.activity.MainActivity;
import com.veltevan.qutouba.qt.activity.NotificationActivity;
import com.veltevan.qutouba.qt.fragment.main.MeFragment;
import com.veltevan.qutouba.qt.pager.MainTabAdapter.MainTab;
import com.veltevan.qutouba.service.Backend;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Rule
    public final Backend backend = new Backend();

    private MainActivity main;

    /** The main screen on its Me tab, for the signed-in user. */
    private View meTab() {
        // The screen is kept in a field because the avatar step needs its cache directory and must
        // hand it the picker's result.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, MainTab.ME);
        // Settling lets the profile answers fill the tab before it is read.
        settle();
        return tab(main, MeFragment.class).getView();
    }

    private static String text(View me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    private static String opened(View me, int row) {
        tap(me.findViewById(row));
        // Each call consumes one started intent, so the assertions must follow the order of the
        // taps.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void summaryRowsAndAvatarChange() throws Exception {
        // 1361 posts once and 1362 follows 1361, which gives 1361 one fan, no follows and one
        // note.
        int uid = backend.login("13800001361").userId;
        FeedViewModel feeds = new FeedViewModel(RuntimeEnvironment.getApplication());
        Criteria criteria = new Criteria();
        criteria.setContent("first");
        ok(feeds.createFeed(criteria));
        backend.login("13800001362");
        ok(feeds.followUser(uid));
        backend.login("13800001361");
        AuthViewModel auth = new AuthViewModel(RuntimeEnvironment.getApplication());

        View me = meTab();
        assertEquals("加入1天", text(me, R.id.join_time));
        assertEquals("Lv 1", text(me, R.id.grade));
        assertEquals("距下一级还需90成长值", text(me, R.id.growth_value));
        assertEquals("1", text(me, R.id.fans_count));
        assertEquals("0", text(me, R.id.follow_count));
        assertEquals("1", text(me, R.id.note_count));

        assertEquals(FollowActivity.class.getName(), opened(me, R.id.follow_layout));
        assertEquals(FansActivity.class.getName(), opened(me, R.id.fans_layout));
        assertEquals(NotificationActivity.class.getName(), opened(me, R.id.my_notification));
        assertEquals(NoteFavoriteActivity.class.getName(), opened(me, R.id.note_fav));

        tap(me.findViewById(R.id.head_icon));
        choose("从相册选择");
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File png = new File(main.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The file holds only a few bytes, not a whole image. The test checks only that an
            // avatar value comes back.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(png.getPath()));
        // The result must carry the intent the picker was started with, so that it reaches the
        // waiting request. The chosen items go under "extra_result_items".
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        settle();
        assertNotEquals("", ok(auth.loadUserInfo(uid)).getAvatar());
    }

    @Test
    public void noticeDotGoesOnceSystemNoticesAreCleared() {
        backend.login("13800001363");
        View me = meTab();
        View dot = me.findViewById(R.id.notice_indicator);
        // The dot depends on a poll answer that arrives on its own time, so the test waits rather
        // than checking once.
        Backend.until(() -> dot.getVisibility() == View.VISIBLE);

        tap(me.findViewById(R.id.my_notification));
        NotificationActivity notifications = next(NotificationActivity.class);
        tapText(notifications.findViewById(R.id.tab_layout), "系统");
        tapText(notifications.findViewById(R.id.tool_bar), "清空");
        choose("清空全部消息");
        // The Me tab only reads the cleared count on its next poll.
        poll();
        Backend.until(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void nameMarkedVipOnceAnOrderIsPaid() {
        backend.login("13800001364");
        View me = meTab();
        TextView name = me.findViewById(R.id.name);

        tap(me.findViewById(R.id.buy_point));
        BuyPointActivity buy = next(BuyPointActivity.class);
        tap(((ViewGroup) buy.findViewById(R.id.package_list)).getChildAt(0));
        // The order id is whatever non-space text lies between "订单" and "已创建". If the toast does
        // not match, the whole text is kept.
        String order = ShadowToast.getTextOfLatestToast().replaceAll("订单(\\S+)已创建.*", "$1");
        poll();
        // Creating an order alone, even after a poll, must not mark the name.
        assertFalse(name.isSelected());

        backend.server.markPaid(order);
        poll();
        Backend.until(name::isSelected);
        // Index 2 of the relative compound drawables is the end drawable. A positive width means a
        // badge is set and sized.
        assertTrue(name.getCompoundDrawablesRelative()[2].getBounds().width() > 0);
    }
}
