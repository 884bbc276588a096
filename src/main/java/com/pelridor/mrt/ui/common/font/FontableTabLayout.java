/*
 * Extends the design TabLayout so each tab shows an inflated custom view whose text color and
 * horizontal margins come from styled attributes. The constructor resolves a color list from the
 * tab text appearance, lets tabTextColor override it and merges in tabSelectedTextColor, then
 * reads the two margin attributes. addTab applies these stored values to every tab it adds, and
 * setTabTextColors pushes a new list to the custom views of tabs that already exist.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.StyleableAttrs;
import com.draneria.spg.R;

public class FontableTabLayout extends TabLayout {
    private static final String TAG = FontableTabLayout.class.getSimpleName();

    /**
     * Style id used only in the constructor to find the base text color; it falls back to
     * R.style.AllReservations_TabLayout.
     */
    private int mTabTextAppearance;
    private ColorStateList mTabTextColors;
    private int mTabMarginLeft;
    private int mTabMarginRight;

    public FontableTabLayout(Context context) {
        this(context, null);
    }

    public FontableTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontableTabLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the TabLayout styleables with Widget_Design_TabLayout as the fallback style; the
        // array stays open until the color attributes below have been read.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FontStyleables.TabLayout, defStyleAttr,
                R.style.Widget_Design_TabLayout);
        mTabTextAppearance = a.getResourceId(R.styleable.FontableTabLayoutBase_tabTextAppearance,
                R.style.AllReservations_TabLayout);
        // The appearance's text color gives the base color list. The explicit attributes below
        // override it.
        final TypedArray ta = context.obtainStyledAttributes(mTabTextAppearance,
                android.support.v7.appcompat.R.styleable.TextAppearance);
        try {
            mTabTextColors = ta.getColorStateList(android.support.v7.appcompat.R.styleable.TextAppearance_android_textColor);
        } finally {
            ta.recycle();
        }

        if (a.hasValue(R.styleable.FontableTabLayoutBase_tabTextColor)) {
            // If we have an explicit text color set, use it instead
            mTabTextColors = a.getColorStateList(R.styleable.FontableTabLayoutBase_tabTextColor);
        }

        if (a.hasValue(R.styleable.FontableTabLayoutBase_tabSelectedTextColor)) {
            // An explicit selected text color is merged with the current default color
            final int selected = a.getColor(R.styleable.FontableTabLayoutBase_tabSelectedTextColor, 0);
            // At this point mTabTextColors must be non-null, set either by the appearance or by
            // the explicit text color. A null list here throws.
            mTabTextColors = createColorStateList(mTabTextColors.getDefaultColor(), selected);
        }

        // Recycled only after every color attribute is read; the margin attributes come from a
        // second, separate array.
        a.recycle();
        TypedArray tl = context.obtainStyledAttributes(attrs, StyleableAttrs.FontStyleables.FontableTabLayout, defStyleAttr, R.style.Widget_Design_TabLayout);
        // Both margins default to 0 px, and addTab leaves the tab's params alone when both are 0.
        mTabMarginLeft = tl.getDimensionPixelSize(R.styleable.FontableTabLayout_ftlTabMarginLeft, 0);
        mTabMarginRight = tl.getDimensionPixelSize(R.styleable.FontableTabLayout_ftlTabMarginRight, 0);
        tl.recycle();
    }

    public void addTab(final Tab tab, final int position, boolean isSelected) {
        super.addTab(tab, position, isSelected);

        // Inflated with no parent, so the root's XML layout params are not applied here;
        // setCustomView then attaches it to the tab.
        final View customTab = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_tab, null);
        final FontableTextView txtTabName = (FontableTextView) customTab.findViewById(android.R.id.text1);
        if (mTabTextColors != null) {
            txtTabName.setTextColor(mTabTextColors);
        }
        tab.setCustomView(customTab);

        if (mTabMarginLeft != 0 || mTabMarginRight != 0) {
            // The custom view's parent is the tab's own view, whose LinearLayout params take the
            // margins as left, 0, right, 0: for 8 and 4 px that is 8, 0, 4, 0.
            View view = (View) tab.getCustomView().getParent();
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(mTabMarginLeft, 0, mTabMarginRight, 0);
            view.setLayoutParams(params);
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        super.setTabTextColors(normalColor, selectedColor);
        TextView textView;

        // super has rebuilt getTabTextColors from the two colors, and each existing custom tab's
        // text1 view now receives that list.
        for (int index = 0, count = getTabCount(); index < count; index++) {
            final Tab tab = getTabAt(index);
            if (tab != null && tab.getCustomView() != null) {
                textView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(getTabTextColors());
            }
        }
    }

    private static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        final int[][] states = new int[2][];
        final int[] colors = new int[2];

        // The selected entry comes first because a ColorStateList uses the first state set that
        // matches, and the empty set matches every state. With a gray default and a blue selected
        // color, a selected tab is blue and every other tab is gray.
        states[0] = SELECTED_STATE_SET;
        colors[0] = selectedColor;

        states[1] = EMPTY_STATE_SET;
        colors[1] = defaultColor;

        return new ColorStateList(states, colors);
    }
}
