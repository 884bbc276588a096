/*
 * Supplies CreditCardPair items to a spinner and shows each pair's creditCardName both in the
 * closed spinner and in its dropdown. The two views use different layouts but the same pattern:
 * inflate once, keep a ViewHolder in the view's tag, and on reuse read the holder back and reset
 * only the text. Positions index straight into the backing array, so every position must be below
 * getCount.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

public class CreditCardSpinnerAdapter extends BaseAdapter {
    /**
     * Starts as an empty array, so getCount returns 0 until setData supplies items.
     */
    private CreditCardPair[] mData = new CreditCardPair[0];

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CreditCardPair pair = mData[position];
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.simple_custom_dropdown_item, parent, false);

            holder = new ViewHolder(convertView, pair);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(pair.creditCardName);
        return convertView;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        // Uses the array position as the id, so ids do not stay tied to the same pair after a new
        // setData.
        return position;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show up in the
     * adapter.
     */
    public void setData(CreditCardPair[] pairs) {
        this.mData = pairs;

    }

    public CreditCardPair[] getData() {
        return mData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreditCardPair pair = mData[position];
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.simple_custom_spinner_item, parent, false);

            holder = new ViewHolder(convertView, pair);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(pair.creditCardName);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewHolder {
        public final View view;
        public final FontableTextView textView;
        public final CreditCardPair pair;

        public ViewHolder(View convertView, CreditCardPair creditCardPair) {
            this.view = convertView;
            // The inflated layout must contain a FontableTextView with id text; otherwise the cast
            // or the later setText fails.
            this.textView = (FontableTextView) convertView.findViewById(R.id.text);
            this.pair = creditCardPair;
        }
    }
}
