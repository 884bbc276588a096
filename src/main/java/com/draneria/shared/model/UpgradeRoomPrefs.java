/*
 * Holds a list of UpgradeRoom entries, created on first access.
 */
package com.draneria.shared.model;

import java.util.ArrayList;
import java.util.List;

public class UpgradeRoomPrefs
{
  private List< UpgradeRoom > upgradeRoom;

  /**
   * Lazily creates the list, so this never returns null.
   */
  public List< UpgradeRoom > getUpgradeRoom()
  {
    if(upgradeRoom==null)
    {
      upgradeRoom = new ArrayList< UpgradeRoom >();
    }
    return upgradeRoom;
  }
}
