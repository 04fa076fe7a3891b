// Stand-in for the RecyclerViewIndicator view of the easy-recyclerview-indicator library (not served): draws one
// dot per item of the RecyclerView it is given and fills the dot of the item in view. Written for this project
// from its callers; not the library's code.
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private RecyclerView recyclerView;
    private int itemCount;
    private int current;

    public RecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                updateCurrent();
            }
        });
        forceUpdateItemCount();
    }

    /** Reads the item count again, after the adapter's data changed. */
    public void forceUpdateItemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        itemCount = adapter == null ? 0 : adapter.getItemCount();
        updateCurrent();
        requestLayout();
    }

    private void updateCurrent() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int position = manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition() : RecyclerView.NO_POSITION;
        if (position != RecyclerView.NO_POSITION) {
            current = position;
        }
        current = Math.max(0, Math.min(current, itemCount - 1));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(itemCount * dotSize * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = (getWidth() - itemCount * dotSize * 2) / 2 + dotSize;
        float y = getHeight() / 2f;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * dotSize * 2, y, dotSize / 2, paint);
        }
    }
}
