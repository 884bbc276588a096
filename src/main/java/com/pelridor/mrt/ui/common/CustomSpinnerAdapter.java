/*
 * Supplies a Spinner with CodeOption entries, showing each option's description in a TextView
 * built on every call: getView draws the closed spinner with a caret icon and an edit-text
 * background, while getDropDownView draws each row of the open list. Both index the shared list by
 * position, so the list must hold at least getCount() items.
 */
package com.pelridor.mrt.ui.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pelridor.mrt.features.join.model.CodeOption;
import com.draneria.spg.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private ArrayList<CodeOption> mItemList;
    private final Context mContext;

    public CustomSpinnerAdapter(Context context, ArrayList<CodeOption> itemList) {
        this.mItemList = itemList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor throws here as soon as the spinner asks for the
        // count.
        return mItemList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mItemList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids follow list order and are not tied to the option
        // itself.
        return pos;
    }

    @Override
    public View getDropDownView(int pos, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, so a fresh TextView is made for every row.
        TextView tv = new TextView(mContext);

        // add padding around each spinner item
        // left, top, right, bottom
        tv.setPadding(17,17,17,17);

        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(mItemList.get(pos).getDescription());
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        return tv;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.LEFT);

        // left, top, right, bottom
        tv.setPadding(70,70,70,70);
        tv.setTextSize(16);
        tv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_button_cta_link_large_dark_caret_bottom,0);
        tv.setText(mItemList.get(pos).getDescription());
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_edittext_default));
        return tv;
    }
}
