package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import com.pelridor.mrt.core.network.common.models.Data;

import java.util.ArrayList;

/**
 * Pojo class for Room Preferences item view model.
 */
public class RoomPreferenceItem {

  public String title;
  public String description;
  public boolean toggleOn;
  /**
   * RoomPreferencesAdapter reads 1 as a navigate row, 2 as a toggle row and 3 as a radio row.
   */
  public int viewType;
  public ArrayList<Data> options;
  /**
   * Matched against the saved preference value, ignoring case.
   */
  public String optionValue;
}
