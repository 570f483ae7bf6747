package com.veltevan.qutouba.qt.me;

import static com.veltevan.qutouba.qt.circle.Screens.choose;
import static com.veltevan.qutouba.qt.circle.Screens.settle;
import static com.veltevan.qutouba.qt.circle.Screens.tap;
import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.veltevan.qutouba.base.BaseApplication;
import com.veltevan.qutouba.media.model.ImageItem;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.FansActivity;
import com.veltevan.qutouba.qt.activity.FollowActivity;
import com.veltevan.qutouba.qt.activity.NoteFavoriteActivity;
import com.veltevan.qutouba.qt.activity.NotificationActivity;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeTabTest {

    @Rule
    public final Backend backend = new Backend();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String opened(Activity activity, int row) {
        tap(activity.findViewById(row));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void summaryRowsAndAvatarChange() throws Exception {
        int me = backend.login("13800001361").userId;
        FeedViewModel feeds = new FeedViewModel(RuntimeEnvironment.getApplication());
        Criteria criteria = new Criteria();
        criteria.setContent("first");
        ok(feeds.loadFeed(criteria));
        backend.login("13800001362");
        ok(feeds.followUser(me));
        backend.login("13800001361");
        AuthViewModel auth = new AuthViewModel(RuntimeEnvironment.getApplication());

        MeHostActivity activity = Robolectric.buildActivity(MeHostActivity.class).setup().get();
        settle();
        assertEquals("加入1天", text(activity, R.id.join_time));
        assertEquals("Lv 1", text(activity, R.id.grade));
        assertEquals("距下一级还需90成长值", text(activity, R.id.growth_value));
        assertEquals("1", text(activity, R.id.fans_count));
        assertEquals("0", text(activity, R.id.follow_count));
        assertEquals("1", text(activity, R.id.note_count));

        assertEquals(FollowActivity.class.getName(), opened(activity, R.id.follow_layout));
        assertEquals(FansActivity.class.getName(), opened(activity, R.id.fans_layout));
        assertEquals(NotificationActivity.class.getName(), opened(activity, R.id.my_notification));
        assertEquals(NoteFavoriteActivity.class.getName(), opened(activity, R.id.note_fav));

        tap(activity.findViewById(R.id.head_icon));
        choose("从相册选择");
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File png = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(new ImageItem(png.getPath()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        settle();
        assertNotEquals("", ok(auth.loadUserInfo(me)).getAvatar());
    }
}
