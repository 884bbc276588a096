/*
 * Feeds a list of language options to a spinner, showing each option's description in both the
 * closed view and the dropdown. getView and getDropDownView follow the same path with different
 * layouts. Each inflates a view on first use and keeps a SpinnerItemViewHolder as the view's plain
 * tag, then fetches that holder back when the view is reused. setData swaps in the list before the
 * spinner is attached, and item ids are simply positions.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.model.LanguageOption;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class CommunicationPreferencesSpinnerAdapter extends BaseAdapter {
    private List<LanguageOption> mLanguageList;

    public CommunicationPreferencesSpinnerAdapter() {
        // Starts empty, so getCount returns 0 until setData is called.
        this.mLanguageList = new ArrayList<LanguageOption>();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerItemViewHolder mItemViewHolder;
        LanguageOption languageOption = mLanguageList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.simple_custom_dropdown_item, parent, false);
            mItemViewHolder = new SpinnerItemViewHolder(convertView);
            convertView.setTag(mItemViewHolder);

        } else {
            mItemViewHolder = (SpinnerItemViewHolder) convertView.getTag();
        }

        // The option is stored under key_country on every call, replacing the value left by the
        // view's previous position.
        convertView.setTag(R.id.key_country, languageOption);
        mItemViewHolder.textView.setText(languageOption.getDescription());

        return convertView;
    }

    @Override
    public int getCount() {
        return mLanguageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the LanguageOption itself; the spinner's getSelectedItem hands this to the cast
        // in the list adapter's onItemSelected.
        return mLanguageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<LanguageOption> languageList) {
        // Keeps the given list by reference and sends no change notice, so callers set data before
        // the adapter is attached, as loadContentForSpinner does.
        this.mLanguageList = languageList;
    }

    public List<LanguageOption> getData() {
        return mLanguageList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerItemViewHolder mItemViewHolder;
        LanguageOption languageOption = mLanguageList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.simple_custom_spinner_item, parent, false);
            mItemViewHolder = new SpinnerItemViewHolder(convertView);
            convertView.setTag(mItemViewHolder);

        } else {
            mItemViewHolder = (SpinnerItemViewHolder) convertView.getTag();
        }

        convertView.setTag(R.id.key_country, languageOption);
        mItemViewHolder.textView.setText(languageOption.getDescription());

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class SpinnerItemViewHolder {
        public final View itemView;
        /**
         * Found by its id once per inflated view and reused on every rebind.
         */
        private final FontableTextView textView;

        public SpinnerItemViewHolder(View itemView) {
            this.itemView = itemView;
            textView = (FontableTextView) itemView.findViewById(R.id.text);

        }
    }

}
