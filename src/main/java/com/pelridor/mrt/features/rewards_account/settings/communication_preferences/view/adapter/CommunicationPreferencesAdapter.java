/*
 * Turns a flat list of base items into a RecyclerView of header rows, checkbox preference rows and
 * a language spinner row, choosing each layout from the item's view type. Binding attaches each
 * item to its checkbox or spinner as a tag under key_item. The shared listeners in this adapter
 * use that tag to recover which item changed and report it to the change listener.
 * updateAdapterData replaces the whole list. The language spinner gets a fresh spinner adapter on
 * every bind, and its selection is matched by language code.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.model.LanguageOption;
import com.draneria.spg.R;

import java.util.List;
import java.util.Locale;

/**
 * One adapter instance serves as the checked-change listener of every checkbox and the
 * item-selected listener of every spinner, and tells them apart by tag.
 */
public class CommunicationPreferencesAdapter extends RecyclerView.Adapter<CommunicationPreferencesBaseViewHolder> implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private CommunicationPreferencesChangeListener mOnCommunicationPreferencesChangeListener;
    private List<CommunicationPreferencesBaseItem> mCommunicationPreferencesBaseItemList;
    private Context mContext;
    /**
     * Holds the language row holder bound most recently; onItemSelected changes its description
     * visibility.
     */
    private CommunicationPreferencesLanguageRowItemViewHolder mCommunicationPreferencesBaseItemViewHolder;

    public CommunicationPreferencesAdapter(CommunicationPreferencesChangeListener onCommunicationPreferencesChangeListener, List<CommunicationPreferencesBaseItem> communicationPreferencesBaseItems) {
        this.mOnCommunicationPreferencesChangeListener = onCommunicationPreferencesChangeListener;
        this.mCommunicationPreferencesBaseItemList = communicationPreferencesBaseItems;
    }

    @Override
    public CommunicationPreferencesBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is captured here because binding needs resources and strings; onBindViewHolder
        // relies on a holder having been created first.
        mContext = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        CommunicationPreferencesBaseViewHolder viewHolder = null;
        View itemView = null;

        // These numbers must match the items' getViewType. CommunicationPreferencesHeaderItem
        // returns 1, and rows and language rows must return 2 and 3 to get these layouts; any
        // other type leaves the holder null.
        switch (viewType) {
            case 1: // header
                itemView = layoutInflater.inflate(R.layout.communication_preferences_list_item_header, parent, false);
                viewHolder = new CommunicationPreferencesHeaderItemViewHolder(itemView);
                break;

            case 2: // preference row
                itemView = layoutInflater.inflate(R.layout.communication_preferences_list_item_row, parent, false);
                viewHolder = new CommunicationPreferencesRowItemViewHolder(itemView);
                break;

            case 3: // language preference row
                itemView = layoutInflater.inflate(R.layout.communication_preferences_item_language_row, parent, false);
                viewHolder = new CommunicationPreferencesLanguageRowItemViewHolder(itemView);
                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommunicationPreferencesBaseViewHolder item, int position) {
        if (item != null) {
            // The position indexes the same list that getItemCount sizes. The casts below assume
            // the item's class matches the holder type chosen by getItemViewType.
            CommunicationPreferencesBaseItem baseItem = this.mCommunicationPreferencesBaseItemList.get(position);
            if (baseItem != null) {
                if (item instanceof CommunicationPreferencesHeaderItemViewHolder) {
                    CommunicationPreferencesHeaderItemViewHolder communicationPreferencesHeaderItemViewHolder = (CommunicationPreferencesHeaderItemViewHolder) item;
                    CommunicationPreferencesHeaderItem headerItem = (CommunicationPreferencesHeaderItem) baseItem;

                    communicationPreferencesHeaderItemViewHolder.mHeaderTextView.setText(headerItem.getTitle());


                } else if (item instanceof CommunicationPreferencesRowItemViewHolder) {
                    CommunicationPreferencesRowItemViewHolder communicationPreferencesRowItemViewHolder = (CommunicationPreferencesRowItemViewHolder) item;
                    PreferenceRowItem preferenceRowItem = (PreferenceRowItem) baseItem;

                    communicationPreferencesRowItemViewHolder.mTitleTextView.setText(preferenceRowItem.getData().getLabel());
                    communicationPreferencesRowItemViewHolder.mDescriptionTextView.setText(preferenceRowItem.getData().getDescription());
                    // setChecked runs while a recycled holder may still carry this adapter as its
                    // listener, so it can fire onCheckedChanged; that handler ignores the call
                    // because the box is not pressed.
                    communicationPreferencesRowItemViewHolder.mCheckBox.setChecked(preferenceRowItem.isSelected());
                    // The tag lets onCheckedChanged find which PreferenceRowItem this box belongs
                    // to without a position lookup.
                    communicationPreferencesRowItemViewHolder.mCheckBox.setTag(R.id.key_item, preferenceRowItem);
                    communicationPreferencesRowItemViewHolder.mCheckBox.setOnCheckedChangeListener(this);
                    // The last row of a group gets the bottom-shadow background and no divider.
                    // Every other row gets a plain white background and a visible divider, which
                    // must be reset each time because holders are reused.
                    if (isLastElementInRow(position)) {
                        communicationPreferencesRowItemViewHolder.mCommunicationPrefsLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_white_shadow_bottom));
                        communicationPreferencesRowItemViewHolder.mDividerView.setVisibility(View.GONE);
                    } else {
                        communicationPreferencesRowItemViewHolder.mCommunicationPrefsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.ui_white_digital));
                        communicationPreferencesRowItemViewHolder.mDividerView.setVisibility(View.VISIBLE);
                    }
                } else if (item instanceof CommunicationPreferencesLanguageRowItemViewHolder) {
                    // The holder is saved in a field so onItemSelected can reach its description
                    // text.
                    mCommunicationPreferencesBaseItemViewHolder = (CommunicationPreferencesLanguageRowItemViewHolder) item;
                    PreferenceListItem languageListItem = (PreferenceListItem) baseItem;

                    mCommunicationPreferencesBaseItemViewHolder.mTitleTextView.setText(mContext.getString(R.string.communication_prefs_language_preference_header));
                    mCommunicationPreferencesBaseItemViewHolder.mDescriptionTextView.setText(mContext.getString(R.string.communication_prefs_language_description));
                    mCommunicationPreferencesBaseItemViewHolder.mLanguageSpinner.setTag(R.id.key_item, languageListItem);
                    mCommunicationPreferencesBaseItemViewHolder.mLanguageSpinner.setOnItemSelectedListener(this);
                    // A new spinner adapter is built on every bind, and the current selection is
                    // then restored from the item's type.
                    loadContentForSpinner(mCommunicationPreferencesBaseItemViewHolder.mLanguageSpinner, languageListItem.getItems(), languageListItem.getType());
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position or an empty list gives null, which falls back to
        // RecyclerView.Adapter's default type of 0.
        Integer viewType = getCommunicationPreferenceItemType(position);
        return viewType != null ? viewType : super.getItemViewType(position);
    }

    private Integer getCommunicationPreferenceItemType(int position) {
        CommunicationPreferencesBaseItem communicationPreferenceItem = getCommunicationPreferenceItemByPosition(position);
        return communicationPreferenceItem != null ? communicationPreferenceItem.getViewType() : null;
    }

    private CommunicationPreferencesBaseItem getCommunicationPreferenceItemByPosition(int position) {
        // Returns null instead of throwing for a null list, a negative index, or an index at or
        // past the size.
        if (mCommunicationPreferencesBaseItemList != null && !mCommunicationPreferencesBaseItemList.isEmpty()
                && position >= 0 && position < mCommunicationPreferencesBaseItemList.size()) {
            return mCommunicationPreferencesBaseItemList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return mCommunicationPreferencesBaseItemList != null ? mCommunicationPreferencesBaseItemList.size() : 0;
    }

    public void updateAdapterData(List<CommunicationPreferencesBaseItem> communicationPreferencesBaseItems) {
        // The given list is kept by reference, not copied, and every row is rebound.
        this.mCommunicationPreferencesBaseItemList = communicationPreferencesBaseItems;
        notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // Only changes made by the user's touch are reported; setChecked calls made during binding
        // do not count as pressed.
        if (checkBox.isPressed()) {
            PreferenceRowItem preferenceRowItem = (PreferenceRowItem) checkBox.getTag(R.id.key_item);
            if (this.mOnCommunicationPreferencesChangeListener != null) {
                this.mOnCommunicationPreferencesChangeListener.onPreferencesChanged(preferenceRowItem, checkBox.isChecked());
            }
        }
    }

    private boolean isLastElementInRow(int position) { //True for a preference row that is the last item or is followed by a header
        // Example: for [header, row, row, header, row] with five items, position 2 is last because
        // position 3 is a header, and position 4 is last because 4 + 1 equals the count.
        return mCommunicationPreferencesBaseItemList.get(position) instanceof PreferenceRowItem &&
                (position + 1 == getItemCount() || mCommunicationPreferencesBaseItemList.get(position + 1) instanceof CommunicationPreferencesHeaderItem);
    }

    /**
     * This method load the spinner with the list of languages and set the implicit listener to onItemSelected
     *
     * @param spinner                language spinner
     * @param languageOptionList    list of language options
     * @param selectedLocale             language to be selected, English when it has no code
     */
    private void loadContentForSpinner(AppCompatSpinner spinner,
                                       List<LanguageOption> languageOptionList,
                                       Type selectedLocale) {

        // setData runs before setAdapter, so the spinner sees the full list when it first counts
        // items.
        CommunicationPreferencesSpinnerAdapter adapter = new CommunicationPreferencesSpinnerAdapter();
        adapter.setData(languageOptionList);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        //find the selected language
        for (int i = 0; i < languageOptionList.size(); i++) {
            LanguageOption item = languageOptionList.get(i);
            if (selectedLocale == null || selectedLocale.getCode() == null) {
                if (item.getCode().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
                    spinner.setSelection(i);
                    break;
                }

            } else {
                if (item.getCode().equalsIgnoreCase(selectedLocale.getCode())) {
                    spinner.setSelection(i);
                    break;
                }
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LanguageOption selectedItem = (LanguageOption) parent.getSelectedItem();
        // The description text is shown only for a non-English choice, and only in the most
        // recently bound language row.
        if (selectedItem.getCode().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            mCommunicationPreferencesBaseItemViewHolder.mDescriptionTextView.setVisibility(View.GONE);
        } else {
            mCommunicationPreferencesBaseItemViewHolder.mDescriptionTextView.setVisibility(View.VISIBLE);
        }
        AppCompatSpinner spinner = (AppCompatSpinner) parent;
        spinner.setSelection(position);

        // The PreferenceListItem comes from the tag set during binding. A fresh Type carrying only
        // the chosen code is passed on, not the LanguageOption itself.
        PreferenceListItem preferenceListItem = (PreferenceListItem) spinner.getTag(R.id.key_item);
        if (this.mOnCommunicationPreferencesChangeListener != null) {
            Type type = new Type();
            type.setCode(selectedItem.getCode());
            this.mOnCommunicationPreferencesChangeListener.onLanguagePreferenceChanged(preferenceListItem, type);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Notified when a preference checkbox or the selected language changes.
     */
    public interface CommunicationPreferencesChangeListener {
        /**
         * Receives the row item taken from the checkbox tag and the box's new checked state.
         */
        public void onPreferencesChanged(PreferenceRowItem item, boolean isChecked);

        /**
         * selectedLanguage is a new Type holding only the code of the chosen option.
         */
        public void onLanguagePreferenceChanged(PreferenceListItem languageListItem, Type selectedLanguage);

    }
}
