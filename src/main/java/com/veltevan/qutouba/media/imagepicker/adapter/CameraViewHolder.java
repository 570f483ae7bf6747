/*
 * Builds the clickable camera tile at the top of the image grid and decides, on each tap, which
 * capture flow to launch. A tap goes down one of three paths in a fixed order: a capture-only
 * picker goes straight to CaptureActivity, a picker that needs camera permission either asks for
 * it or opens the photo launcher, and any other picker opens CaptureActivity for a result. The
 * tile shows no item data, so binding does nothing.
 */
package com.veltevan.qutouba.media.imagepicker.adapter;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.qutouba.common.adpter.BaseViewHolder;
import com.veltevan.qutouba.media.ImagePickerLauncher;
import com.veltevan.qutouba.media.R;
import com.veltevan.qutouba.media.camera.CaptureActivity;
import com.veltevan.qutouba.media.imagepicker.ImagePicker;
import com.veltevan.qutouba.media.imagepicker.ui.ImageBaseActivity;

/**
 * 拍照入口的ViewHolder
 */
public class CameraViewHolder extends BaseViewHolder<Object>{
 
    /**
     * Supplies the capture-only and permission flags and the config whose output path and settings
     * each launch uses.
     */
    private final ImagePicker picker;
    /**
     * Every launch and permission request is started from this activity, so results come back to
     * it.
     */
    private final ImageBaseActivity activity;

    public CameraViewHolder(ViewGroup parent, ImageBaseActivity activity, ImagePicker picker) {
        super(parent,R.layout.adapter_image_list_camera);
        this.picker = picker;
        this.activity = activity;
    }

    @Override
    public void onViewCreated() {
        // The listener is set once per created view; recycling the holder keeps the same tap
        // behaviour, since it depends only on the picker.
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Capture-only is checked first, so a capture-only picker never reaches the
                // permission check.
                if(picker.isCaptureOnly()){
                    // These are static fields on CaptureActivity, so they must be set before
                    // start() for the new screen to read them.
                    CaptureActivity.outputPath = picker.getConfig().getOutputPath();
                    CaptureActivity.captureMode = 1;
                    CaptureActivity.start(activity);

                }else if (picker.needsCameraPermission()) {
                    // Without the permission the tap only asks for it; nothing is launched on this
                    // tap, and the user must tap again once it is granted.
                    if (!activity.hasPermission(Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}
                                , 2);
                    } else {
                        // The config is passed along so the photo launcher uses the same settings
                        // as the picker.
                        ImagePickerLauncher.takePhoto(activity, 1001, picker.getConfig());
                    }
                } else {
                // Reached only when the picker is not capture-only and needs no camera permission.
                CaptureActivity.startForResult(activity, 1006);
                }

            }
        });
    }

    /**
     * Empty on purpose, because the tile has no per-item data to show.
     */
    @Override
    protected void onBind(Object item) {

    }

}
