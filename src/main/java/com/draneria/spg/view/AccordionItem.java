/*
 * An expandable section view made of a header row (text and an icon) and a content area that is
 * shown or hidden. init reads styled attributes to pick the layout, style the header, inflate the
 * content and choose the icon. A header click toggles the section while enabled. expand and
 * collapse keep the expanded flag, content visibility, icon rotation and content description in
 * step, then call onExpandChanged so subclasses can react.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlator.ui.brfont.TypefaceCache;
import com.torlator.util.NetworkHelper;
import com.draneria.spg.R;

public class AccordionItem extends LinearLayout {

    protected ViewGroup header;
    protected TextView headerText;
    protected ImageView expandCollapseIcon;
    protected ViewGroup contentArea;
    /**
     * Angle in degrees the icon turns to when expanded, read from the styled attributes with 180
     * as the default; collapse always turns it back to 0.
     */
    protected float expandedRotation;

    /**
     * Starts false to match the content area being set GONE in init; expand and collapse only act
     * when this flag differs, so repeated calls do nothing.
     */
    protected boolean expanded = false;
    /**
     * Checked only by the header click listener; calling expand and collapse directly still works
     * when this is false.
     */
    protected boolean enabled = true;

    private int contentId;

    public AccordionItem(Context context) {
        super(context);
        init(context, null);
    }

    public AccordionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AccordionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void expand() {
        if (!expanded) {
            expanded = true;
            contentArea.setVisibility(View.VISIBLE);
            // The rotation animates over 100 ms, and the icon's content description is updated
            // together with the state so accessibility text follows it.
            expandCollapseIcon.animate().rotation(expandedRotation).setDuration(100).start();
            expandCollapseIcon.setContentDescription(getResources().getString(R.string.contentdescription_accordion_expand));
            // Subclass hook runs after the state and views have been updated, so overrides see the
            // new expanded value.
            onExpandChanged(expanded);
        }
    }

    public void init(Context context, AttributeSet attrs) {
        // Every attribute read below must happen before a.recycle at the end of this method,
        // because the TypedArray is invalid after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccordionItem);
        int layoutId = a.getResourceId(12, 0);
        // A missing or zero resource id falls back to the default accordion_item layout, which
        // must provide the header, header text, icon and content area ids looked up next.
        layoutId = layoutId == 0 ? R.layout.accordion_item : layoutId;
        inflate(context, layoutId, this);

        // Grab components
        header = (ViewGroup) findViewById(R.id.accordion_header);
        headerText = (TextView) findViewById(R.id.accordion_header_text);
        expandCollapseIcon = (ImageView) findViewById(R.id.accordion_expand_collapse_icon);
        contentArea = (ViewGroup) findViewById(R.id.accordion_content_area);

        expandedRotation = a.getFloat(11, 180);

        // Configure header
        int headerHeight = a.getDimensionPixelSize(8, 0);
        // Zero means not set, so the height from the inflated layout is kept.
        if (headerHeight != 0) {
            setHeaderHeight(headerHeight);
        }

        setHeaderBackgroundColor(a.getResourceId(0, R.color.white));
        setHeaderTextStyle(a.getResourceId(2, R.style.ListHeaderText_Caps));
        String headerFont = a.getString(3);
        if (!TextUtils.isEmpty(headerFont)) {
            setHeaderTextFont(TypefaceCache.getTypeface(context, headerFont));
        }
        // Each padding side falls back to the value the inflated layout already gave the header
        // text, so only attributes that are present override it.
        setHeaderTextPadding(a.getDimensionPixelSize(4, headerText.getPaddingLeft()),
                a.getDimensionPixelSize(6, headerText.getPaddingTop()),
                a.getDimensionPixelSize(5, headerText.getPaddingRight()),
                a.getDimensionPixelSize(7, headerText.getPaddingBottom()));
        setHeaderText(a.getText(1));

        // Configure content
        setContentId(a.getResourceId(9, 0));
        // Content always starts hidden, whatever the layout declares, which matches expanded being
        // false.
        contentArea.setVisibility(View.GONE);

        // Drawables
        Drawable expandCollapseDrawable = a.getDrawable(10);
        if (expandCollapseDrawable != null) {
            expandCollapseIcon.setImageDrawable(expandCollapseDrawable);
        } else {
            expandCollapseIcon.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
        }

        // Listeners
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(enabled) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            }
        });

        a.recycle();
    }

    /**
     * Empty hook for subclasses, called by expand and collapse with the new state only when the
     * state actually changes.
     */
    protected void onExpandChanged(boolean expanded) {

    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            contentArea.setVisibility(View.GONE);
            expandCollapseIcon.animate().rotation(0).setDuration(100).start();
            expandCollapseIcon.setContentDescription(getResources().getString(R.string.contentdescription_accordion_collapse));
            onExpandChanged(expanded);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public ViewGroup getContentArea() {
        return contentArea;
    }

    public void setContentId(int contentId) {
        // Removing first means a second call replaces the content instead of adding to it; an id
        // of 0 leaves the area empty.
        contentArea.removeAllViews();
        this.contentId = contentId;
        if (this.contentId != 0) {
            inflate(getContext(), this.contentId, contentArea);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only stores the flag read by the header click listener; super.setEnabled is not called,
        // so the View's own enabled state is left as it was.
        this.enabled = enabled;
    }

    public void setExpandCollapseIcon(int drawableRes) {
        expandCollapseIcon.setImageResource(drawableRes);
        invalidate();
        requestLayout();
    }

    public void setExpandCollapseIcon(Drawable drawable) {
        expandCollapseIcon.setImageDrawable(drawable);
        invalidate();
        requestLayout();
    }

    public void setExpandCollapseIconTint(int color) {
        Drawable drawable = expandCollapseIcon.getDrawable();
        // With no drawable set, the call only logs an error and changes nothing.
        if (drawable == null)
            NetworkHelper.logError(getContext(), "Accordion Drawable null");
        else {
            // mutate gives this icon its own drawable state so the tint does not spread to other
            // users of the same resource, and wrap lets DrawableCompat apply the tint on older
            // platform versions.
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(drawable, color);
            expandCollapseIcon.setImageDrawable(drawable);
            invalidate();
            requestLayout();
        }
    }

    public void setExpandCollapseIconTint(Drawable drawable, int color) {
        // Same tinting as the other overload, but applied to the given drawable, which then
        // replaces the current icon.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        expandCollapseIcon.setImageDrawable(drawable);
        invalidate();
        requestLayout();
    }

    public void setHeaderBackgroundColor(int resId) {
        // Takes a resource id passed to setBackgroundResource, not a color value; init defaults it
        // to R.color.white.
        header.setBackgroundResource(resId);
    }

    /**
     * px is in pixels, and the existing layout params are edited in place and set again.
     */
    public void setHeaderHeight(int px) {
        header.getLayoutParams().height = px;
        header.setLayoutParams(header.getLayoutParams());
    }

    public void setHeaderText(CharSequence text) {
        headerText.setText(text);
    }

    public void setHeaderTextAllCaps(boolean allCaps) {
        headerText.setAllCaps(allCaps);
    }

    public void setHeaderTextColor(int color) {
        headerText.setTextColor(color);
    }

    public void setHeaderTextFont(Typeface typeface) {
        headerText.setTypeface(typeface);
    }

    public void setHeaderTextPadding(int left, int top, int right, int bottom) {
        headerText.setPadding(left, top, right, bottom);
    }

    public void setHeaderTextStyle(int resId) {
        headerText.setTextAppearance(getContext(), resId);
    }
}
