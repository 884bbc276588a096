/*
 * Holds one language entry taken from lookup data; toString returns the label, so any widget that
 * renders the object as text shows the label rather than the code.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.model;

public class LanguageOption {
   private String code;
   private String label;
   private String description;

   public LanguageOption(String code, String label, String description) {
      this.code = code;
      this.label = label;
      this.description = description;
   }

   public String getCode() {
      return code;
   }

   @Override
   public String toString() {
      return label;
   }

   public String getDescription() {
      return description;
   }

}
