package com.veltevan.qutouba.media.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevan.qutouba.media.ImagePickerLauncher;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.adapter2.FolderListAdapter;
import com.veltevan.qutouba.media.imagepicker.adapter2.GridDividerDecoration;
import com.veltevan.qutouba.media.imagepicker.adapter2.ImageGridAdapter;
import com.veltevan.qutouba.media.imagepicker.source.ImageFolder;
import com.veltevan.qutouba.media.imagepicker.source.ImageSource;
import com.veltevan.qutouba.media.imagepicker.source.SourceFactory;
import com.veltevan.qutouba.media.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker: the media of one folder in date sections, a camera cell, a folder list, and
 * selection up to the configured limit. Every way out with a pick returns "extra_result_items".
 */
public class ImageGridActivity extends ImageBaseActivity implements View.OnClickListener,
        ImagePicker.SelectionListener, ImageGridAdapter.SectionChangeListener {

    private static final int REQUEST_PREVIEW = 1003;
    private static final int REQUEST_CROP = 1002;

    private ImagePicker picker;
    private ImageGridAdapter adapter;
    private FolderListAdapter folderAdapter;
    private ListView folderList;
    private TextView okButton;
    private TextView dirButton;
    private TextView previewButton;
    private boolean isOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        picker = ImagePicker.getInstance();
        // The ImagePicker singleton outlives this activity, so the selection is cleared each time
        // the picker opens.
        picker.clearSelected();
        // Removed again in releaseWork.
        picker.addSelectionListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        dirButton = findViewById(R.id.tv_dir);
        dirButton.setOnClickListener(this);
        previewButton = findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);
        // Single select returns on the first tap, so the send and preview buttons are hidden.
        okButton.setVisibility(picker.isMultiSelectEnabled() ? View.VISIBLE : View.GONE);
        previewButton.setVisibility(picker.isMultiSelectEnabled() && picker.isPreviewEnabled() ? View.VISIBLE : View.GONE);

        adapter = new ImageGridAdapter(this);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, picker.getSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter decides the span of each position, so date section rows can be wider
                // than one cell.
                return adapter.getSpanSize(position);
            }
        });
        RecyclerView grid = findViewById(R.id.recycler);
        grid.setLayoutManager(layoutManager);
        grid.addItemDecoration(new GridDividerDecoration());
        grid.setAdapter(adapter);

        // Empty until the source reports folders.
        folderAdapter = new FolderListAdapter(this, null);
        folderList = findViewById(R.id.folder_list);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                folderAdapter.setSelectedPosition(position);
                showFolder(position);
                folderList.setVisibility(View.GONE);
            }
        });

        // The grid and the folder list fill only when the source calls onLoaded.
        ImageSource source = SourceFactory.create(this, null, picker.getMediaType());
        source.setCallback(new ImageSource.Callback() {
            @Override
            public void onLoaded(List<ImageFolder> folders) {
                picker.setFolders(folders);
                folderAdapter.updateFolders(folders);
                // Reopens the folder index the picker already holds, so a reload keeps the current
                // folder.
                showFolder(picker.getCurrentIndex());
            }
        });
        source.load();
        // Sets the button text and enabled state before anything is selected.
        onSelectionChanged(null, false);
    }

    private void showFolder(int index) {
        // The picker's index is set first so that getCurrentFolder returns the new folder.
        picker.setCurrentIndex(index);
        ImageFolder folder = picker.getCurrentFolder();
        if (folder != null) {
            dirButton.setText(folder.name);
        }
        // With no folder the grid is cleared.
        adapter.setMediaList(folder != null ? folder.items : null);
    }

    @Override
    public void onItemClick(View view, ImageItem imageItem, int position) {
        // In multi-select a tap only opens the preview, and does nothing when preview is off.
        if (picker.isMultiSelectEnabled()) {
            if (picker.isPreviewEnabled()) {
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                intent.putExtra("selected_image_position", position);
                intent.putExtra("extra_image_preview_from_picker", true);
                intent.putExtra("isOrigin", isOrigin);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        } else {
            // Single select: the tapped item becomes the only selection, then it is cropped or
            // returned.
            picker.clearSelected();
            picker.setSelected(imageItem, true);
            if (picker.isCropAvailable()) {
                startActivityForResult(new Intent(this, ImageCropActivity.class), REQUEST_CROP);
            } else {
                returnSelection();
            }
        }
    }

    private void returnSelection() {
        Intent intent = new Intent();
        // The extra key the caller reads the pick from.
        intent.putExtra("extra_result_items", picker.getSelectedItems());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            returnSelection();
        } else if (id == R.id.btn_preview) {
            // A copy, so the preview does not see later changes to the picker's list.
            ImagePickerLauncher.previewImages(this, new ArrayList<>(picker.getSelectedItems()), REQUEST_PREVIEW);
        } else if (id == R.id.tv_dir) {
            folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSelectionChanged(ImageItem item, boolean selected) {
        int count = picker.getSelectedCount();
        // With a count, for example 3 picked, the button shows send_d formatted with 3.
        okButton.setText(count > 0 ? getString(R.string.send_d, count) : getString(R.string.send));
        // Send stays disabled until the minimum count is reached.
        okButton.setEnabled(picker.isAboveMinCount());
        previewButton.setEnabled(count > 0);
        // Redraws every cell so each one's selected state follows the picker.
        adapter.notifyDataSetChanged();
    }

    /**
     * A pick from the camera (1001 photo, 1006 capture), the crop or the preview is handed on; the
     * preview's back (code 1) brings the original flag and the selection made there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finishes with no data changes nothing.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // A child's OK result is passed on unchanged as this activity's result.
            setResult(RESULT_OK, data);
            finish();
        } else if (resultCode == 1) {
            // Kept so that the next preview opens with the same original flag.
            isOrigin = data.getBooleanExtra("isOrigin", false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void pauseWork() {

    }

    @Override
    public void releaseWork() {
        // Detaches from the singleton picker so it stops calling this activity.
        picker.removeSelectionListener(this);
    }
}
