package com.draneria.spg.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.SPGSmsPermissionOptIns;

import java.util.ArrayList;

/**
 * The text preferences list: position 0 is the explanatory text, then one checkbox row per mobile
 * number (so a phone's position is its list index plus one). A row starts checked when the phone
 * has an SMS opt-in; a tap tells the fragment's listener that the preferences changed, and while a
 * number is ticked that had no opt-in the fragment is saving (its Save shows the terms first).
 */
public class TextPreferencesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PHONE = 1;

    private final ManageTextPreferencesFragment fragment;
    private final LayoutInflater inflater;
    private final ArrayList<Item> items = new ArrayList<>();

    /** One phone row and whether its box is ticked. */
    public static class Item {
        private final PhoneNumber phoneNumber;
        private boolean checked;
        /** Whether the number had an opt-in when the list was made. */
        private final boolean optedIn;

        Item(PhoneNumber phoneNumber) {
            this.phoneNumber = phoneNumber;
            if (phoneNumber != null && phoneNumber.getPermissions() != null) {
                for (SPGSmsPermissionOptIns.SPGSmsPermissionOptIn permission : phoneNumber.getPermissions()) {
                    checked |= permission.isOptIn();
                }
            }
            optedIn = checked;
        }

        public PhoneNumber getPhoneNumber() {
            return phoneNumber;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    public TextPreferencesAdapter(ManageTextPreferencesFragment fragment, Context context, ArrayList<PhoneNumber> phoneNumbers) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        items.add(null);
        if (phoneNumbers != null) {
            for (PhoneNumber phoneNumber : phoneNumbers) {
                items.add(new Item(phoneNumber));
            }
        }
    }

    /** Whether a number is ticked that had no opt-in when the list was made. */
    boolean optsIn() {
        for (Item item : items) {
            if (item != null && item.checked && !item.optedIn) {
                return true;
            }
        }
        return false;
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_PHONE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? com.draneria.spg.R.layout.item_text_pref_static_text : com.draneria.spg.R.layout.item_text_pref_phone;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        final Item item = items.get(position);
        CheckBox checkBox = (CheckBox) holder.itemView.findViewById(com.draneria.spg.R.id.text_pref_phone_checkbox);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(item.phoneNumber.getValue());
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checked = isChecked;
                // Opting a number in needs the terms accepted before the save; opting out does not.
                fragment.isSaving = optsIn();
                if (fragment.listener != null) {
                    fragment.listener.onPreferenceChanged();
                }
            }
        });
    }
}
