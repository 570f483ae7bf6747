package com.veltevan.qutouba.qt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.service.viewmodel.BuyPointViewModel;

/**
 * 购买积分: the point balance, the packages on sale and their purchase. A purchase creates an order
 * that the payment service pays; points are credited only then.
 */
public class BuyPointActivity extends BaseActivityVM {

    /**
     * Package prices in yuan; one yuan buys 10 points.
     */
    private static final int[] PRICES = new int[]{6, 30, 68, 128};
    /**
     * The 68 yuan package, for example, gives 680 points.
     */
    private static final int POINTS_PER_YUAN = 10;

    private BuyPointViewModel buyPointViewModel;
    private TextView balanceText;

    /**
     * Also called with the application context (web pages ask for a purchase through the bridge),
     * which needs a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BuyPointActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_point);
        buyPointViewModel = getViewModel(BuyPointViewModel.class);
        balanceText = findViewById(R.id.point_balance);

        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.buy_point);
        initTitleBarById(R.id.tool_bar, titleOptions);

        addPackages();
        loadBalance();
    }

    private void addPackages() {
        LinearLayout packageList = findViewById(R.id.package_list);
        // One row per price, in the order of PRICES.
        for (final int price : PRICES) {
            final int points = price * POINTS_PER_YUAN;
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_point_package, packageList, false);
            item.setText(getString(R.string.point_package, points, price));
            // Each row captures its own final price and points.
            item.setOnClickListener(v -> buy(price, points));
            packageList.addView(item);
        }
    }

    private void loadBalance() {
        buyPointViewModel.loadPointBalance().observe(this, result -> {
            if (result.isSuccess()) {
                // A failed load leaves the last shown balance.
                balanceText.setText(String.valueOf(result.getData()));
            }
        });
    }

    private void buy(int price, int points) {
        String subject = getString(R.string.point_package_subject, points);
        // The subject text fills both text arguments.
        buyPointViewModel.buyPoints(price, points, 1, subject, subject).observe(this, result -> {
            if (result.isSuccess()) {
                // Success means the order exists, not that it is paid. The message shows the
                // returned data.
                ToastUtil.showToast(this, getString(R.string.order_unpaid, result.getData()));
                // Points arrive only after payment, so this reload can still show the old balance.
                loadBalance();
            } else {
                String msg = result.getMessage();
                // Shows the server's message when there is one, else the generic failure.
                ToastUtil.showToast(this, TextUtils.isEmpty(msg) ? getString(R.string.buy_point_fail) : msg);
            }
        });
    }
}
