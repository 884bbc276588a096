/*
 * Drives the communication preferences screen: it loads lookups and the consumer's communication
 * options, builds a ranked, sectioned adapter list once both have arrived, and saves changes. Each
 * request is built, passed to NetworkUtils.isRequestValid, and then the view is asked to start its
 * network service. Every reply comes back through onResponse, which dispatches on the response
 * type and keeps its results in fields that later calls depend on. Saving has two parts.
 * fetchCommunicationOptions(true) refetches the options so that their ETag can go with the options
 * post, and savePersonalInformation posts the preferred language. finishIfComplete leaves the
 * screen once both parts have come back.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.communication_preferences.CommunicationOptions;
import com.pelridor.mrt.core.network.services.consumers.request.CommunicationOptionsRequest;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostCommunicationOptionsRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostPersonalInformationRequest;
import com.pelridor.mrt.core.network.services.consumers.response.CommunicationOptionsResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostCommunicationOptionsResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostPersonalInformationResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.CommunicationPreferencesContract;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.model.LanguageOption;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.model.RankedCommunicationOption;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.CommunicationPreferencesBaseItem;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.CommunicationPreferencesHeaderItem;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.PreferenceListItem;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter.PreferenceRowItem;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CommunicationPreferencesPresenter implements CommunicationPreferencesContract.PreferencesPresenter {

   private static String TAG = CommunicationPreferencesPresenter.class.getName();
   private CommunicationPreferencesContract.PreferencesView view;
   /**
    * Passed to every request builder in this class.
    */
   private NetworkResponseListener requestContext;
   private AuthTokenStore userSession;
   private CacheManager responseCache;

   /**
    * Only ever appended to here; collectCommunicationOptions reads the rows' selection state back
    * from this list when saving.
    */
   private List<CommunicationPreferencesBaseItem> adapterItems = new ArrayList<>();
   /**
    * PUSH-method and SRVY-type options, kept out of the visible list but sent back unchanged on
    * save.
    */
   private List<CommunicationOptions> unmanagedOptions = new ArrayList<>();
   /**
    * A single shared Type whose code is changed in place by storePersonalInformation and
    * updateLanguage; the language list item is built with this same instance.
    */
   private Type preferredLanguage = new Type();
   /**
    * These completion flags for the save flow are set in onResponse and reset by finishIfComplete.
    */
   private boolean preferencesSaved;
   private boolean personalInfoSaved;
   /**
    * Set by fetchCommunicationOptions; when true, the next options response starts a post instead
    * of rebuilding the list.
    */
   private boolean saveAfterFetch;
   private boolean saveFailed;
   /**
    * Both this and communicationOptionsResponse must be non-null before buildIfReady builds
    * anything.
    */
   private LookupsResponse lookupsResponse;
   private CommunicationOptionsResponse communicationOptionsResponse;
   private List<LanguageOption> languageOptions;
   /**
    * Keyed by type code; it stays null until storeLookups runs.
    */
   private HashMap<String, Data> typeLookup;
   /**
    * Kept so that savePersonalInformation can send its ETag.
    */
   private ConsumersResponse consumersResponse;

   public CommunicationPreferencesPresenter(
      CommunicationPreferencesContract.PreferencesView view, NetworkResponseListener requestContext, AuthTokenStore userSession, CacheManager cacheManager) {
      this.view = view;
      this.requestContext = requestContext;
      this.userSession = userSession;
      responseCache = cacheManager;
   }

   @Override
   public void onResponse(NetworkResponse response) {

      // Progress is hidden for every response type before dispatching, including errors.
      view.hideProgressIndicator();

      if (response instanceof CommunicationOptionsResponse) {
         if (response.isHttpStatusCodeSuccess()) {
            // In save mode the fresh response only supplies the ETag for the post; the list is not
            // rebuilt.
            if (saveAfterFetch) {
               saveCommunicationOptions((CommunicationOptionsResponse) response);
            } else {
               communicationOptionsResponse = (CommunicationOptionsResponse) response;
               buildIfReady();
            }
         } else {
            // A failed refetch during a save counts as a finished options step, so the screen can
            // still close once the personal-information post returns.
            if (this.saveAfterFetch) {
               saveFailed = true;
               finishIfComplete();
            }
            displayNetworkError(response);
         }
      } else if (response instanceof LookupsResponse) {
         if (response.isHttpStatusCodeSuccess()) {
            lookupsResponse = (LookupsResponse) response;
            buildIfReady();
         } else {
            displayNetworkError(response);
         }
      } else if (response instanceof PostCommunicationOptionsResponse) {
         // Marked done whether or not the post succeeded, so an error is shown but the screen
         // still closes when both posts have returned.
         preferencesSaved = true;
         if (!response.isHttpStatusCodeSuccess()) {
            displayNetworkError(response);
         }
         finishIfComplete();
      } else if (response instanceof ConsumersResponse) {
         if (response.isHttpStatusCodeSuccess()) {
            // This only stores the data; the list is not rebuilt from it.
            storePersonalInformation((ConsumersResponse) response);
         } else {
            displayNetworkError(response);
         }
      } else if (response instanceof PostPersonalInformationResponse) {
         personalInfoSaved = true;
         if (!response.isHttpStatusCodeSuccess()) {
            displayNetworkError(response);
         }
         finishIfComplete();
      }
   }

   /**
    * Does nothing for a null or empty option list; if EmailValidator rejects the list, it shows an
    * error and leaves the screen instead of building rows.
    */
   private void buildCommunicationOptions(CommunicationOptionsResponse response) {
      List<CommunicationOptions> options = response.getCommunicationOptions();

      if (options != null && !options.isEmpty()) {

         if (EmailValidator.isValid(options)) {

            List<RankedCommunicationOption> rankedOptions = new ArrayList<>();

            for (CommunicationOptions option : options) {
               // Options missing a method code or type code are dropped entirely, so they are
               // neither shown nor saved.
               if (option.getMethod() != null && option.getMethod().getCode() != null && option.getType() != null && option.getType().getCode() != null) {
                  //Note: PUSH methods and SRVY types are not displayed, only kept for saving
                  if (StringUtils.equalsIgnoreCase(option.getMethod().getCode(), "PUSH") || StringUtils.equalsIgnoreCase(option.getType().getCode(), "SRVY")) {
                     unmanagedOptions.add(option);
                  } else if (typeLookup.get(option.getType().getCode()) != null) {
                     int rank = RankedCommunicationOption.rankForMethod(option.getMethod().getCode());
                     rankedOptions.add(new RankedCommunicationOption(rank, typeLookup.get(option.getType().getCode()), option));
                  }
               }
            }

            // Collections.sort is stable, so options of equal rank keep their response order. For
            // example, options with the methods POST, EML and SMS end up as EML (1), SMS (2), POST
            // (4). Two different unknown methods both rank 50 and may stay interleaved.
            Collections.sort(rankedOptions, new Comparator() {
               @Override
               public int compare(Object lObject, Object rObject) {
                  return compareOptions((RankedCommunicationOption) lObject, (RankedCommunicationOption) rObject);
               }

               public int compareOptions(RankedCommunicationOption lOption, RankedCommunicationOption rOption) {
                  int lRank = lOption.getRank();
                  int rRank = rOption.getRank();
                  return Integer.valueOf(lRank).compareTo(rRank);
               }
            });

            for (RankedCommunicationOption option : rankedOptions) {
               if (option.getOptions() != null && option.getOptions().getType() != null) {
                  if (option.getOptions().getMethod() != null && option.getTypeData() != null) {
                     // A header named after the method code is appended only when contains finds
                     // no equal header already in the list, followed by the row itself.
                     CommunicationPreferencesHeaderItem headerItem = new CommunicationPreferencesHeaderItem();
                     headerItem.setName(option.getOptions().getMethod().getCode());
                     headerItem.setTitle(
                        RankedCommunicationOption.sectionTitleFor(option.getOptions().getMethod().getCode(), option.getOptions().getMethod().getDescription()));

                     if (!adapterItems.contains(headerItem)) {
                        adapterItems.add(headerItem);
                     }

                     adapterItems.add(
                        new PreferenceRowItem(option.getTypeData(), option.getOptions().getMethod(), option.getOptions().getType(), option.getOptions().isSubscribed()));
                  }
               }
            }
            // Option rows are pushed to the view first; addLanguageSection then pushes again with
            // the language section appended.
            view.updateAdapterInformation(adapterItems);
            if (adapterItems != null && !adapterItems.isEmpty()) {
               addLanguageSection();
            }

         } else {
            view.displayInvalidCommunicationOptionErrorMessage();
            view.goToPreviousFragment();
         }
      }
   }

   @Override
   public void fetchCommunicationOptions(boolean saveAfterFetch) {
      this.saveAfterFetch = saveAfterFetch;
      // Options are requested for the current customer, asynchronously and uncached, so a save
      // always gets the latest ETag.
      CommunicationOptionsRequest request = new CommunicationOptionsRequest.Builder(requestContext).setConsumerId(userSession.getCustomerId()).setIsAsync(true).setCacheResponse(false).build();

      // Progress is shown here and hidden again in onResponse.
      view.displayProgressIndicator();
      NetworkUtils.isRequestValid(request);
      view.startNetworkService();

   }

   @Override
   public void loadLookups() {

      // Only the language types and the communication-option type types are requested, and the
      // response may be cached.
      LookupsRequest request = new LookupsRequest.Builder(requestContext).setIncludeParams(
         new CommaSeparatedList.IncludeParamsBuilder().add("lookups.language-types").add("lookups.communication-option-type-types").build()).setCacheResponse(true).build();
      LookupsResponse response = (LookupsResponse) responseCache.getCachedResponse(request, 86400000L);

      // With a cached response no request is sent, and the list builds right away if the options
      // have already arrived.
      if (response != null) {
         lookupsResponse = response;
         buildIfReady();
      } else {

         view.displayProgressIndicator();
         NetworkUtils.isRequestValid(request);
         view.startNetworkService();
      }

   }

   /**
    * Runs on every buildIfReady that finds both responses present, replacing the type map and the
    * language list each time.
    */
   private void storeLookups(LookupsResponse response) {
      typeLookup = buildTypeMap(response);
      languageOptions = buildLanguageList(response);
   }

   /**
    * Constructs a list of LanguageOption objects from a lookups response.
    *
    * @param response the lookups response to build the list from.
    * @return a list of LanguageOption objects.
    */
   private List<LanguageOption> buildLanguageList(LookupsResponse response) {
      // A missing language type list yields an empty list, which makes addLanguageSection add
      // nothing.
      List<LanguageOption> languageOptions = new ArrayList<>();
      LookupType languageTypes = response.getLanguageTypes();
      if (languageTypes != null) {
         for (Data data : languageTypes.getData()) {
            languageOptions.add(new LanguageOption(data.getCode(), data.getLabel(), data.getDescription()));
         }
      }

      return languageOptions;
   }

   /**
    * Adds the language preference section to the adapter items and refreshes the view.
    */
   private void addLanguageSection() {
      // Called only after option rows exist, so the language header and selector always come after
      // every communication section.
      if (languageOptions != null && !languageOptions.isEmpty()) {
         adapterItems.add(new CommunicationPreferencesHeaderItem(view.getLanguagePreferencesHeader()));
         adapterItems.add(new PreferenceListItem(languageOptions, preferredLanguage));
         view.updateAdapterInformation(adapterItems);
      }
   }

   /**
    * Builds a mapping between the keys returned by the CommunicationOptions resource and the keys used in the Lookups resource.
    *
    * @param lookupsResponse LookupsResponse to map from.
    * @return HashMap<String, Data> with keys matching the CommunicationOptions types.
    */
   private HashMap<String, Data> buildTypeMap(LookupsResponse lookupsResponse) {
      // Entries with a null or empty code are skipped; if a code appears twice, the later entry
      // replaces the earlier one.
      HashMap<String, Data> typeMap = new HashMap<>();
      LookupType communicationOptionsTypeTypes = lookupsResponse.getCommunicationOptionsTypeTypes();
      if (communicationOptionsTypeTypes != null) {
         for (Data data : communicationOptionsTypeTypes.getData()) {
            if (StringUtils.isNotEmpty(data.getCode())) {
               typeMap.put(data.getCode(), data);
            }
         }
      }
      return typeMap;
   }

   /**
    * Sends an error message as an illegal state to the user, based on the response status code.
    *
    * @param response a NetworkResponse to display as an illegal state to the user.
    */
   private void displayNetworkError(NetworkResponse response) {
      // Picks one view message from the status code. For 422 it scans the failure messages: for
      // messages typed "system" and then "USER" with text X, it shows X.
      switch (response.getHttpStatusCode()) {
         case -1:
            view.displayRetrofitErrorMessage();
            break;
         case HttpURLConnection.HTTP_NOT_FOUND:
            view.displayNotFoundErrorMessage();
            break;
         // Only the first message whose type is "user" (any case) is shown. If there is none, the
         // default message is shown.
         case 422:
            List<Message> messageList = response.getFailureMessages();
            if (messageList != null) {
               for (Message message : messageList) {
                  if (StringUtils.isNotEmpty(message.getType()) && StringUtils.equalsIgnoreCase(message.getType(), "user")) {
                     view.displayRequestErrorMessage(message.getMessage());
                     return;
                  }
               }
            }
            view.displayDefaultErrorMessage();
            break;
         default:
            view.displayDefaultErrorMessage();
            break;
      }
   }

   @Override
   public void setRowSelected(PreferenceRowItem preferenceRowItem, boolean isSelected) {
      // Only the item changes; nothing is sent until a save collects the rows.
      preferenceRowItem.setSelected(isSelected);
   }

   /**
    * Receives the refetched options response only for its ETag; the body comes from the current
    * rows and the unmanaged options, not from that response's own options.
    */
   public void saveCommunicationOptions(CommunicationOptionsResponse response) {

      List<CommunicationOptions> communicationOptions = collectCommunicationOptions();
      PostCommunicationOptionsRequest communicationOptionsRequest =
         new PostCommunicationOptionsRequest.Builder(requestContext).setETag(response.getETag()).setConsumerId(userSession.getCustomerId())
            .setCommunicationOptionsList(communicationOptions)
            .setCacheResponse(false).setIsAsync(true).build();

      view.displayProgressIndicator();
      NetworkUtils.isRequestValid(communicationOptionsRequest);
      view.startNetworkService();

   }

   private List<CommunicationOptions> collectCommunicationOptions() {
      List<CommunicationOptions> collectedOptions = new ArrayList<>();

      // Each PreferenceRowItem becomes one option with its current selection; header and language
      // items are skipped.
      if (adapterItems != null && !adapterItems.isEmpty()) {
         for (int i = 0; i < adapterItems.size(); ++i) {
            if (adapterItems.get(i) != null && adapterItems.get(i) instanceof PreferenceRowItem) {
               PreferenceRowItem row = (PreferenceRowItem) adapterItems.get(i);
               if (row != null) {
                  Type secondaryType = row.getSecondaryType();
                  // Description and lookup are cleared on the row's own Type objects, so the
                  // displayed items keep these changes after the save.
                  secondaryType.setDescription(null);
                  secondaryType.setLookup(null);
                  Type primaryType = row.getPrimaryType();
                  primaryType.setDescription(null);
                  primaryType.setLookup(null);
                  collectedOptions.add(new CommunicationOptions(secondaryType, primaryType, row.isSelected()));
               }
            }
         }
      }

      // Unmanaged options are rebuilt from new Types that carry only the codes, so the stored
      // originals are not modified; a missing type or method leaves that Type without a code.
      for (CommunicationOptions option : unmanagedOptions) {
         Type secondaryType = new Type();
         if (option.getType() != null) {
            secondaryType.setCode(option.getType().getCode());
         }
         secondaryType.setDescription(null);
         secondaryType.setLookup(null);

         Type primaryType = new Type();
         if (option.getMethod() != null) {
            primaryType.setCode(option.getMethod().getCode());
         }
         primaryType.setDescription(null);
         primaryType.setLookup(null);

         CommunicationOptions sec1Option = new CommunicationOptions();
         sec1Option.setType(secondaryType);
         sec1Option.setMethod(primaryType);
         sec1Option.setSubscribed(option.isSubscribed());

         collectedOptions.add(sec1Option);
      }

      return collectedOptions;
   }


   @Override
   public void fetchPersonalInformation() {
      view.displayProgressIndicator();
      // Requests only the personal-information part of the consumer; the reply is handled by
      // storePersonalInformation.
      ConsumersRequest consumersRequest = new ConsumersRequest.Builder(requestContext).setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.personal-information").build())
         .setConsumerId(userSession.getCustomerId()).setCacheResponse(false).setIsAsync(true).build();
      NetworkUtils.isRequestValid(consumersRequest);
      view.startNetworkService();

   }

   @Override
   public void savePersonalInformation() {
      view.displayProgressIndicator();
      // The ETag is null when no consumer response has been stored, and the language sent is
      // whatever code preferredLanguage holds at this moment.
      PostPersonalInformationRequest postPersonalInformationRequest =
         new PostPersonalInformationRequest.Builder(requestContext).setETag(consumersResponse == null ? null : consumersResponse.getETag()).setConsumerId(userSession.getCustomerId())
            .setPreferredLanguage(preferredLanguage).setCacheResponse(false).setIsAsync(true).build();
      NetworkUtils.isRequestValid(postPersonalInformationRequest);
      view.startNetworkService();
   }

   /**
    * Stores consumer's last known reference to their personal information within Consumers resource.
    *
    * @param response reference to the consumer
    */
   private void storePersonalInformation(ConsumersResponse response) {

      // The response is kept for its ETag, and preferredLanguage falls back to Locale.ENGLISH's
      // code "en" when no preferred language is present. Because the Type is updated in place, any
      // list item already built with it sees the change.
      this.consumersResponse = response;

      if (response.getPersonalInformation() != null && response.getPersonalInformation().getPreferredLanguage() != null) {
         preferredLanguage.setCode(response.getPersonalInformation().getPreferredLanguage().getCode());
      } else {
         preferredLanguage.setCode(Locale.ENGLISH.getLanguage());
      }
   }

   /**
    * Updates the selected language within PreferenceListItem.
    *
    * @param listItem Reference to the list item.
    * @param type     Type representing our selected Language.
    */
   @Override
   public void updateLanguage(PreferenceListItem listItem, Type type) {
      // Does nothing when the item or its type is null. Otherwise it writes the code both to the
      // item's type and to preferredLanguage, which is what savePersonalInformation sends.
      if (listItem != null && listItem.getType() != null) {
         listItem.getType().setCode(type.getCode());
         preferredLanguage.setCode(type.getCode());
      }
   }

   /**
    * Returns to the previous screen once both save requests have completed.
    */
   private void finishIfComplete() {
      // Requires personalInfoSaved together with either preferencesSaved or saveFailed. For
      // example, if the options post returns first, nothing happens; when the personal-information
      // post then returns, both flags are reset and the screen closes.
      if (preferencesSaved && personalInfoSaved) {
         preferencesSaved = false;
         personalInfoSaved = false;
         view.goToPreviousFragment();
      } else if (saveFailed && personalInfoSaved) {
         saveFailed = false;
         personalInfoSaved = false;
         view.goToPreviousFragment();
      }
   }

   @Override
   public void trackPageView() {
      // Records the page view under a fixed state name.
      AnalyticsTracker.trackStateWithoutLanding("Settings|Communication Preferences", null);
   }

   @Override
   public void trackApplyPreferences() {
      // Records the footer's apply action under the same page name.
      AnalyticsTracker.trackLinkWithoutLanding("Settings|Communication Preferences", "footer", "Apply Preferences", null);
   }

   private void buildIfReady() {
      // Called after either response arrives, so lookups and options can come back in any order;
      // nothing is built until both are present.
      if (lookupsResponse != null && communicationOptionsResponse != null) {
         storeLookups(lookupsResponse);
         buildCommunicationOptions(communicationOptionsResponse);
      }
   }
}
