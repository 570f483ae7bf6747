/*
 * Shows a paged list of Followee entries fetched with authViewModel.loadFollowees, each opening
 * ProfileActivity for its user id when tapped. onActivityCreated binds view models and views,
 * wires the list, requests the first page, then subscribes to profile updates from the feed
 * repository so a follow flag changed elsewhere is copied into the matching row. Pages are fetched
 * 20 at a time after the id of the last loaded entry and appended to the users list the adapter
 * was built with; a null cursor replaces the list instead. Every change ends in refreshAdapter,
 * which redraws and toggles the empty view.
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
import com.veltevan.qutouba.qt.activity.ProfileActivity;
import com.veltevan.qutouba.qt.feed.FollowerViewHolder;
import com.veltevan.qutouba.service.ad.Followee;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.AuthViewModel;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

import java.util.ArrayList;
import java.util.List;

public class FollowingUserFragment extends TitleFragment {

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    private View emptyView;

    private FeedViewModel feedViewModel;
    private AuthViewModel authViewModel;

    /**
     * Created once in setupList and passed to the adapter; only cleared, appended to or edited
     * afterwards, never reassigned.
     */
    private List<Followee>  users;
    public static FollowingUserFragment newInstance() {
        return new FollowingUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as FansFragment; bindViews looks up refresh_layout, recycler_view and
        // empty_view in it.
        return inflater.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: setupList and loadFollowing use the fields bindViews sets, and the
        // profile observer reads the list setupList creates.
        bindViews();
        setupList();
        loadFollowing(null);
        observeFollowUpdates();
    }

    private void bindViews(){
        authViewModel = getActivityViewModel(AuthViewModel.class);
        feedViewModel = getActivityViewModel(FeedViewModel.class) ;

        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);

    }

    private void setupList(){
        refreshLayout.f(false);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.c(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.a(new d() {
            @Override
            public void a_(@NonNull j refreshLayout) {
                // Null cursor: loadFollowing drops the current entries and starts from the first
                // page.
                loadFollowing(null);
            }
        });
        refreshLayout.a(new b() {
            @Override
            public void a(@NonNull j refreshLayout) {
                // Next page starts after the last entry's id; an empty list gives null and so a
                // fresh first page. Example: 40 entries whose last has id 512 call
                // loadFollowees(512, 20), and the result is appended.
                Integer lastId = (users != null && users.size()>0) ?
                        users.get(users.size()-1).getId() : null;
                loadFollowing(lastId);
            }
        });

        users = new ArrayList<>();
        adapter = new BaseListAdapter(users, new NoOpItemListener<Followee>(){
            @Override
            public void onItemClick(View view, int position, Followee item) {
                // The parent listener runs first, then the profile for the tapped entry's user id
                // opens.
                super.onItemClick(view, position, item);
                ProfileActivity.start(getActivity(),item.getUserId());
            }
        });
        adapter.setItemFactory(new ItemFactory() {
            @Override
            public BaseViewHolder onCreateItem(ViewGroup parent, int viewType) {
                // getItemType always returns 0, so every row is a FollowerViewHolder that receives
                // the view model and this fragment.
                return new FollowerViewHolder(parent, feedViewModel, FollowingUserFragment.this);
            }

            @Override
            public int getItemType(Object data, int position) {
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadFollowing(final Integer cursor){
        // Each call attaches a new observer, tied to this fragment's lifecycle, to the result of a
        // 20-entry request after the cursor.
        authViewModel.loadFollowees(cursor,20).observe(this, new Observer<Resource<List<Followee>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Followee>> resource) {
                // h() and g() are called on every emission before the result is checked.
                refreshLayout.h();
                refreshLayout.g();

                if(!resource.isSuccess()){
                    ToastUtil.showToast(getActivity(), getString(R.string.network_is_not_available_check_later));
                }else{
                    // First page replaces the list, later pages append; a failed load keeps the
                    // list and shows a toast.
                    if(cursor == null){
                        users.clear();
                    }
                    users.addAll(resource.getData());
                }
                // Also runs after failure, keeping the empty view in step with the kept list.
                refreshAdapter();
            }
        });
    }
    private void observeFollowUpdates(){
        feedViewModel.getFeedRepository().getProfileLive().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                if(userInfo == null) {return;}

                // Only the first entry with the emitted user id is updated before the loop stops,
                // unlike FansFragment, which updates every match.
                for(Followee user: users){
                    if(user.getUserId() == userInfo.getUserId()){
                        user.setFollowed(userInfo.isFollowed());
                        break;
                    }
                }
                refreshAdapter();
            }
        });
    }

    private void refreshAdapter(){
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Empty view visible only while no followee is loaded.
        if(users == null || users.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
