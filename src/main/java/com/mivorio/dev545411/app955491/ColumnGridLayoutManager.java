/*
 * Recomputes the grid's span count each time the layout manager is attached to a RecyclerView. The
 * view is held through a weak reference that is cleared on detach. If the view has no width yet, a
 * one-time global layout listener reruns the calculation after layout. setSpanCount is overridden
 * so the spanCount field tracks the count last applied, and that count is the request for the next
 * calculation.
 */
package com.mivorio.dev545411.app955491;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * GridLayoutManager that, on tablets, picks the number of columns whose column width best matches
 * the screen width divided by the requested span count.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Mirrors the count last passed to setSpanCount and is the request fed into
	 * calculateSpanCount.
	 */
	protected int spanCount;
	/**
	 * Weak so this manager does not keep a RecyclerView alive. It is empty before attach and after
	 * detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	protected final int calculateSpanCount(final int requestedSpanCount) {
		RecyclerView v = recyclerViewRef.get();
		if (v == null) {
			return requestedSpanCount;
		}
		// Zero width means the view is not laid out yet. The listener retries later, and the
		// requested count is used until then.
		if (v.getWidth() == 0) {
			// view not laid out yet, add an observer
			ViewTreeObserver vto = v.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new SpanCountUpdater(v));
			return requestedSpanCount;
		}
		final Context context = v.getContext();
		if (ScreenUtils.isTablet(context)) {
			final int listViewWidthPx = v.getWidth();
			// The target is the column width the requested count would give across the whole
			// screen.
			final int targetColumnWidthPx = ScreenUtils.getScreenWidth(context) / requestedSpanCount;
			int previousWidthDiff = Integer.MAX_VALUE;
			int bestWidthDiff = Integer.MAX_VALUE;
			int bestSpanCount = requestedSpanCount;
			// try up to 9 span counts starting at the requested one
			for (int tmpSpanCount = requestedSpanCount; tmpSpanCount < requestedSpanCount + 9; tmpSpanCount++) {
				final int tmpColumnWidthPx = listViewWidthPx / tmpSpanCount;

				final int diff = Math.abs(tmpColumnWidthPx - targetColumnWidthPx);
				if (diff < bestWidthDiff) {
					bestSpanCount = tmpSpanCount;
					bestWidthDiff = diff;
				} else if (diff > previousWidthDiff) {
					break;
				}
				previousWidthDiff = diff;
			}

			return bestSpanCount;
		}
		return requestedSpanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView recyclerView) {
		super.onAttachedToWindow(recyclerView);
		// Must be set before calculateSpanCount runs, because that method reads it.
		recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);

		int newSpanCount = calculateSpanCount(spanCount);
		setSpanCount(newSpanCount);
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountUpdater(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			if (Build.VERSION.SDK_INT < 16) {
				// The listener removes itself first, so the recalculation happens once. Before API
				// 16 only the deprecated name exists.
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
			// Applies the result through the RecyclerView's current layout manager, cast to
			// GridLayoutManager.
			lm.setSpanCount(calculateSpanCount(spanCount));
		}
	}
}
