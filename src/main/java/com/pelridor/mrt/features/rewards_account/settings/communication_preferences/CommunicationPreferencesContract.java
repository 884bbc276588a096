package com.pelridor.mrt.features.rewards_account.settings.communication_preferences;

import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.CommunicationPreferencesBaseItem;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.PreferenceListItem;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.PreferenceRowItem;

import java.util.List;

/**
 * Pairs the view and presenter of the Communication Preferences screen. The presenter drives the
 * view and receives every network response through onResponse.
 */
public interface CommunicationPreferencesContract {

   /**
    * View layer of the Communication Preferences feature.
    */
   interface PreferencesView {

      /**
       * Display service progress to user.
       */
      void displayProgressIndicator();

      /**
       * Hide service progress from user.
       */
      void hideProgressIndicator();

      /**
       * Update the view with the latest service response data.
       *
       * @param adapterItemList a list of adapter items to display in the list view.
       */
      void updateAdapterInformation(List<CommunicationPreferencesBaseItem> adapterItemList);

      /**
       * Return Communication Preferences header string.
       *
       * @return A string header resource.
       */
      String getLanguagePreferencesHeader();

      /**
       * The presenter calls this once both save requests have finished, or when the fetched
       * options fail email validation.
       */
      void goToPreviousFragment();

      /**
       * Sends a no Internet illegal state message to the user warning that contacting the server is impossible.
       */
      void displayRetrofitErrorMessage();

      /**
       * Sends an invalid data illegal state message to the user warning that the response had invalid data.
       */
      void displayInvalidCommunicationOptionErrorMessage();

      /**
       * Sends a not found illegal state message to the user warning that the request was not found.
       */
      void displayNotFoundErrorMessage();

      /**
       * Sends an illegal state message with content from the response to the user.
       */
      void displayRequestErrorMessage(String message);

      /**
       * Sends a generic error message to the user.
       */
      void displayDefaultErrorMessage();

      /**
       * The presenter calls this after showing the progress indicator and building each request.
       * Every response then comes back through onResponse.
       */
      void startNetworkService();
   }


   /**
    * Contacts the lookups, consumers, and communication options services.
    */
   interface PreferencesPresenter {

      /**
       * Lookups younger than a day are taken from the cache with no network call, so the progress
       * indicator may never show.
       */
      void loadLookups();

      /**
       * Dispatches a network response by its type and acts on it.
       *
       * @param response A lookups, consumers or communication options response.
       */
      void onResponse(NetworkResponse response);

      /**
       * Updates both the list item and the language that savePersonalInformation later posts.
       */
      void updateLanguage(PreferenceListItem preferenceListItem, Type languagePreference);

      void setRowSelected(PreferenceRowItem preferenceRowItem, boolean isSelected);

      /**
       * When saveOptions is true, the fetched response is not displayed. It only supplies a fresh
       * ETag for posting the current selections.
       */
      void fetchCommunicationOptions(boolean saveOptions);

      void fetchPersonalInformation();

      /**
       * Sends the ETag of the last consumers response, or none if personal information was never
       * fetched.
       */
      void savePersonalInformation();

      void trackPageView();

      void trackApplyPreferences();
   }

}
