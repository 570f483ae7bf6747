package com.veltevan.qutouba.media.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.veltevan.qutouba.media.imagepicker.ImageSizes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows an image under a centred focus frame; the image is dragged and pinched under the frame,
 * and saveBitmap writes what the frame covers.
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onSaveComplete(File file);

        void onSaveError(File file);
    }

    private Style style = Style.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private final RectF focusRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private OnBitmapSaveCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type places the image only through matrix, which fitImage and the gestures
        // set.
        setScaleType(ScaleType.MATRIX);
        // Black at alpha 0x99 (153 of 255, about 60%), drawn outside the frame.
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the fingers' focus point, so the image under the fingers stays
                // there.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    public void setFocusStyle(Style style) {
        this.style = style;
    }

    /**
     * Each size setter refits. saveBitmap returns false while either size is 0 or less.
     */
    public void setFocusWidth(int width) {
        focusWidth = width;
        fitImage();
    }

    public void setFocusHeight(int height) {
        focusHeight = height;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centres the frame and scales the image to just cover it.
     */
    private void fitImage() {
        // For example, a 1080x1920 view with an 800x800 frame gives left 140 and top 560.
        float left = (getWidth() - focusWidth) / 2f;
        float top = (getHeight() - focusHeight) / 2f;
        focusRect.set(left, top, left + focusWidth, top + focusHeight);
        Drawable drawable = getDrawable();
        // With no drawable or no intrinsic size, the frame is still placed but the matrix is left
        // as it was.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger ratio makes the image cover the frame both ways. For a 4000x3000 image and an
        // 800x800 frame, max(0.2, 0.267) gives about 1067x800.
        float scale = Math.max(focusWidth / (float) dw, focusHeight / (float) dh);
        matrix.setScale(scale, scale);
        // Puts the scaled image's centre on the frame's centre.
        matrix.postTranslate(focusRect.centerX() - dw * scale / 2, focusRect.centerY() - dh * scale / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so isInProgress is current for this event.
        scaleDetector.onTouchEvent(event);
        // Drags only while no pinch runs, so a pinch does not also pan the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Kept on every event, DOWN included, so a drag's first MOVE measures from its own
        // touch-down.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path frame = framePath(focusRect);
        Path mask = new Path(frame);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Even-odd fill leaves the inside of the frame unfilled, because it is covered twice, so
        // only the area outside is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(mask, maskPaint);
        canvas.drawPath(frame, borderPaint);
    }

    private Path framePath(RectF rect) {
        Path path = new Path();
        if (style == Style.CIRCLE) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRect(rect, Path.Direction.CW);
        }
        return path;
    }

    /**
     * Draws the part under the frame at outWidth x outHeight into a new file in folder, clipped to
     * a circle when circle is set (then PNG, else JPEG), and tells the listener. False when there
     * is no image.
     */
    public boolean saveBitmap(File folder, int outWidth, int outHeight, boolean circle) {
        Drawable drawable = getDrawable();
        if (drawable == null || focusWidth <= 0 || focusHeight <= 0) {
            return false;
        }
        // Output size is independent of the frame size. An 800x800 frame saved at 400x400 is
        // scaled by 0.5.
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (circle) {
            // Set before the transforms, so the clip is in output pixels. The circle comes from
            // the argument, not from style.
            canvas.clipPath(framePath(new RectF(0, 0, outWidth, outHeight)));
        }
        // The canvas applies these in reverse order: matrix to view coordinates, then frame corner
        // to origin, then frame to output. A frame at (140,560) 800x800 with a 400 output maps
        // view point (540,960) to (200,200).
        canvas.scale(outWidth / (float) focusWidth, outHeight / (float) focusHeight);
        canvas.translate(-focusRect.left, -focusRect.top);
        canvas.concat(matrix);
        drawable.draw(canvas);

        File file = ImageSizes.createImageFile(folder, "IMG_", circle ? ".png" : ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the transparent area outside the circle, which JPEG cannot hold. The
            // quality value only affects JPEG.
            bitmap.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            if (listener != null) {
                listener.onSaveError(file);
            }
            // True means an image was present. Whether the write worked goes only to the listener.
            return true;
        }
        if (listener != null) {
            listener.onSaveComplete(file);
        }
        return true;
    }
}
