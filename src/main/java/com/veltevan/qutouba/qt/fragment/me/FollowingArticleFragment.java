/*
 * Shows the AppConfig entries returned by feedViewModel.loadFollowedCategories, each opening
 * ArticleActivity with its articleId when tapped. onActivityCreated binds views, wires the list,
 * loads, and then subscribes to getCategoryFollowChange so follow flags changed elsewhere are
 * copied into loaded entries. Only one callback is registered on the refresh layout, the one that
 * reloads with a null cursor, and no last-id paging is set up. Every change ends in
 * refreshAdapter, which redraws the list and shows or hides the empty view.
 */
package com.veltevan.qutouba.qt.fragment.me;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.fragment.TitleFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.activity.ArticleActivity;
import com.veltevan.qutouba.qt.feed.ArticleFollowViewHolder;
import com.veltevan.qutouba.service.ad.AppConfig;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

public class FollowingArticleFragment extends TitleFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    private View emptyView;

    private FeedViewModel feedViewModel;
    /**
     * Created in setupList and handed to the adapter; loads and follow updates change this
     * instance in place, and the field is never reassigned.
     */
    private List<AppConfig> articles;

    public static FollowingArticleFragment newInstance() {
        return new FollowingArticleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following_article, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
        setupList();
        // bindViews must run before setupList and the load, which use the view model and views it
        // stores.
        loadArticles(null);
        observeArticleUpdates();
    }

    private void observeArticleUpdates(){
        feedViewModel.getAuthRepository().getCategoryFollowChange().observe(this, new Observer<AppConfig>() {
            @Override
            public void onChanged(@Nullable AppConfig articleItem) {
                // Nothing to update when no entry was emitted or the list is not built yet.
                if (articleItem == null || articles == null) return;

                for(AppConfig item: articles){
                    // Matches by id and copies the follow flag; stops at the first match.
                    if(item.id == articleItem.id){
                        item.followed = articleItem.followed;
                        break;
                    }
                }
                // Redraws even when no id matched, which leaves the list as it was.
                refreshAdapter();
            }
        });
    }

    private void bindViews() {
        feedViewModel = getActivityViewModel(FeedViewModel.class);

        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupList() { //设置下拉刷新
        refreshLayout.f(false);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.c(false);
        refreshLayout.b(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The only callback registered here reloads everything with a null cursor.
        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                loadArticles(null);
            }
        });
        articles = new ArrayList<>();
        adapter = new BaseListAdapter(articles, new NoOpItemListener<AppConfig>() {
            @Override
            public void onItemClick(View view, int position, AppConfig item) {
                if (item == null) {
                    return;
                }
                // Opens the article by articleId, while follow updates match entries by id.
                ArticleActivity.start(getActivity(), item.articleId);
            }

        });
        adapter.setItemFactory(new ItemFactory() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                // Every row's holder gets the view model and this fragment; getItemType returns a
                // single type, so all rows use this holder.
                return new ArticleFollowViewHolder(parent, feedViewModel, FollowingArticleFragment.this);
            }

            @Override
            public int getItemType(Object data, int position) {
                return 0;
            }
        });

        recyclerView.setAdapter(adapter);  //设置adapter
    }

    private void loadArticles(Integer cursor) {
        // The cursor is never sent with the request, which always asks for 20; it only decides
        // whether the list is cleared, and every caller here passes null, so each result replaces
        // the whole list.
        feedViewModel.loadFollowedCategories(20).observe(this, new Observer<Resource<List<AppConfig>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<AppConfig>> resource) {
                // h() and g() run on every emission before success is checked.
                refreshLayout.h();
                refreshLayout.g();

                // On failure the loaded entries are kept and only a toast is shown.
                if (!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.network_is_not_available_check_later));
                } else {
                    if (cursor == null) {
                        articles.clear();
                    }
                    articles.addAll(resource.getData());
                }
                // Runs after failure too, so the empty view reflects the list that was kept.
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty view shows only while no entries are loaded.
        if (articles == null || articles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
