package com.veltevan.qutouba.service;

import static com.veltevan.qutouba.service.Backend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.veltevan.qutouba.service.account.UpdateInfo;
import com.veltevan.qutouba.service.account.request.DeviceInfo;
import com.veltevan.qutouba.service.ad.Criteria;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.ad.Report;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.veltevan.qutouba.service.viewmodel.MarketViewModel;
import com.veltevan.qutouba.service.viewmodel.ReportViewModel;
import com.veltevan.qutouba.service.viewmodel.UpgradeViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void marketListAndDetail() {
        MarketViewModel market = new MarketViewModel(RuntimeEnvironment.getApplication());

        List<MarketItem> items = ok(market.loadMarkets("futures"));
        // The detail is fetched by the id of the first listed item, so an empty futures list fails
        // here rather than at the asserts.
        MarketItem item = ok(market.loadMarket(items.get(0).getId()));

        assertEquals(items.get(0).getName(), item.getName());
        assertFalse(item.getCurPrice().isEmpty());
    }

    @Test
    public void updateCheckSignedOutFindsTheNewerVersion() {
        UpgradeViewModel upgrade = new UpgradeViewModel(RuntimeEnvironment.getApplication());
        DeviceInfo request = new DeviceInfo();
        request.setBaseSdk(Build.VERSION.SDK_INT);
        // The request claims version 422; the assert below must use the same number, since it
        // passes only when the offered code is higher.
        request.setVersion(422);
        request.setChannel("");
        request.setOs(2);

        UpdateInfo info = ok(upgrade.checkUpdate(request));
        upgrade.finishRequest();

        assertTrue(info.getVersionCode() > 422);
        assertTrue(upgrade.getLastCheckTime() > 0);
    }

    @Test
    public void feedbackIsSent() {
        backend.login("13800000031");
        ReportViewModel report = new ReportViewModel(RuntimeEnvironment.getApplication());

        assertTrue(ok(report.sendFeedback("the chart is slow")));
    }

    @Test
    public void reportOfAThreadIsSent() {
        backend.login("13800000032");
        Criteria criteria = new Criteria();
        criteria.setContent("spam");
        // The report names the id of a thread created just before under the same login.
        Feed feed = ok(new FeedViewModel(RuntimeEnvironment.getApplication()).createFeed(criteria));
        ReportViewModel report = new ReportViewModel(RuntimeEnvironment.getApplication());

        assertTrue(ok(report.report(new Report(feed.getId(), "advert", 0))));
    }
}
