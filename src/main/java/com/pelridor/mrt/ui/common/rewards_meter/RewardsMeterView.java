package com.pelridor.mrt.ui.common.rewards_meter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.pelridor.mrt.StyleableAttrs;
import com.draneria.spg.R;

/**
 * Rewards Meter Arc. Draws a background and a fill arc. The fill follows the set value relative to the max value,
 * which can be passed in from XML attributes.
 * The background arc starts at 151 degrees and sweeps 238 degrees.
 */
public class RewardsMeterView extends View {

    private static final String TAG = RewardsMeterView.class.getSimpleName();
    /**
     * Angles run clockwise from 3 o'clock, so the arc goes from 151 to 389 (29) degrees. That
     * leaves a 122-degree gap centred on the bottom.
     */
    private final float START_ANGLE = 151.0f;
    private final float SWEEP_ANGLE = 238.0f;
    private final int METER_STROKE_WIDTH_IN_DP = 8;
    private Paint mArcPaint, mArcFillPaint;
    private int mWidth, mHeight;
    private RectF mOval;
    private int mMinValue, mMaxValue, mSetValue, mMeterColor, mMeterFillColor;
    /*
    Half the stroke width, applied to the oval in onMeasure so the stroke stays inside the view
     */
    private float mWidthOffset, mHeightOffset;
    private DisplayMetrics mDisplayMetrics;
    private boolean mIsRitzAccount = false;
    private String mRewardsType;

    public RewardsMeterView(Context context) {
        super(context);
        init(null);
    }

    public RewardsMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RewardsMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private float getSetAngle() {
        // The minimum is not subtracted, because the ratio is set/max: 100000 of 200000 gives 119
        // degrees. Values above the maximum fill the full 238 degrees. With mMaxValue 0 and a
        // positive set value, float division gives infinity, which Math.min also clamps to 238.
        float setAngleSweep;
        // At zero, or at or below the minimum, a 1-degree sweep is drawn so the round cap still
        // shows a dot at the start.
        if (mSetValue <= 0 || mSetValue <= mMinValue) {
            setAngleSweep = 1.0f;
        } else {
            /*
            ratio the values so we know where to stop "drawing" the line
            // example
            mMaxValue = 200000;
            mSetValue = 100000;
            // to complete 1/2 we need to have 0.5 of the total sweep angle (238)
            (100000 / 200000) * 238
             */
            setAngleSweep = Math.min((SWEEP_ANGLE * ((float) mSetValue / (float) mMaxValue)), SWEEP_ANGLE);
        }
        return setAngleSweep;
    }

    private void init(AttributeSet attrs) {
        /*
        Get base attrs inflate
         */
        mDisplayMetrics = getResources().getDisplayMetrics();
        if (attrs != null) {
            // Missing values default to 0 and to the listed colours.
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.FontStyleables.RewardsMember);
            mIsRitzAccount = a.getBoolean(R.styleable.RewardsMember_rewardsIsRitzAccount, false);
            mRewardsType = a.getString(R.styleable.RewardsMember_rewardsType);
            mMinValue = a.getInt(R.styleable.RewardsMember_rewardsMinValue, 0);
            mMaxValue = a.getInt(R.styleable.RewardsMember_rewardsMaxValue, 0);
            mSetValue = a.getInt(R.styleable.RewardsMember_rewardsSetValue, 0);
            mMeterColor = a.getColor(R.styleable.RewardsMember_rewardsMeterColor, ContextCompat.getColor(getContext(), R.color.ui_black_20_percent_opacity));
            mMeterFillColor = a.getColor(R.styleable.RewardsMember_rewardsMeterFillColor, ContextCompat.getColor(getContext(), R.color.ui_white_digital));
            a.recycle();
        }
        // This converts 8dp to pixels. At a density of 2.0 that is 16px, giving an 8px inset on
        // each side.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, METER_STROKE_WIDTH_IN_DP, mDisplayMetrics);
        mWidthOffset = strokeWidth / 2;
        mHeightOffset = strokeWidth / 2;


        mArcPaint = new Paint();
        mArcPaint.setStrokeWidth(strokeWidth);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        mArcFillPaint = new Paint();
        mArcFillPaint.setStrokeWidth(strokeWidth);
        mArcFillPaint.setStyle(Paint.Style.STROKE);
        mArcFillPaint.setStrokeCap(Paint.Cap.ROUND);

        setPaintColors();
    }

    private void setPaintColors() {
        mArcPaint.setColor(mMeterColor);
        mArcFillPaint.setColor(mMeterFillColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are used directly and the oval is rebuilt on every measure, so a
        // non-square size draws an elliptical arc.
        mOval = new RectF();
        mOval.set(0 + mWidthOffset, 0 + mHeightOffset, mWidth - mWidthOffset, mHeight - mHeightOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*
        Draw the full background arc, then the fill arc from the same start angle up to the set angle.
        drawArc always sweeps clockwise from the start angle.
         */
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        canvas.drawArc(mOval, START_ANGLE, getSetAngle(), false, mArcFillPaint);
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int minValue) {
        // The minimum only decides when the 1-degree stub is drawn and does not shift the ratio.
        this.mMinValue = minValue;
        invalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
        invalidate();
    }

    public int getSetValue() {
        return mSetValue;
    }

    public void setSetValue(int setValue) {
        this.mSetValue = setValue;
        invalidate();
    }

    public boolean isRitzAccount() {
        return mIsRitzAccount;
    }

    public void setRitzAccount(boolean ritzAccount) {
        // onDraw never reads this flag, so no invalidate is needed.
        this.mIsRitzAccount = ritzAccount;
    }

    public String getRewardsType() {
        return mRewardsType;
    }

    public void setRewardsType(String rewardsType) {
        this.mRewardsType = rewardsType;
    }

    public int getMeterColor() {
        return mMeterColor;
    }

    public void setMeterColor(int meterColor) {
        // The paints keep the colour given to them in setPaintColors, so updating the field alone
        // would not change the drawing.
        this.mMeterColor = meterColor;
        setPaintColors();
        invalidate();
    }

    public int getMeterFillColor() {
        return mMeterFillColor;
    }

    public void setMeterFillColor(int meterFillColor) {
        this.mMeterFillColor = meterFillColor;
        setPaintColors();
        invalidate();
    }
}
