/*
 * Shows the comments of the feed held by the shared FeedViewModel and loads them in pages of
 * PAGE_SIZE, using the id of the last loaded comment as the cursor. onActivityCreated finds the
 * views, builds the adapter over the comments list, requests the first page with a null cursor and
 * then subscribes to new comments from the view model. Tapping another user's comment passes it to
 * the view model through setCommentData. A long press on one's own comment opens a delete sheet,
 * and a successful delete removes the row and lowers the feed's comment count by one. Every change
 * to the list goes through refreshList, which keeps the empty view in step.
 */
package com.veltevan.qutouba.qt.fragment.feed;

import android.arch.lifecycle.LiveData;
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
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.common.fragment.BaseFragment;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.feed.FeedCommentViewHolder;
import com.veltevan.qutouba.service.ad.Comment2;
import com.veltevan.qutouba.service.ad.Feed;
import com.veltevan.qutouba.service.ad.UserInfo;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentFragment extends BaseFragment {

    /**
     * Sent as the page size on every loadComments request, for the first page and for later pages.
     */
    private static final int PAGE_SIZE = 20;

    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseListAdapter adapter;
    /**
     * The adapter holds this same list by reference, so it shows whatever is added here. It is
     * null until setupViews creates it, and every change must be followed by refreshList.
     */
    protected List<Comment2> comments;
    private View emptyView;
    private FeedViewModel viewModel;

    public static FeedCommentFragment newInstance() {
        FeedCommentFragment fragment = new FeedCommentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is fetched here before any view exists, and initViews fetches it again.
        viewModel = getActivityViewModel(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupViews();
        // A null cursor requests the first page. loadComments returns without a request if the
        // view model holds no feed yet.
        loadComments(null);

        // This fragment is the lifecycle owner, so new-comment updates are only delivered while it
        // is active.
        observeNewComments();
    }

    public void initViews() {
        viewModel = getActivityViewModel(FeedViewModel.class);
        // getView() returns the layout inflated in onCreateView, which has already run by this
        // point.
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        emptyView = getView().findViewById(R.id.empty_view);
    }

    private void setupViews() {
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.f(false);
        refreshLayout.c(false);
        refreshLayout.a(new b() {
            public void a(@NonNull j refreshlayout) {
                // next page starts after the last loaded comment
                Integer lastIdVal = null;
                // Example: with 20 comments loaded, the id of comments.get(19) becomes the cursor.
                // With an empty list the cursor stays null, so the first page loads again and
                // replaces the list.
                if (comments != null && comments.size() > 0) {
                    lastIdVal = comments.get(comments.size() - 1).getId();
                }
                loadComments(lastIdVal);
            }
        });

        // The list is created before the adapter so that the adapter wraps this same instance.
        comments = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseListAdapter<Comment2>(comments, new NoOpItemListener<Comment2>() {

            @Override
            public void onItemClick(final View v, final int position, final Comment2 data) {
                super.onItemClick(v, position, data);

                // User ids are compared as ints. For one's own comment a toast is shown and the
                // comment is not set as the reply target.
                if (data.getUser().getUserId() == viewModel.getUserId()) {
                    ToastUtil.showToast(getContext(), getString(R.string.self_cannot_reply_self));
                } else {
                    // Stores the tapped comment in the shared view model as the comment to reply
                    // to.
                    viewModel.setCommentData(data);
                }
            }

            @Override
            public boolean onItemLongClick(final View v, final int position, final Comment2 data) {
                // A long press on one's own comment offers to delete it; returning true consumes it.
                onCommentSelected(data);
                return true;
            }
        });
        adapter.setItemFactory(new ItemFactory<Comment2>() {

            @Override
            public BaseViewHolder onCreateItem(final ViewGroup parent, final int viewType) {
                return new FeedCommentViewHolder(parent);
            }

            @Override
            public int getItemType(final Comment2 data, final int position) {
                // There is only one row type, so every comment is bound with
                // FeedCommentViewHolder.
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onCommentSelected(Comment2 data) {
        UserInfo user = data != null ? data.getUser() : null;
        // A null comment or a missing user gives -1, which matches only if the view model's user
        // id is also -1.
        int userId = user == null ? -1 : user.getUserId();

        int myUserId = viewModel.getUserId();

        if (myUserId == userId) {
            showDeleteDialog(data);
        }
    }

    private void showDeleteDialog(final Comment2 data) {
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        // item id 2 is the delete action
        dialog.addItem(2,getString(R.string.deleteComment));

        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {

            @Override
            public void onItemClick(final View v, final int position, final ActionSheetDialog.ActionSheetItem item) {
                // The sheet is dismissed before any item is handled, whichever item was tapped.
                dialog.dismiss();
                if (item.id == 2) {
                    deleteComment(data);
                }
            }
        });

        dialog.show();
    }

    private void deleteComment(final Comment2 data) {
        // The comment id is passed to deleteComment and a successful result is treated as a
        // completed delete.
        LiveData<Resource<Boolean>> result = viewModel.deleteComment(data.getId());
        result.observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                onDeleteResult(resource);
            }

            void onDeleteResult(@Nullable Resource<Boolean> resource) {
                if (resource.isSuccess()) {
                    ToastUtil.showToast(getContext(), getString(R.string.comment_delete_success));
                    // remove(Object) uses Comment2's equals and drops only the first matching
                    // element.
                    comments.remove(data);

                    Feed feed = viewModel.getFeedData().getValue();
                    if (feed != null) {
                        // Example: a feed showing 5 comments is passed back to updateFeedData with
                        // a count of 4, so the view model holds the lowered count.
                        feed.setCommentCount(feed.getCommentCount() - 1);
                        viewModel.updateFeedData(feed);
                    }

                    refreshList();

                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.comment_delete_fail));
                }
            }
        });
    }

    private void observeNewComments() {
        viewModel.getNewComment().observe(this, new Observer<Comment2>() {
            @Override
            public void onChanged(@Nullable Comment2 comment) {
                onNewComment(comment);
            }

            void onNewComment(@Nullable Comment2 comment) {
                if(comment == null) {
                    return;
                }

                // Index 0 puts the newest comment above all loaded pages.
                comments.add(0, comment);
                refreshList();
            }
        });
    }

    private void loadComments(Integer lastId) {
        Feed data = viewModel.getFeedData().getValue();
        // Without a feed there is no id to query, so no request is made and the list stays as it
        // was.
        if (data == null) {
            return;
        }

        int feedId = data.getId();
        LiveData<Resource<List<Comment2>>> result = viewModel.loadComments(feedId, lastId, PAGE_SIZE);
        result.observe(this, new Observer<Resource<List<Comment2>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Comment2>> resource) {
                onCommentsLoaded(resource);
            }

            void onCommentsLoaded(Resource<List<Comment2>> resource) {
                refreshLayout.h();
                refreshLayout.g();

                if(!resource.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.network_is_not_available_check_later));

                } else {
                    // A null cursor marks the first page, so the old rows are cleared and a reload
                    // replaces them instead of appending duplicates.
                    if(lastId == null) {
                        comments.clear();
                    }
                    comments.addAll(resource.getData());
                    refreshList();
                }
            }
        });
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Shows the empty view both while the list is null and after the last row is removed.
        if(comments == null || comments.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
