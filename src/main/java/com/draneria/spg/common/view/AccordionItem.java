/*
 * Builds a collapsible section: it inflates a header-and-content layout into itself, styles the
 * header from XML attributes, starts with the content hidden, and toggles it when the header is
 * tapped. expand and collapse flip the expanded flag, then show or hide the content, either
 * animated through ExpandCollapseUtils or at once. They also rotate the icon, update its content
 * description and tell the listener. init must run before any setter, because the setters use the
 * views it looks up.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.shared.tools.DebugUtils;
import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;
import com.draneria.spg.common.util.ExpandCollapseUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View containing a title line and a hidden content field, which can be
 * expanded or collapsed as the user requires.
 */
public class AccordionItem extends LinearLayout {

    private static final Logger logger = LoggerFactory.getLogger(AccordionItem.class);


    /**
     * The listener is called only on a real change of state, because expand and collapse return
     * early when the item is already in the requested state.
     */
    public interface ExpandListener {
        void onExpanded();
        void onCollapsed();
    }

    /**
     * These views are looked up in init from the inflated layout. A layout chosen by attribute
     * needs the same ids, or these fields stay null and the setters that use them throw.
     */
    protected ViewGroup headerView;
    protected TextView headerText;
    protected ImageView expandCollapseIcon;
    protected ViewGroup contentArea;

    private int contentId;

    /**
     * expanded is switched before any animation starts, so a tap during an animation toggles
     * toward the opposite state.
     */
    protected boolean expanded = false;
    /**
     * This flag is separate from the View's own enabled state. The override of setEnabled stores
     * only here, and the header click checks this flag.
     */
    protected boolean enabled = true;
    protected boolean animated = true;

    /**
     * Rotation in degrees the icon turns to when expanded. init sets it to 180 when the attribute
     * is absent.
     */
    protected float expandedRotation;
    protected ExpandListener listener;


    /**
     * Construct a new Accordion
     * @param context needed to make new views
     * @param attrs    defines some stylings
     * @param defStyle defines more stylings
     */
    public AccordionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public AccordionItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public AccordionItem(Context context) {
        super(context);

        init(context, null);
    }


    public void setHeaderPadding (int left, int top, int right, int bottom) {
        headerText.setPadding(left, top, right, bottom);
    }

    /**
     * The layout is inflated before anything else because every later step needs the views it
     * contains. The TypedArray is recycled only at the very end.
     */
    public void init(final Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.AccordionItem);

        // A zero resource id means the attribute is unset, so the default accordion layout is
        // used.
        int layoutId = a.getResourceId(4, 0);
        inflate(context, layoutId != 0 ? layoutId : R.layout.accordion_item, this);

        this.headerView = (ViewGroup)findViewById(R.id.accordion_header);
        this.headerText = (TextView)findViewById(R.id.accordion_header_text);
        this.expandCollapseIcon = (ImageView)findViewById(R.id.accordion_expand_collapse_icon);
        this.contentArea = (ViewGroup)findViewById(R.id.accordion_content_area);

        this.expandedRotation = a.getFloat(13, 180F);


        // Some styling
        int headerHeight = a.getDimensionPixelSize(3, 0);
        if (headerHeight != 0) {
            setHeaderHeight(headerHeight);
        }

        // The value is a resource id, not a color int, because setHeaderBackgroundColor passes it
        // to setBackgroundResource.
        setHeaderBackgroundColor(a.getResourceId(2, R.color.white));

        // The text appearance is applied before the font, so a font attribute overrides the
        // typeface that the style sets.
        setHeaderTextStyle(a.getResourceId(12, R.style.ListHeaderText_Caps));

        // Only positive ids are loaded. If loading fails, the error is logged and the header keeps
        // the font from its style.
        int typefaceId = a.getResourceId(6, 0);
        if (typefaceId > 0) {
            try {
                setHeaderTextFont(ResourcesCompat.getFont(context, typefaceId));
            } catch (Resources.NotFoundException e) {
                logger.error("Couldn't get typeface", e);
            }
        }

        // Each side falls back to the padding the header text already has, so unset attributes
        // keep the layout's padding.
        setHeaderPadding(a.getDimensionPixelSize(9, headerText.getPaddingLeft()),
                        a.getDimensionPixelSize(11, headerText.getPaddingTop()),
                        a.getDimensionPixelSize(10, headerText.getPaddingRight()),
                        a.getDimensionPixelSize(8, headerText.getPaddingBottom()));

        setHeaderText(a.getText(5));
        headerText.setMaxLines(a.getInteger(7, 1));

        // setContentId clears the content area first, so a zero id leaves it empty.
        setContentId(a.getResourceId(0, 0));


        // Default to collapsed
        contentArea.setVisibility(View.GONE);

        // You may have a custom icon - if there is one specified, just take that. If not, use a default one.
        Drawable icon = a.getDrawable(1);
        if (icon != null) {
            expandCollapseIcon.setImageDrawable(icon);
        } else {
            expandCollapseIcon.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
        }

        // A tap toggles the state only while enabled, and it animates according to the animated
        // field.
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled) {
                    if (expanded) {
                        collapse(animated);
                    } else {
                        expand(animated);
                    }
                }
            }
        });

        a.recycle();
    }



    /**
     * Tints the given drawable and sets it as the expand/collapse icon.
     *
     * @param moreView - the drawable to tint
     * @param color the tint color
     */
    public void setTintedExpandCollapseIcon(Drawable moreView, int color) {
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        Drawable wrapped = DrawableCompat.wrap(moreView.mutate());
        DrawableCompat.setTint(wrapped, color);
        expandCollapseIcon.setImageDrawable(wrapped);
        invalidate();
        requestLayout();
    }


    public void expand(boolean animate) {
        expandWithDuration(animate, 250L);
    }

    /**
     * Does nothing when already expanded. The icon rotation always takes 100 ms, whatever duration
     * the content animation uses.
     */
    public void expandWithDuration(boolean animate, long duration) {
        if (!expanded) {
            expanded = true;
            if (animate) {
                ExpandCollapseUtils.expand(contentArea, duration);
                expandCollapseIcon.animate().rotation(expandedRotation).setDuration(100).start();
            } else {
                contentArea.setVisibility(View.VISIBLE);
                expandCollapseIcon.setRotation(expandedRotation);
            }
            Resources res = getResources();
            expandCollapseIcon.setContentDescription(res.getString(R.string.contentdescription_accordion_expand));
            notifyExpansionChanged(true);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Unlike expanding, collapsing has no duration parameter; the animated path always uses 250
     * ms.
     */
    public void collapse(boolean animate) {
        if (expanded) {
            expanded = false;
            if (animate) {
                ExpandCollapseUtils.collapse(contentArea, 250L);
                expandCollapseIcon.animate().rotation(0).setDuration(100).start();
            } else {
                contentArea.setVisibility(View.GONE);
                expandCollapseIcon.setRotation(0);
            }
            Resources res = getResources();
            expandCollapseIcon.setContentDescription(res.getString(R.string.contentdescription_accordion_collapse));
            notifyExpansionChanged(false);
        }
    }

    /**
     * The parameter shadows the field, and the listener gets the value passed in.
     */
    protected void notifyExpansionChanged(boolean expanded) {
        if (listener != null) {
            if (expanded) listener.onExpanded();
            else listener.onCollapsed();
        }
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }



    public ViewGroup getContentArea() {
        return contentArea;
    }

    /**
     * Existing children are removed even when the new id is 0, which leaves the area empty.
     */
    public void setContentId(int contentId) {
        this.contentArea.removeAllViews();
        this.contentId = contentId;
        if (this.contentId != 0) {
            inflate(getContext(), this.contentId, this.contentArea);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpandCollapseIcon(int resourceId) {
        expandCollapseIcon.setImageResource(resourceId);
        invalidate();
        requestLayout();
    }

    public void setExpandCollapseIcon(Drawable icon) {
        expandCollapseIcon.setImageDrawable(icon);
        invalidate();
        requestLayout();
    }

    /**
     * Tints only when the icon has a drawable; otherwise a debug message is shown and nothing
     * changes.
     */
    public void setExpandCollapseIconTint(int color) {

        //getDrawable is going to return a shared resource and it will tint everyplace its used. let's avoid that.
        Drawable collapseIcon = expandCollapseIcon.getDrawable();
        if (collapseIcon == null) {
            DebugUtils.showDebugMessage(getContext(),"Accordion Drawable null");
        } else {
            Drawable wrapped = DrawableCompat.wrap(collapseIcon.mutate());
            DrawableCompat.setTint(wrapped, color);
            expandCollapseIcon.setImageDrawable(wrapped);
            invalidate();
            requestLayout();
        }
    }


    public void setHeaderBackgroundColor(int nColor) {
        // Expects a color or drawable resource id, not an ARGB value.
        headerView.setBackgroundResource(nColor);
    }


    /**
     * Changes the existing params and sets them again, so the new height is applied on the next
     * layout pass.
     */
    public void setHeaderHeight(int dimPixels) {
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        layoutParams.height = dimPixels;
        headerView.setLayoutParams(layoutParams);
    }

    public void setHeaderText(CharSequence header) {
        headerText.setText(header);
    }

    public void setHeaderTextAllCaps(boolean isUpperCase) {
        headerText.setAllCaps(isUpperCase);
    }


    public void setHeaderTextColor(int nTextColor) {
        headerText.setTextColor(nTextColor);
    }

    public void setHeaderTextFont(Typeface font) {
        headerText.setTypeface(font);
    }

    public void setHeaderTextStyle(int nStyleId) {
        headerText.setTextAppearance(getContext(), nStyleId);
    }



}
