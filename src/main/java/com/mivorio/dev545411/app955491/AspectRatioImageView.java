/*
 * Measures an ImageView so its drawable keeps its own aspect ratio while filling the available
 * width, the available height, or both, as picked by the XML fit attribute. When a ratio view id
 * and a ratio other than 1 are set, onMeasure walks up the parents to the ancestor with that id
 * and caps the limits at a fraction of that ancestor's size. The constructor reads the attributes
 * once into final fields. onMeasure then turns the limits into exact measure specs for the
 * ImageView measurement.
 */
package com.mivorio.dev545411.app955491;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	private final boolean fitWidth;
	private final boolean fitHeight;
	/**
	 * Id of the ancestor whose size caps the image; View.NO_ID turns the ancestor lookup off.
	 */
	private final int ratioViewId;
	/**
	 * Fractions of the ancestor's width and height. Both default to 1.0, and if both stay 1 the
	 * ancestor is ignored even when an id is set.
	 */
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);

		// fit flags: bit 1 = fit width, bit 2 = fit height
		int value = a.getInt(R.styleable.AspectRatioImageView_fit, 0);
		// A value of 3 sets both flags; 0 leaves the default ImageView measuring.
		fitWidth = (value & 1) == 1;
		fitHeight = (value & 2) == 2;

		ratioViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioViewId, View.NO_ID);

		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

		// Returns the TypedArray to the pool, so every attribute must be read before this line.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int horzPadding = getPaddingLeft() + getPaddingRight();
		final int vertPadding = getPaddingTop() + getPaddingBottom();
		// Limits are the spec sizes minus padding, so the drawable is scaled inside the content
		// area.
		double widthLimit = MeasureSpec.getSize(widthMeasureSpec) - horzPadding;
		double heightLimit = MeasureSpec.getSize(heightMeasureSpec) - vertPadding;

		double widthMax = widthLimit;
		double heightMax = heightLimit;

		if (ratioViewId != NO_ID && (widthRatio != 1 || heightRatio != 1)) {
			ViewParent aboveParent = getParent();
			// Checks the direct parent first, then climbs until a parent with the id is found or
			// the chain ends.
			while (aboveParent != null) {
				View aboveView = (View) aboveParent;
				if (aboveView.getId() == ratioViewId) {
					ViewGroup.LayoutParams lp = aboveView.getLayoutParams();
					if (lp != null) {
						// A positive layout width wins; MATCH_PARENT and WRAP_CONTENT are
						// negative, so those fall back to the measured width. For example, width
						// 1000 with ratio 0.5 and padding 20 gives widthMax 480.
						widthMax = lp.width > 0 ? (double) lp.width : (double) aboveView.getMeasuredWidth();
						widthMax *= widthRatio;
						widthMax -= horzPadding;

						heightMax = lp.height > 0 ? (double) lp.height : (double) aboveView.getMeasuredHeight();
						heightMax *= heightRatio;
						heightMax -= vertPadding;

						// Only ever shrinks the limit. A non-positive max, where padding eats the
						// scaled size, is ignored.
						if (widthMax > 0 && widthLimit > widthMax) {
							widthLimit = widthMax;
						}
						if (heightMax > 0 && heightLimit > heightMax) {
							heightLimit = heightMax;
						}
					}
					// Stops at the first ancestor with the id, even if it had no layout params.
					break;
				}
				aboveParent = aboveParent.getParent();
			}
		}

		final Drawable dd = getDrawable();
		if (dd != null) {
			if (fitWidth && fitHeight) {
				double w = dd.getIntrinsicWidth();
				double h = dd.getIntrinsicHeight();
				if (w > 0 && h > 0) {
					// Uses the smaller scale so both sides fit. For example, limits 400x300 and
					// drawable 200x100 give sx 2, sy 3, s 2, so the result is 400x200 plus
					// padding.
					final double sx = Math.abs(widthLimit / w);
					final double sy = Math.abs(heightLimit / h);
					final double s = Math.min(sx, sy);
					// Adding 0.5 before the int cast rounds positive sizes to the nearest pixel.
					double width = horzPadding + (int) (w * s + 0.5);
					double height = vertPadding + (int) (h * s + 0.5);
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
				} else {
					// Drawables without an intrinsic size report -1, so they fall back to default
					// measuring.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (fitWidth) {
				double w = dd.getIntrinsicWidth();
				double h = dd.getIntrinsicHeight();
				if (w > 0) {
					// The width spec passes through unchanged and only the height is forced exact.
					// For example, widthLimit 300 with a 200x100 drawable gives 150 plus vertical
					// padding.
					double height = vertPadding + (int) (widthLimit * h / w + 0.5);
					super.onMeasure(widthMeasureSpec,
							MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (fitHeight) {
				double w = dd.getIntrinsicWidth();
				double h = dd.getIntrinsicHeight();
				if (h > 0) {
					double width = horzPadding + (int) (heightLimit * w / h + 0.5);
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
							heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
