package com.pelridor.mrt.features.book_stay.location_and_calendar.presenter;

import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;

import java.util.Comparator;

/**
 * Orders by country description, then by hotel name with commas removed. It implements the raw
 * Comparator, so each argument is cast in compare.
 */
public class PropertyCountryComparator implements Comparator {

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareProperties((PropertiesByLatLngResponse) lhs, (PropertiesByLatLngResponse) rhs);
  }

  public int compareProperties(PropertiesByLatLngResponse lhs, PropertiesByLatLngResponse rhs) {
    int result;
    // The lhs check runs first. An lhs missing any part of the country path sorts first (-1), or
    // equal (0) when rhs is missing it too, and otherwise an rhs missing it sorts after (1).
    if (lacksCountry(lhs)) {
      return lacksCountry(rhs) ? 0 : -1;
    }
    else if (lacksCountry(rhs)) {
      return 1;
    }
    //Checking for Country
    final int compareValue = lhs.getContactInformation()
        .get(0)
        .getAddress()
        .getCountry()
        .getDescription()
        .compareTo(rhs.getContactInformation().get(0).getAddress().getCountry().getDescription());
    // String.compareTo is case-sensitive, so uppercase letters sort before lowercase.
    if (compareValue != 0) {
      return compareValue;
    } else {
      //If the countries are equal, comparing the hotel names alphabetically, ignoring commas.
      if (lhs.getBasicInformation() == null || lhs.getBasicInformation().isEmpty() || lhs.getBasicInformation()
          .get(0) == null || lhs.getBasicInformation().get(0).getName() == null) {
        return compareValue;
      } else if (rhs.getBasicInformation() == null || rhs.getBasicInformation().isEmpty() || rhs.getBasicInformation()
          .get(0) == null || rhs.getBasicInformation().get(0).getName() == null) {
        return compareValue;
      }
      // Commas are removed before comparing. For example, "A, B" and "A B" compare as equal.
      result = lhs.getBasicInformation()
          .get(0)
          .getName()
          .replaceAll(",", "")
          .compareTo(rhs.getBasicInformation().get(0).getName().replaceAll(",", ""));
    }

    return result;
  }

  private static boolean lacksCountry(PropertiesByLatLngResponse p) {
    return p == null
        || p.getContactInformation() == null
        || p.getContactInformation().isEmpty()
        || p.getContactInformation().get(0) == null
        || p.getContactInformation().get(0).getAddress() == null
        || p.getContactInformation().get(0).getAddress().getCountry() == null
        || p.getContactInformation().get(0).getAddress().getCountry().getDescription() == null;
  }
}
