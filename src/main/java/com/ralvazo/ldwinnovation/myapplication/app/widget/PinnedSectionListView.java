package com.ralvazo.ldwinnovation.myapplication.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header rows (the view types the adapter says are pinned) stick to the
 * top: while the rows of a section scroll by, a copy of its header is drawn over the top of the
 * list, and the next header pushes it up as it arrives.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                updatePinned(first, visibleCount);
            }
        });
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int first, int visibleCount) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        if (adapter instanceof PinnedSectionListAdapter && visibleCount > 0 && getChildCount() > 0) {
            for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
                if (isPinned(adapter, i)) {
                    section = i;
                    break;
                }
            }
        }
        // Nothing to pin, or the section's own header is fully in place at the top.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (pinnedView == null || pinnedPosition != section) {
            pinnedView = adapter.getView(section, pinnedView, this);
            pinnedPosition = section;
            ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
            if (lp == null) {
                // Like the list's own rows: a rebound view may need params to relayout.
                lp = generateDefaultLayoutParams();
                pinnedView.setLayoutParams(lp);
            }
            int heightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        pinnedOffset = 0;
        for (int i = first + 1; i < first + visibleCount && i < adapter.getCount(); i++) {
            if (isPinned(adapter, i)) {
                int nextTop = getChildAt(i - first).getTop() - getPaddingTop();
                pinnedOffset = Math.min(0, nextTop - pinnedView.getHeight());
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        // Data or size may have changed: rebuild the pinned copy when the list reports its scroll.
        pinnedPosition = -1;
        super.layoutChildren();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
