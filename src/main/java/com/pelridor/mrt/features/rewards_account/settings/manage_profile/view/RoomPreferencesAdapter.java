/*
 * Drives a RecyclerView of room preference rows of three kinds, chosen by each item's viewType: 1
 * navigate, 2 toggle and 3 radio. The constructor finds the item whose optionValue matches the
 * saved value and marks it selected. Binding then fills each row and routes user actions to the
 * single RoomPreferenceListener. Navigate and toggle rows report a click through this adapter's
 * onClick, and a toggle switch also reports its title and new state. A radio row records its
 * position, reports it and redraws all rows so one radio stays checked.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for the room preferences list.
 */
public class RoomPreferencesAdapter
    extends RecyclerView.Adapter<ManageProfileRoomPreferenceViewHolder>
    implements View.OnClickListener {

  private static final String TAG =
      RoomPreferencesAdapter.class.getSimpleName();
  /**
   * list of room preferences
   */
  private List<RoomPreferenceItem> mRoomPreferenceList;
  private int mViewType;
  /**
   * used to set selected radio button option
   */
  public int mSelectedItem = -1;

  /**
   * Declaring an interface for Manage Profile RoomPreferences listener
   */
  private RoomPreferenceListener mOnMangeProfileRoomPreferenceItemClickListener;

  public RoomPreferencesAdapter(List<RoomPreferenceItem> mRoomPreferenceList, String isRoomPrefVal,
                                RoomPreferenceListener mOnMangeProfileRoomPreferenceItemClickListener) {
    this.mRoomPreferenceList = mRoomPreferenceList;
    this.mOnMangeProfileRoomPreferenceItemClickListener =
        mOnMangeProfileRoomPreferenceItemClickListener;
    mSelectedItem = getSelectedItemPosition(isRoomPrefVal);
  }

  /**
   * Case-insensitive, and the first match wins. For example, optionValues ["king", "queen"] with
   * saved value "QUEEN" give 1. An empty or null value skips the search and yields -1; otherwise
   * the list must be non-null.
   */
  private int getSelectedItemPosition(String isRoomPrefVal) {
    if (StringUtils.isNotEmpty(isRoomPrefVal)) {
      for (int i = 0; i < mRoomPreferenceList.size(); i++) {
        if (StringUtils.equalsIgnoreCase(mRoomPreferenceList.get(i).optionValue, isRoomPrefVal)) {
          return i;
        }
      }
    }
    return -1;
  }

  @Override
  public int getItemCount() {
    return mRoomPreferenceList == null ? 0 : mRoomPreferenceList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // An empty list falls back to the default type 0; otherwise the item's own viewType picks the
    // row layout.
    if (mRoomPreferenceList != null && !mRoomPreferenceList.isEmpty()) {
      return mRoomPreferenceList.get(position).viewType;
    } else {
      return super.getItemViewType(position);
    }
  }

  @Override
  public ManageProfileRoomPreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = null;
    mViewType = viewType;
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // 1: navigate row, 2: toggle row, 3: radio row
    switch (viewType) {
      case 1: {
        view = inflater.inflate(
            R.layout.row_manage_profile_room_preferences_navigate, parent, false);
        break;
      }
      case 2: {
        view = inflater.inflate(R.layout.row_manage_profile_room_preferences_toggle, parent, false);
        break;
      }
      case 3: {
        view = inflater.inflate(R.layout.row_manage_profile_room_preferences_radio, parent, false);
        break;
      }
    }
    return new ManageProfileRoomPreferenceViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ManageProfileRoomPreferenceViewHolder holder,
                               final int position) {
    if (holder == null) {
      return;
    }
    final RoomPreferenceItem item = mRoomPreferenceList.get(position);
    switch (holder.getItemViewType()) {
      case 1: {
        holder.manageProfileRoomPreferencesTitle
            .setText(mRoomPreferenceList.get(position).title);
        if (holder.manageProfileRoomPreferencesDesc != null) {
          holder.manageProfileRoomPreferencesDesc
              .setText(mRoomPreferenceList.get(position).description);
        }
        holder.roomPreferenceView.setTag(R.id.key_item, item);
        holder.roomPreferenceView.setOnClickListener(this);
        break;
      }

      case 2: {
        holder.manageProfileRoomPreferencesTitle
            .setText(mRoomPreferenceList.get(position).title);
        if (holder.manageProfileRoomPreferencesToogle != null) {
          // The old listener is removed before setChecked, so restoring a recycled switch to this
          // item's state does not report a change the user never made.
          holder.manageProfileRoomPreferencesToogle.setOnCheckedChangeListener(null);
          holder.manageProfileRoomPreferencesToogle
              .setChecked(mRoomPreferenceList.get(position).toggleOn);
          holder.manageProfileRoomPreferencesToogle
              .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  mOnMangeProfileRoomPreferenceItemClickListener
                      .onRoomPreferenceToogleSelected(
                          mRoomPreferenceList.get(position).title, isChecked);
                }
              });
        }

        holder.roomPreferenceView.setTag(R.id.key_item, item);
        holder.roomPreferenceView.setOnClickListener(this);
        break;
      }

      case 3: {
        holder.manageProfileRoomPreferencesTitle.setText(mRoomPreferenceList.get(position).title);
        if (holder.manageProfileRadioButton != null) {
          holder.roomPreferenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The position is read from the holder at click time rather than taken from the
              // bound position, so it stays correct after rows move.
              mSelectedItem = holder.getAdapterPosition();
              mOnMangeProfileRoomPreferenceItemClickListener
                  .onRoomPreferenceOptionSelected(mSelectedItem);
              // Rebinding every row unchecks the previously checked radio, since each row compares
              // its own position with mSelectedItem.
              notifyItemRangeChanged(0, mRoomPreferenceList.size());
            }
          });

          // With no selection, the last row of the whole list appears checked. For example, three
          // rows and mSelectedItem -1 leave only position 2 checked, while mSelectedItem stays -1
          // until a click.
          int selectedPosition = mSelectedItem;
          if (selectedPosition != -1) {
            holder.manageProfileRadioButton
                .setChecked(position == selectedPosition);
          } else {
            holder.manageProfileRadioButton
                .setChecked(position == mRoomPreferenceList.size() - 1);
          }
        }
        break;
      }

      default:
        break;
    }
  }


  @Override
  public void onClick(final View view) {
    RoomPreferenceItem item = null;

    // Only views tagged with a RoomPreferenceItem reach the listener, and binding tags only
    // navigate and toggle rows. Radio rows set their own click handler instead.
    final Object roomItem = view.getTag(R.id.key_item);

    // These come from navigate and tooggle, but I am not handling the toggle on/off.
    if (roomItem instanceof RoomPreferenceItem) {
      item = (RoomPreferenceItem) roomItem;
    }
    if (item != null) {
      if (mOnMangeProfileRoomPreferenceItemClickListener != null) {
        mOnMangeProfileRoomPreferenceItemClickListener.onRoomPreferenceItemClick(item);
      }
    }
  }

  /**
   * Room Preferences list interface to handle the click of navigate and toggle list items.
   */
  public interface RoomPreferenceListener {
    /**
     * Handle the click of list item.
     *
     * @param item the clicked list item object
     */
    void onRoomPreferenceItemClick(RoomPreferenceItem item);


    /**
     * Handle the change of a toggle button.
     *
     * @param item     the title of the toggled list item
     * @param isOnline true if this list item's toggle button is on. false otherwise.
     */
    void onRoomPreferenceToogleSelected(String item, boolean isOnline);


    /**
     * Receives the adapter position of the radio row just clicked, after mSelectedItem has been
     * updated to it.
     */
    void onRoomPreferenceOptionSelected(int position);
  }
}
