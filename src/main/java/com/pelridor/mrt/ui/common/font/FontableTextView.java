/*
 * Extends the AppCompat text view so that XML attributes and text appearance styles are also
 * handed to FontUtils, and so that an optional AutoSizeTextHelper is kept in step with size and
 * line changes. initView creates the helper only when attributes are present and creation does not
 * throw, so the helper can be null. The setTextSize, setLines and setMaxLines overrides check for
 * null, while the size and precision accessors call the helper directly.
 */
package com.pelridor.mrt.ui.common.font;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.pelridor.mrt.StyleableAttrs;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.AppUtils;

public class FontableTextView extends AppCompatTextView {

	private static final String TAG = FontableTextView.class.getSimpleName();

	private AutoSizeTextHelper mAutoFitHelper;
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private boolean isClippedFont;


	public FontableTextView(Context context) {
		super(context);
		// With null attributes, initView creates no helper.
		initView(context, null);
	}

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontUtils.applyCustomFont(this, context, attrs);
		initView(context, attrs);
	}

	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontUtils.applyCustomFont(this, context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray att = context.obtainStyledAttributes(attrs, StyleableAttrs.FontStyleables.FontableTextView);
			try {
				mAutoFitHelper = AutoSizeTextHelper.create(this, att);
			} catch (Exception e) {
				Log2.error(TAG, "Exception initializing FontableTextView", e);
			} finally {
				att.recycle();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void setTextAppearance(int resid) {
		// Before API 23 this routes to the two-argument override, so FontUtils runs exactly once
		// on either path.
		if (AppUtils.isAtLeastMarshmallow()) {
			super.setTextAppearance(resid);
			FontUtils.applyFontAttribute(getContext(), this, resid);
		} else {
			setTextAppearance(getContext(), resid);
		}
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
		FontUtils.applyFontAttribute(context, this, resid);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (mAutoFitHelper != null) {
			// The helper receives the same unit and size as its default text size.
			mAutoFitHelper.setDefaultTextSize(unit, size);
		}
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		if (mAutoFitHelper != null) {
			// setLines and setMaxLines both report their count to the helper as its max lines.
			mAutoFitHelper.setMaxLines(lines);
		}
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		if (mAutoFitHelper != null) {
			mAutoFitHelper.setMaxLines(maxlines);
		}
	}

	public AutoSizeTextHelper getAutoFitHelper() {
		return mAutoFitHelper;
	}

	/**
	 * These fit, size and precision accessors delegate straight to mAutoFitHelper and need it to
	 * be non-null.
	 */
	public boolean isSizeToFit() {
		return mAutoFitHelper.isEnabled();
	}

	public void setSizeToFit(boolean sizeToFit) {
		mAutoFitHelper.setEnabled(sizeToFit);
	}

	public float getMaxTextSize() {
		return mAutoFitHelper.getMinTextSize();
	}

	public void setMaxTextSize(float minTextSize) {
		mAutoFitHelper.setMinTextSize(minTextSize);
	}

	public void setMaxTextSize(int unit, float size) {
		mAutoFitHelper.setMinTextSizeWithUnit(unit, size);
	}

	public float getMinTextSize() {
		return mAutoFitHelper.getMaxTextSize();
	}

	public void setMinTextSize(int minTextSize) {
		// An int size is taken as sp.
		mAutoFitHelper.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
	}

	public void setMinTextSize(int unit, float size) {
		mAutoFitHelper.setMaxTextSize(unit, size);
	}

	public float getPrecision() {
		return mAutoFitHelper.getPrecision();
	}

	public void setPrecision(float precision) {
		mAutoFitHelper.setPrecision(precision);
	}

	public boolean isClippedFont() {
		return isClippedFont;
	}

	public void setClippedFont(boolean clippedFont) {
		isClippedFont = clippedFont;
	}

}
