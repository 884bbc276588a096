/*
 * Turns one properties-by-location response into continent-grouped pick lists for the hotel
 * chooser. performOperation hands the first parameter to parseResponse, which pairs basic and
 * contact information by index, filters out incomplete or route-coded entries and files each
 * remaining property into one of six regions by its country code. Each non-empty region is then
 * sorted and flattened by getSelectPropertyItems into header and property rows. US and Canada are
 * sorted with PropertyStateNameComparator and the rest with PropertyCountryComparator. Both loops
 * check isTaskCancelled, so a cancelled run returns a partial result.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.presenter;

import android.text.TextUtils;

import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.util.RouteCodes;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyBaseItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyHeaderItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyPropertyItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionContinentItem;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class RitzCarltonHotelListTask extends Task<List<AutoSuggestionContinentItem>, PropertiesByLatLngResponse> {

  /**
   * Only the initial capacity of the result list; empty regions are left out, so the list can hold
   * fewer entries.
   */
  private static final int NUM_OF_REGIONS = 6;

  /**
   * Flags telling getSelectPropertyItems where the header text comes from: the state or province
   * description for SORTED_BY_STATE, the country description for SORTED_BY_COUNTRY.
   */
  private static final int SORTED_BY_STATE = 0;

  private static final int SORTED_BY_COUNTRY = 1;

  /**
   * Country code tables that decide each property's region; codes are matched after toUpperCase,
   * and a code found in none of them drops the property. The tables are checked in field order, so
   * a code listed twice goes to the earlier region.
   */
  private static final String[] CONTINENT_UNITED_STATES =
      new String[] {
          "US"
      };

  private static final String[] CONTINENT_CANADA =
      new String[] {
          "CA"
      };

  private static final String[] CONTINENT_MEXICO_CARIBBEAN_LATINAMERICA =
      new String[] {
          "AW", "KY",
          "CL",
          "MX",
          "PR",
          "VI"
      };

  private static final String[] CONTINENT_ASIAPACIFIC =
      new String[] {
          "CN",
          "IN", "ID",
          "JP",
          "MO",
          "MY",
          "SG",
          "TH"
      };

  private static final String[] CONTINENT_MIDDLEEAST_AFRICA =
      new String[] {
          "BH",
          "EG",
          "IL",
          "MA",
          "OM",
          "QA",
          "SA", "AE",
          ""
      };

  private static final String[] CONTINENT_EUROPE =
      new String[] {
          "AT",
          "DE",
          "HU",
          "KZ",
          "PT",
          "RU",
          "ES",
          "CH",
          "TR"
      };

  protected RitzCarltonHotelListTask(OnTaskCompleted onTaskCompleted, PropertiesByLatLngResponse... params) {
    super(onTaskCompleted, params);
  }

  @Override public List<AutoSuggestionContinentItem> performOperation(PropertiesByLatLngResponse... params) {
    // No parameters gives null, the same result parseResponse gives for an unusable response.
    if (params == null || params.length == 0) {
      return null;
    }
    return parseResponse(params[0]);
  }

  private List<AutoSuggestionContinentItem> parseResponse(PropertiesByLatLngResponse response) {
    List<AutoSuggestionContinentItem> list = null;
    // Any missing or empty list makes the whole result null. When the lists exist but no property
    // passes the filters, the result is an empty list instead.
    if (response == null
        || response.getPropertiesList() == null
        || response.getPropertiesList().size() == 0
        || response.getBasicInformation() == null
        || response.getBasicInformation().size() == 0
        || response.getContactInformation() == null
        || response.getContactInformation().size() == 0 ) {
      return null;
    } else {
      ArrayList<PropertiesByLatLngResponse> unitedStatesResponses = new ArrayList<PropertiesByLatLngResponse>(0);
      ArrayList<PropertiesByLatLngResponse> canadaResponses = new ArrayList<PropertiesByLatLngResponse>(0);
      ArrayList<PropertiesByLatLngResponse> mexicoCaribbeanLatinAmericaResponses =
          new ArrayList<PropertiesByLatLngResponse>(0);
      ArrayList<PropertiesByLatLngResponse> asiaPacificResponses = new ArrayList<PropertiesByLatLngResponse>(0);
      ArrayList<PropertiesByLatLngResponse> middleEastAfricaResponses = new ArrayList<PropertiesByLatLngResponse>(0);
      ArrayList<PropertiesByLatLngResponse> europeResponses = new ArrayList<PropertiesByLatLngResponse>(0);

      List<PropertyBasicInformation> basicInformationArrayList = response.getBasicInformation();
      List<PropertyContactInformation> contactInformationArrayList = response.getContactInformation();
      PropertiesByLatLngResponse tempResponse;
      PropertyBasicInformation basicInfo;
      PropertyContactInformation contactInfo;
      // Basic and contact information are parallel lists: entry i of each describes the same
      // property, and the loop length follows the basic list.
      for (int i = 0; i < basicInformationArrayList.size() && !isTaskCancelled(); i++) {
        basicInfo = basicInformationArrayList.get(i);
        contactInfo = contactInformationArrayList.get(i);
        // A property is kept only when it has a name, a country code and a country description,
        // and when its upper-cased getMarshaCode value is absent from RouteCodes.routeCodes.
        if(basicInfo != null
        && !TextUtils.isEmpty(basicInfo.getName())
        && contactInfo != null
        && contactInfo.getAddress() != null
        && contactInfo.getAddress().getCountry() != null
        && !TextUtils.isEmpty(contactInfo.getAddress().getCountry().getCode())
        && !TextUtils.isEmpty(contactInfo.getAddress().getCountry().getDescription())
        && !ArrayUtils.contains(RouteCodes.routeCodes, basicInfo.getMarshaCode().toUpperCase())){
          // Each kept property is rewrapped as a one-entry response so the comparators and
          // getSelectPropertyItems can read index 0 of both lists.
          tempResponse = new PropertiesByLatLngResponse();
          tempResponse.setBasicInformation(Collections.singletonList(basicInfo));
          tempResponse.setContactInformation(Collections.singletonList(contactInfo));
          if(ArrayUtils.contains(CONTINENT_UNITED_STATES, contactInfo.getAddress().getCountry().getCode().toUpperCase())){
            // US and Canadian properties need a state or province description because it becomes
            // their section header; without one they are dropped.
            if (contactInfo.getAddress().getStateProvince() != null
                && !TextUtils.isEmpty(contactInfo.getAddress().getStateProvince().getDescription())) {
              unitedStatesResponses.add(tempResponse);
            }
          }else if(ArrayUtils.contains(CONTINENT_CANADA, contactInfo.getAddress().getCountry().getCode().toUpperCase())){
            if (contactInfo.getAddress().getStateProvince() != null
                && !TextUtils.isEmpty(contactInfo.getAddress().getStateProvince().getDescription())) {
              canadaResponses.add(tempResponse);
            }
          }else if(ArrayUtils.contains(CONTINENT_MEXICO_CARIBBEAN_LATINAMERICA, contactInfo.getAddress().getCountry().getCode().toUpperCase())){
            mexicoCaribbeanLatinAmericaResponses.add(tempResponse);
          }else if(ArrayUtils.contains(CONTINENT_ASIAPACIFIC, contactInfo.getAddress().getCountry().getCode().toUpperCase())){
            asiaPacificResponses.add(tempResponse);
          }else if(ArrayUtils.contains(CONTINENT_MIDDLEEAST_AFRICA, contactInfo.getAddress().getCountry().getCode().toUpperCase())){
            middleEastAfricaResponses.add(tempResponse);
          }else if(ArrayUtils.contains(CONTINENT_EUROPE, contactInfo.getAddress().getCountry().getCode().toUpperCase())){
            europeResponses.add(tempResponse);
          }
        }
      }

      ArrayList<SelectPropertyBaseItem> unitedStateItems;
      ArrayList<SelectPropertyBaseItem> canadaItems;
      ArrayList<SelectPropertyBaseItem> mexicoCaribbeanLatinAmericaItems;
      ArrayList<SelectPropertyBaseItem> asiaPacificItems;
      ArrayList<SelectPropertyBaseItem> middleEastAfricaItems;
      ArrayList<SelectPropertyBaseItem> europeItems;
      PropertyStateNameComparator stateNameComparator = new PropertyStateNameComparator();
      PropertyCountryComparator countryComparator = new PropertyCountryComparator();

      // Regions are appended in a fixed order: US, Canada, Mexico/Caribbean/Latin America, Asia
      // Pacific, Middle East/Africa, then Europe. Each is added only when it holds at least one
      // property.
      list = new ArrayList<AutoSuggestionContinentItem>(NUM_OF_REGIONS);
      if (!unitedStatesResponses.isEmpty()) {
        Collections.sort(unitedStatesResponses, stateNameComparator);
        unitedStateItems = getSelectPropertyItems(SORTED_BY_STATE, unitedStatesResponses);
        list.add(new AutoSuggestionContinentItem(R.string.autosuggestion_rc_continent_united_states,
            unitedStateItems));
      }
      if (!canadaResponses.isEmpty()) {
        Collections.sort(canadaResponses, stateNameComparator);
        canadaItems = getSelectPropertyItems(SORTED_BY_STATE, canadaResponses);
        list.add(new AutoSuggestionContinentItem(R.string.autosuggestion_rc_continent_canada, canadaItems));
      }
      if (!mexicoCaribbeanLatinAmericaResponses.isEmpty()) {
        // The country sort orders by country description, then by hotel name with commas removed,
        // so properties from one country come out next to each other.
        Collections.sort(mexicoCaribbeanLatinAmericaResponses, countryComparator);
        mexicoCaribbeanLatinAmericaItems =
            getSelectPropertyItems(SORTED_BY_COUNTRY, mexicoCaribbeanLatinAmericaResponses);
        list.add(new AutoSuggestionContinentItem(R.string.autosuggestion_rc_continent_mexico_caribbean_latinamerica,
            mexicoCaribbeanLatinAmericaItems));
      }
      if (!asiaPacificResponses.isEmpty()) {
        Collections.sort(asiaPacificResponses, countryComparator);
        asiaPacificItems = getSelectPropertyItems(SORTED_BY_COUNTRY, asiaPacificResponses);
        list.add(new AutoSuggestionContinentItem(R.string.autosuggestion_rc_continent_asiapacific, asiaPacificItems));
      }
      if (!middleEastAfricaResponses.isEmpty()) {
        Collections.sort(middleEastAfricaResponses, countryComparator);
        middleEastAfricaItems = getSelectPropertyItems(SORTED_BY_COUNTRY, middleEastAfricaResponses);
        list.add(new AutoSuggestionContinentItem(R.string.autosuggestion_rc_continent_middleeast_africa,
            middleEastAfricaItems));
      }
      if (!europeResponses.isEmpty()) {
        Collections.sort(europeResponses, countryComparator);
        europeItems = getSelectPropertyItems(SORTED_BY_COUNTRY, europeResponses);
        list.add(new AutoSuggestionContinentItem(R.string.autosuggestion_rc_continent_europe, europeItems));
      }
    }
    return list;
  }

  private ArrayList<SelectPropertyBaseItem> getSelectPropertyItems(final int sortedFlag,
      final List<PropertiesByLatLngResponse> responses) {
    ArrayList<SelectPropertyBaseItem> items = new ArrayList<SelectPropertyBaseItem>();
    // Headers already emitted are recorded here, so each header text appears once, before the
    // first property carrying it: sorted Austria A, Austria B, Germany C yields Austria, A, B,
    // Germany, C.
    Map<String, String> headerMap = new HashMap<String, String>();
    String header;
    for (PropertiesByLatLngResponse item : responses) {
      // Cancellation stops the walk early and returns the rows built so far.
      if (isTaskCancelled()) {
        break;
      }
      if (sortedFlag == SORTED_BY_STATE) {
        // parseResponse wrapped each property with a single contact entry whose country and, for
        // US and Canada, state description it had already checked, so index 0 holds the header
        // text.
        header = item.getContactInformation().get(0).getAddress().getStateProvince().getDescription();
      } else if (sortedFlag == SORTED_BY_COUNTRY) {
        header = item.getContactInformation().get(0).getAddress().getCountry().getDescription();
      } else {
        // An unknown flag ends the walk and returns the rows gathered so far, which is empty on
        // the first item.
        return items;
      }

      if (!headerMap.containsKey(header)) {
        headerMap.put(header, header);
        items.add(new SelectPropertyHeaderItem(header));
      }
      // Each property row also carries its header text.
      items.add(new SelectPropertyPropertyItem(item, header));
    }
    return items;
  }
}
