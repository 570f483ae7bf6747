/*
 * RecyclerView decoration that paints thin grey lines along the bottom and right edges of each
 * grid cell. It draws in onDrawOver, after the children render. Children exactly as wide as the
 * screen, such as full-width header rows, are skipped. Item offsets stay at the default, so the
 * lines cover the edge of the cell content rather than adding space between cells.
 */
package com.veltevan.qutouba.media.imagepicker.adapter2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltevan.qutouba.base.App;
import com.veltevan.qutouba.base.util.DensityUtil;
import com.veltevan.qutouba.media.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint = new Paint(); // 分割线画笔
    private int dividerSize; // 分割线尺寸

    public GridDividerDecoration() {
        dividerPaint.setColor(App.getInstance().getResources().getColor(R.color.color_grey_eaeaea)); // 分割线颜色
        // Thickness in pixels of both the bottom and right lines.
        dividerSize = DensityUtil.dp2px(1.0F);//分割线的宽度
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);
            // A child counts as full width only when its width equals the screen width in pixels
            // exactly.
            if (child.getWidth() == DensityUtil.getScreenWidth(parent.getContext())) {
                //category
            } else {
                //item
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                // Both strips lie inside the child's bounds; a child with bottom 300 and a 3 px
                // divider gets a strip from 297 to 300.
                c.drawRect(left, bottom - dividerSize, right, bottom, dividerPaint); // 下分割线
                c.drawRect(right - dividerSize, top, right, bottom, dividerPaint); // 右分割线
            }
        }
    }

}
