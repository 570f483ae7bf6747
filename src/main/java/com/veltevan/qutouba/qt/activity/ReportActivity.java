/*
 * Lets the user pick one reason for a report and submit it. onCreate reads the Report passed in
 * the intent and caches the option views by id. The submit action on the title bar stays disabled
 * until an option is tapped. On submit, the chosen option's label, or the typed text for the other
 * option, becomes the report's description, and ReportViewModel sends it; success closes the page.
 */
package com.veltevan.qutouba.qt.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.service.ad.Report;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.ReportViewModel;

public class ReportActivity extends BaseActivityVM implements View.OnClickListener {
    private ReportViewModel reportViewModel;
    /**
     * onTitleRightClick takes the first selected option in this array order, though selectOption
     * keeps at most one selected.
     */
    private int[] optionIds = {R.id.sex,
            R.id.cheat,
            R.id.advertise,
            R.id.sensitive,
            R.id.tort,
            R.id.gamble,
            R.id.other};
    /**
     * Maps each option id to its TextView and is filled in initViews; bindOptionClicks and
     * selectOption read from it, so initViews must run first.
     */
    private SparseArray<TextView> optionViews = new SparseArray<>();
    private EditText inputBox;
    private Report reportData;

    public static void start(Context context, Report report) {
        Intent intent = new Intent();
        intent.setClass(context, ReportActivity.class);
        intent.putExtra("data", report);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_report);
        readReportData();
        initViews();
        setupToolbar();
        bindOptionClicks();
    }

    private void readReportData() {
        // The Report is read as a Serializable under data; setDesc later changes this object
        // before it is sent.
        reportData = (Report) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void onTitleRightClick() {
        // The typed text is the default description. It is kept when other is selected, or when no
        // option is selected.
        String desc = inputBox.getText().toString();
        for (int nextOptionId : optionIds) {
            TextView textView = findViewById(nextOptionId);
            if (textView.isSelected()) {
                // Example: with cheat selected and any text typed, the cheat label is sent. With
                // other selected and an empty box, a toast appears and nothing is sent.
                if (nextOptionId == R.id.other) {
                    if (TextUtils.isEmpty(desc)) {
                        ToastUtil.showToast(this, getString(R.string.fill_report_reason));
                        return;
                    }
                } else {
                    desc = textView.getText().toString();
                }
                // Stop at the first selected option.
                break;
            }
        }
        reportData.setDesc(desc);
        reportViewModel.report(reportData).observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                // On failure the page stays open with its selection, so the user can submit again.
                if (!booleanResource.isSuccess()) {
                    ToastUtil.showToast(ReportActivity.this, getString(R.string
                            .network_is_not_available_check_later));
                } else {
                    ToastUtil.showToast(ReportActivity.this, getString(R.string.report_success));
                    ReportActivity.this.finish();
                }
            }
        });
    }

    private void initViews() {
        reportViewModel = getViewModel(ReportViewModel.class);
        for (int id : optionIds) {
            TextView textView = findViewById(id);
            optionViews.put(id, textView);
        }
        inputBox = findViewById(R.id.input_box);
    }

    private void setupToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.report);
        titleOptions.rightText = getString(R.string.submit);
        initTitleBarById(R.id.tool_bar, titleOptions);
        // Starts disabled; onClick enables it on the first option tap, and nothing disables it
        // again.
        setRightEnabled(false);
    }

    private void bindOptionClicks() {
        for (int id : optionIds) {
            // This activity is the one shared listener; onClick tells the options apart by view
            // id.
            optionViews.get(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        selectOption(view.getId());
        setRightEnabled(true);
    }

    private void selectOption(int id) {
        for (int nextOptionId : optionIds) {
            // Only the tapped option becomes selected and gets the check icon on its right;
            // passing 0 clears the right drawable on the others. For example, tapping gamble after
            // sex moves both the selection and the icon.
            optionViews.get(nextOptionId).setSelected(id == nextOptionId);
            optionViews.get(nextOptionId).setCompoundDrawablesWithIntrinsicBounds(0, 0, (nextOptionId == id ? R
                    .drawable.icon_global_checked : 0), 0);
        }
    }

}
