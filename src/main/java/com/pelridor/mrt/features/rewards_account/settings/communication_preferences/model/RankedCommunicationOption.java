/*
 * Pairs a communication option with its lookup type data and a numeric rank, and supplies the
 * static rank and section-title rules that the presenter uses to sort and group the list.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.model;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.services.consumers.common.models.communication_preferences.CommunicationOptions;
import com.draneria.spg.R;

/**
 * Model class that stores communication options with sorting rank.
 */
public class RankedCommunicationOption {

   private CommunicationOptions options;
   private int rank;
   private Data typeData;


   public RankedCommunicationOption(int rank, Data typeData, CommunicationOptions options) {
      this.rank = rank;
      this.typeData = typeData;
      this.options = options;
   }

   public CommunicationOptions getOptions() {
      return options;
   }

   public int getRank() {
      return rank;
   }

   public Data getTypeData() {
      return typeData;
   }

   /**
    * Lower ranks sort first: EML is 1, SMS 2, ALL 3 and POST 4, and any other code gets 50, so
    * unknown methods come after every known one. Matching is case-sensitive, and a null code
    * throws from the string switch.
    */
   public static int rankForMethod(String methodCode) {
      int rank = 50;
      switch (methodCode) {
         case "POST":
            rank = 4;
            break;
         case "EML":
            rank = 1;
            break;
         case "SMS":
            rank = 2;
            break;
         case "ALL":
            rank = 3;
            break;
      }

      return rank;
   }

   /**
    * Only the ALL method gets a fixed resource title; every other code keeps the fallback, which
    * the presenter passes as the method's description.
    */
   public static String sectionTitleFor(String methodCode, String fallback) {
      String title = fallback;
      switch (methodCode) {
         case "ALL":
            title = MainApplication.getInstance().getString(R.string.COMMUNICATION_PREFERENCES_SECTION_MARKET_RESEARCH);
            break;
      }
      return title;
   }
}
