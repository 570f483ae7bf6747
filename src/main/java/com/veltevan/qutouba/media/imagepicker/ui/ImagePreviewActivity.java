/*
 * Shows images in a full-screen pager with four controls: a selection toggle for the current page,
 * a horizontal strip of selected thumbnails, an original-size checkbox and a send button. The
 * shared picker holds the selection. This activity toggles it, listens for its changes to refresh
 * the send button, and reads it back to label the toggle and fill the strip. A page change sets
 * currentPosition first, then refreshes the counter, the toggle and the strip highlight. Sending
 * returns the selected items with RESULT_OK, while back returns only the original flag with result
 * code 1.
 */
package com.veltevan.qutouba.media.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.base.util.NetworkUtils;
import com.veltevan.qutouba.base.util.ToastUtil;
import com.veltevan.qutouba.common.adpter.BaseListAdapter;
import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.common.adpter.ItemFactory;
import com.veltevan.qutouba.common.adpter.NoOpItemListener;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.view.SuperCheckBox;
import com.veltevan.qutouba.media.model.ImageItem;

public class ImagePreviewActivity extends ImagePreviewBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImagePicker.SelectionListener {

    private TextView sendButton;
    private View bottomBar;

    private TextView selectCountView;
    private SuperCheckBox originCheckBox;
    private boolean isOrigin;

    private RecyclerView chooseList;
    private BaseListAdapter<ImageItem> thumbAdapter;
    private int thumbSize;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base onCreate has already run readIntentExtras, which dispatches to this override, so
        // this second call reads currentPosition, images and isOrigin from the same intent again.
        readIntentExtras();

        // Registers with the shared instance from ImagePicker.getInstance; onDestroy removes it,
        // so the two calls must stay paired.
        picker.addSelectionListener(this);
        sendButton = (TextView) findViewById(R.id.btn_ok);
        sendButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.VISIBLE);
        selectCountView = (TextView) findViewById(R.id.cb_check);
        originCheckBox = (SuperCheckBox) findViewById(R.id.cb_origin);
        chooseList = (RecyclerView) findViewById(R.id.choose_list);
        originCheckBox.setOnCheckedChangeListener(this);
        // The listener is attached on the line before, so this call also writes the same value
        // back into isOrigin through onCheckedChanged.
        originCheckBox.setChecked(isOrigin);
        // 55 dp converted to pixels, used as both width and height when loading strip thumbnails.
        thumbSize = DensityUtil.dp2px(55.0F);
        updateSendButton();

        initListeners();
        initChooseList();
        // Runs only after initChooseList because it calls notifyDataSetChanged on thumbAdapter,
        // which is null until then.
        updateSelectState();
    }

    private void initChooseList() {
        thumbAdapter = new BaseListAdapter<>(picker.getSelectedItems(), new NoOpItemListener<ImageItem>(){
            @Override
            public void onItemClick(View view, int position, ImageItem item) {
                // Jumps the pager to the tapped thumbnail's page without animation; if no item in
                // images equals it, indexOf gives -1 and the tap does nothing.
                int index = indexOf(item);
                if (index != -1) {
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
        thumbAdapter.setItemFactory(new ItemFactory<ImageItem>() {
            @Override
            public BaseViewHolder<ImageItem> onCreateItem(ViewGroup parent, int viewType) {
                return new PreviewItemHolder(parent);
            }

            @Override
            public int getItemType(ImageItem imageItem, int position) {
                // A single view type, so every row is a PreviewItemHolder.
                return 0;
            }
        });
        chooseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        chooseList.setAdapter(thumbAdapter);
    }

    /**
     * Linear scan by equals over the paged images, returning the first matching index, or -1 when
     * nothing matches or images is empty.
     */
    private int indexOf(ImageItem selected) {
        int index = 0;
        for (ImageItem item : images) {
            if (item.equals(selected)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    private void initListeners() {
        updateCountText();
        // Passing null sets the send button's enabled state and text for whatever selection exists
        // at start.
        onSelectionChanged(null, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set before the updates below, which (and onBind) read currentPosition.
                currentPosition = position;
                updateCountText();
                updateSelectState();
            }
        });

        selectCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageItem imageItem = images.get(currentPosition);
                // Flips the toggle first and then reads it back as the requested new state.
                selectCountView.setSelected(!selectCountView.isSelected());
                if (selectCountView.isSelected()) {
                    // Only adding is checked. A non-empty message reverts the toggle, shows a
                    // toast and leaves the picker unchanged, while removing skips the check.
                    String error = picker.getSelectionErrorMessage(v.getContext(), imageItem);
                    if (!TextUtils.isEmpty(error)) {
                        selectCountView.setSelected(false);
                        Toast.makeText(ImagePreviewActivity.this, error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The picker gets the new state, then updateSelectState relabels the toggle from
                // the picker's own index rather than from this local flag.
                picker.setSelected(imageItem, selectCountView.isSelected());
                updateSelectState();
            }
        });
    }

    private void updateSelectState() {
        ImageItem imageItem = images.get(currentPosition);
        // A selectedIndex above 0 counts as selected and becomes the toggle's label, e.g. 2 shows
        // "2"; otherwise the label is empty and the toggle cleared.
        int selectedIndex = picker.getSelectedIndex(imageItem);

        selectCountView.setSelected(selectedIndex > 0);
        selectCountView.setText(selectedIndex > 0 ?  (selectedIndex + "") : "");
        // Redraws the strip so the mask follows the current image and added or removed items
        // appear.
        thumbAdapter.notifyDataSetChanged();

        if (selectedIndex > 0) {
            // Finds the current image's 0-based place in the selected list and scrolls the strip
            // to it, e.g. the third selected item gives 2.
            int index = 0;
            for (ImageItem selected : picker.getSelectedItems()) {
                if (selected.equals(imageItem)) {
                    break;
                }
                ++index;
            }
            chooseList.scrollToPosition(index);
        }
    }

    private void updateCountText() {
        // currentPosition is 0-based, so the first of 5 images passes 1 and 5 to the format
        // string.
        countText.setText(getString(R.string.preview_image_count, currentPosition + 1, images.size()));
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Defaults to not original when the extra is absent.
        isOrigin = getIntent().getBooleanExtra("isOrigin", false);
    }

    @Override
    public void onSelectionChanged(ImageItem selected, boolean added) {
        // Enabled once the count reaches the minimum; with a minimum of 1, one selection enables
        // it. The text set here is then replaced by updateSendButton.
        if (picker.isAboveMinCount()) {
            sendButton.setText(R.string.complete);
            setSendEnabled(true);
        } else {
            sendButton.setText(R.string.complete);
            setSendEnabled(false);
        }
    }

    @Override
    public void onPhotoTap() {

    }

    @Override
    protected void onPhotoLongClick(View v, String url) {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // The network check applies only when the picker allows video; without a network a
            // toast shows and the activity stays open with no result set.
            if (picker.isVideoAllowed()) {
                boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
                if (!networkAvailable) {
                    ToastUtil.showToast(this, R.string.network_unavailable);
                    return;
                }
            }
            Intent intent = new Intent();
            // Selected items go back under extra_result_items with RESULT_OK.
            intent.putExtra("extra_result_items", picker.getSelectedItems());
            setResult(RESULT_OK, intent);
            finish();

        } else if (id == R.id.btn_back) {
            //点击返回,将图片是否原图返回去
            Intent intent = new Intent();
            intent.putExtra("isOrigin", isOrigin);
            setResult(1, intent);
            finish();

        }

    }

    @Override
    public void onBackPressed() {
        // Returns only the original flag with result code 1, which equals RESULT_FIRST_USER, so
        // the caller can tell this apart from RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("isOrigin", isOrigin);
        setResult(1, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_origin) {
            // The flag is only stored here; in this class it leaves the activity only through the
            // back result.
            isOrigin = isChecked;

        }
    }

    @Override
    protected void onDestroy() {
        picker.removeSelectionListener(this);
        super.onDestroy();
    }

    private void setSendEnabled(boolean on) {
        if (on) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
        // Rewrites the text after every enable change, replacing whatever text the caller set.
        updateSendButton();
    }

    private void updateSendButton() {
        // Leaves the button untouched while picker is not yet assigned.
        if (picker == null) return;
        int size = picker.getSelectedCount();
        // No selection shows the plain send label; otherwise send_d is formatted with the count,
        // e.g. 3 selected passes 3.
        if (size == 0) {
            sendButton.setText(R.string.send);
        } else{
            sendButton.setText(sendButton.getContext().getString(R.string.send_d, size));
        }
    }

    /**
     * Strip row that reads the activity's images and currentPosition to mark the thumbnail of the
     * image on screen.
     */
    private class PreviewItemHolder extends BaseViewHolder<ImageItem> {

        private ImageView imageView;
        private View maskView;

        public PreviewItemHolder(ViewGroup parent) {
            super(parent, R.layout.image_preview_item);
        }

        @Override
        public void onViewCreated() {
            this.imageView = (ImageView) itemView.findViewById(R.id.choose_item);
            maskView = itemView.findViewById(R.id.mask_item);
        }

        @Override
        protected void onBind(ImageItem data) {
            // The mask shows only on the row equal to the current page's image, so currentPosition
            // must be set before notifyDataSetChanged.
            if (data.equals(images.get(currentPosition))) {
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
            }
            // Loads the thumbnail as a thumbSize square.
            picker.getImageLoader().display(ImagePreviewActivity.this, data.getPath(), imageView, thumbSize, thumbSize);
        }
    }
}
