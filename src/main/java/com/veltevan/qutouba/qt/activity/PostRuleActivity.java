/*
 * Shows a page of posting rules. onCreate inflates the layout, builds a title bar whose right-hand
 * text opens a contact confirmation, looks up the RecyclerView and places a PostRuleFragment in
 * the fragment container. setupAdapter separately builds a fixed list of RuleItems through
 * loadRules and binds it to that RecyclerView, where each item's type picks the holder that draws
 * its row. Tapping the title bar's right text shows a confirm dialog, and its LiveData result
 * decides whether AppStoreLauncher.launch runs.
 */
package com.veltevan.qutouba.qt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.dialog.DialogHelper;
import com.veltevan.qutouba.common.ui.title.TitleOptions;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.vm.BaseActivityVM;
import com.veltevan.qutouba.qt.feed.PostRuleContactHolder;
import com.veltevan.qutouba.qt.feed.PostRuleFooterHolder;
import com.veltevan.qutouba.qt.feed.PostRuleItemHolder;
import com.veltevan.qutouba.qt.feed.PostRuleTitleHolder;
import com.veltevan.qutouba.qt.fragment.me.PostRuleFragment;
import com.veltevan.qutouba.webview.settings.AppStoreLauncher;

import java.util.ArrayList;
import java.util.List;

public class PostRuleActivity extends BaseActivityVM {
    /**
     * Filled only by loadRules; the adapter built in setupAdapter is handed this same list object.
     */
    private List<RuleItem> ruleItems;
    /**
     * Looked up in initViews, so setupAdapter must run after initViews or it would hit a null
     * reference.
     */
    private RecyclerView recyclerView;
    //itemType: 0标题； 1联系我们；2，规则；3:页脚


    public static void start(Context context) {
        // No extras are put on the intent; the page needs none.
        Intent intent = new Intent();
        intent.setClass(context, PostRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_post_rule);
        // The title bar is built on a view from the inflated layout, so this must follow
        // setContentView.
        setupToolbar();
        initViews();
        // The rule content fragment goes into R.id.fragment_container of the layout inflated
        // above.
        replaceFragment(R.id.fragment_container, PostRuleFragment.newInstance());
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
    }

    private void setupAdapter() {
        // loadRules must run first: it creates ruleItems, and the adapter takes that list when it
        // is constructed.
        loadRules();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseListAdapter<RuleItem> baseListAdapter = new BaseListAdapter<>(ruleItems);
        baseListAdapter.setItemFactory(new ItemFactory<RuleItem>() {
            @Override
            public int getItemType(RuleItem data, int position) {
                // The row type is the item's own type field, one of the ViewType constants, so the
                // order set in loadRules fixes the order of row kinds.
                return data.type;
            }

            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case ViewType.TITLE:
                        return new PostRuleTitleHolder(parent);
                    case ViewType.CONTACT:
                        // Only the contact holder receives the activity as well as the parent.
                        return new PostRuleContactHolder(parent, PostRuleActivity.this);
                    case ViewType.RULE:
                        return new PostRuleItemHolder(parent);
                    case ViewType.FOOTER:
                        return new PostRuleFooterHolder(parent);
                }
                // Any type outside the four ViewType constants falls through to null.
                return null;
            }
        });
        recyclerView.setAdapter(baseListAdapter);
    }

    private void loadRules() {
        // A new list is made on each call, so repeated calls do not duplicate rows. The order is
        // one title, rules numbered 1 to 12, then the footer and last the contact row: 15 items in
        // all.
        ruleItems = new ArrayList<>();
        ruleItems.add(new RuleItem(ViewType.TITLE));
        ruleItems.add(new RuleItem(ViewType.RULE, 1, "不得散布淫秽、色情、赌博、暴力、恐怖、教唆犯罪等言论"));
        ruleItems.add(new RuleItem(ViewType.RULE, 2, "不得使用谩骂、辱骂、中伤、恐吓、诅咒等不文明语言"));
        ruleItems.add(new RuleItem(ViewType.RULE, 3, "禁止以任何方式复制或搬运隐藏帖"));
        ruleItems.add(new RuleItem(ViewType.RULE, 4, "头像和昵称不得夹带任何链接、微信号、QQ号、微博号、电话和机构名等推广信息"));
        ruleItems.add(new RuleItem(ViewType.RULE, 5, "发布或回复内容中不得夹带任何链接、微信号、QQ号、微博号、电话和机构名等推广信息"));
        ruleItems.add(new RuleItem(ViewType.RULE, 6, "发布内容中不能夹带微信、QQ、微博号等含有外汇喊单的聊天截图"));
        ruleItems.add(new RuleItem(ViewType.RULE, 7, "发布或回复内容中不得包含能通过引导至百度搜索、微博搜索或其他第三方平台搜索获取推广的信息"));
        ruleItems.add(new RuleItem(ViewType.RULE, 8, "不得以指导、合作等名义主动或诱导用户留QQ号、微信号、微博号、电话等联系方式"));
        ruleItems.add(new RuleItem(ViewType.RULE, 9, "不得宣传不正规交易平台、地下外盘等"));
        ruleItems.add(new RuleItem(ViewType.RULE, 10, "不得发布除以上情况外的广告及推广信息"));
        ruleItems.add(new RuleItem(ViewType.RULE, 11, "禁止恶意发布大量重复帖子或重复回复帖子"));
        ruleItems.add(new RuleItem(ViewType.RULE, 12, "禁止恶意刷积分的行为"));
        ruleItems.add(new RuleItem(ViewType.FOOTER));
        ruleItems.add(new RuleItem(ViewType.CONTACT));
    }

    private void setupToolbar() {
        TitleOptions titleOptions = new TitleOptions();
        titleOptions.title = getString(R.string.post_rule);
        titleOptions.rightText = getString(R.string.contact_title);
        initTitleBarById(R.id.tool_bar, titleOptions);
    }

    @Override
    protected void onTitleRightClick() {
        DialogHelper.confirm(this, getString(R.string.contact_title), getString(R.string.contact_qq_custom)
                , R.string.sure_contact).observe(this,
                confirmed -> {
                    // confirmed is a Boolean that may be null, so it is null-checked before
                    // unboxing; only an explicit true launches.
                    if (confirmed != null && confirmed) {
                        AppStoreLauncher.launch(this);
                    }
                }
        );
    }

    /**
     * Plain int constants shared by loadRules and onCreateItem; their values must match the
     * itemType note near the top of the class.
     */
    private interface ViewType {
        int TITLE = 0, CONTACT = 1, RULE = 2, FOOTER = 3;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the activity that created it.
     * The one-argument constructor leaves index at 0 and text null, which suits rows that carry no
     * rule text.
     */
    public class RuleItem {
        public RuleItem(int type) {
            this.type = type;
        }

        public RuleItem(int type, int index, String text) {
            this.type = type;
            this.index = index;
            this.text = text;
        }

        public int type;
        public int index;
        public String text;
    }
}
