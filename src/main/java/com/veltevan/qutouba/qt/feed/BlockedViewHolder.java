/*
 * Binds one blocked user's row and lets the user lift the block after confirming. The row shows
 * the avatar, the nickname, an optional tag and the level. Tapping the button opens an action
 * sheet. Picking its single confirm item sends the view model's unforbid request with the user id
 * and observes the result on the fragment's lifecycle. On success the row's id is passed to the
 * view model as the removed blacklist id; on failure a network toast is shown.
 */
package com.veltevan.qutouba.qt.feed;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.common.dialog.ActionSheetDialog;
import com.veltevan.qutouba.media.ImageLoader;
import com.veltevan.qutouba.qt.R;
import com.veltevan.qutouba.qt.fragment.me.ForbiddenFragment;
import com.veltevan.qutouba.service.ad.BlacklistItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.viewmodel.FeedViewModel;

public class BlockedViewHolder extends BaseViewHolder<BlacklistItem> {

    private ImageView headIcon;
    private TextView gradeValue;
    private TextView userName;
    private TextView label;
    private TextView cancelButton;
    private FeedViewModel feedViewModel;
    /**
     * Plays two roles: its activity hosts the confirm dialog, and it is the lifecycle owner that
     * the unforbid result is observed on.
     */
    private ForbiddenFragment forbiddenFragment;

    public BlockedViewHolder(ViewGroup parent, FeedViewModel feedViewModel, ForbiddenFragment forbiddenFragment) {
        super(parent, R.layout.view_holder_forbidden);
        this.feedViewModel = feedViewModel;
        this.forbiddenFragment = forbiddenFragment;
    }

    @Override
    public void onViewCreated() {
        headIcon = findView(R.id.head_icon);
        gradeValue = findView(R.id.cur_grade_value);
        userName = findView(R.id.user_name);
        label = findView(R.id.label);
        cancelButton = findView(R.id.cancel_btn);

    }

    @Override
    protected void onBind(final BlacklistItem item) {
        // A null item falls back to empty strings for the avatar, the nickname and the tag.
        ImageLoader.loadAvatar(headIcon, item != null ? item.getAvatar() : "");
        userName.setText(item != null ? item.getNickname() : "");
        String labelStr = item != null ? item.getTag() : "";
        // Visibility is set in both branches because holders are recycled; otherwise a row without
        // a tag could keep the label of an earlier row. GONE also removes the label's space.
        if (TextUtils.isEmpty(labelStr)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(labelStr);
        }
        gradeValue.setText("Lv" + item.getLevel());
        // Every row in this list is blocked, so the button is always shown selected with the
        // cancel text.
        cancelButton.setSelected(true);
        cancelButton.setText(R.string.cancel_forbidden);
        // The listener is replaced on each bind, so a click always acts on the item currently
        // bound and not on one from an earlier use of the holder.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancelForbidden(item);
            }
        });
    }

    private void confirmCancelForbidden(final BlacklistItem item) {
        // The dialog is built on the fragment's activity rather than the holder's context.
        final ActionSheetDialog dialog = new ActionSheetDialog(forbiddenFragment.getActivity());
        dialog.addTitle(context.getString(R.string.sure_cancel_forbidden_tips));
        // Id 1 is the only item added, and the listener checks for it.
        dialog.addItem(1, context.getString(R.string.sure));
        dialog.setListener(new NoOpItemListener<ActionSheetDialog.ActionSheetItem>() {
            @Override
            public void onItemClick(View view, int pos, ActionSheetDialog.ActionSheetItem sheetItem) {
                super.onItemClick(view, pos, sheetItem);
                // The dialog closes on any item tap, and only id 1 goes on to the request.
                dialog.dismiss();
                if (sheetItem.id == 1) {
                    cancelForbidden(item);
                }
            }
        });
        dialog.show();
    }

    private void cancelForbidden(final BlacklistItem item) {
        // Each confirmed tap starts a new request and attaches a new observer. Observation is
        // bound to the fragment, so results stop arriving once the fragment's lifecycle ends.
        feedViewModel.unforbidUser(item.getUserId()).observe(forbiddenFragment, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The Observer is raw, so the value arrives as Object and is cast to the Resource
                // type the view model call produces.
                handleResult((Resource<Boolean>) o);
            }

            public void handleResult(@Nullable Resource<Boolean> result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(context, context.getString(R.string.un_forbidden_success));
                    // The removal is keyed by item.getId(), while the request itself used
                    // item.getUserId().
                    feedViewModel.setRemovedBlacklistId(item.getId());
                } else {
                    // Any result that is not a success, whatever its cause, shows the same network
                    // message.
                    ToastUtil.showToast(context, context.getString(R.string.network_is_not_available_check_later));
                }
            }
        });
    }

}
