/*
 * Turns an incoming deep-link Intent into in-app navigation. handleIntent parses the link's URI
 * into a Bundle, using query parameters for custom schemes and recognised path shapes for
 * http/https. It then stores any pid as an IATA number, handles push extras and dispatches on fid
 * or actionid. When no HomeActivity is registered through setHomeActivity, the link is forwarded
 * to SplashScreenActivity with its fid, title and bundle; otherwise startHomeActivity resolves a
 * navigation item through getNavigationItem and starts HomeActivity. The deepLinkData field holds
 * the most recently parsed link and is shared by the dispatch and tracking methods, so they depend
 * on handleIntent having run first.
 */
package com.pelridor.mrt.core.deeplink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.neolane.android.v1.Neolane;
import com.neolane.android.v1.NeolaneAsyncRunner;
import com.neolane.android.v1.NeolaneException;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.pushnotifications.adobe.AdobeConfig;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.HotelUriBuilder;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.rewards_account.RewardsAccountHomeFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.pelridor.mrt.ui.home.SplashScreenActivity;
import com.draneria.spg.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * Singleton scope means one instance holds the registered HomeActivity and the last parsed link
 * for every caller.
 */
@Singleton
public class DeepLinksManager
{
    private static final String logTag = DeepLinksManager.class.getSimpleName();

    /**
     * Context passed to the constructor; used to start activities and read string resources, so
     * activities started through it need FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Set and cleared by setHomeActivity and clearHomeActivity; when it is null, links go through
     * SplashScreenActivity instead of straight to HomeActivity.
     */
    private HomeActivity homeActivity;
    /**
     * Parameters of the link handled by the last handleIntent call. launchFid, handleActionId and
     * trackShortcutAction read this field rather than taking it as an argument.
     */
    private Bundle deepLinkData;

    /**
     * Injected with the "MMddyyyy" qualifier and passed to DateUtil.parseCalendar for the ci and
     * co check-in and check-out parameters.
     */
    @Inject
    @Named("MMddyyyy")
    public SimpleDateFormat dateFormat;

    /**
     * Receives the IATA number and its expiry written by saveIataNumber.
     */
    @Inject
    @Named("UserSavedPrefs")
    SharedPreferences preferences;

    /**
     * Decides whether saved IATA keys are prefixed with the signed-in customer's id.
     */
    @Inject
    AuthTokenStore userSession;

    /**
     * Injection runs before context is assigned, so the three injected fields are already set when
     * the constructor returns.
     */
    public DeepLinksManager (Context appContext)
    {
        MainApplication.getInstance().getMainComponent().injectDeepLinksManager(this);
        context = appContext;
    }

    /**
     * The steps run in a fixed order: parse, save pid, handle push extras, then dispatch.
     * programName must be copied into deepLinkData before dispatch because the ch/SFC branch of
     * getNavigationItem reads it. fid is checked before actionid, so a link carrying both goes by
     * fid, and a link with neither does nothing beyond the pid and push handling.
     */
    public void handleIntent (final Intent intent)
    {
        // Get the url out of the Intent
        String url = intent.getDataString();
        // Get the extras
        Bundle bundle = intent.getExtras();

        // Replaces the previous link's data; a null or empty data string yields an empty Bundle,
        // so neither fid nor actionid dispatch runs.
        deepLinkData = parseDeepLinkParams(url);
        String iataNumber = deepLinkData.getString("pid");
        // Save iata number if available
        if (StringUtils.isNotEmpty(iataNumber))
        {
            saveIataNumber(iataNumber);
        }
        // Only pushes whose source-id equals "adobe", ignoring case, are reported as opened and
        // may pass a programName into the link data.
        if (bundle != null && StringUtils.isNotEmpty(bundle.getString("source-id")) && StringUtils.equalsIgnoreCase(bundle.getString("source-id"), "adobe"))
        {
            handlePushNotification(bundle);
            if (StringUtils.isNotEmpty(bundle.getString("programName")))
            {
                deepLinkData.putString("programName", bundle.getString("programName"));
            }
        }

        // Check for FID
        if (StringUtils.isNotEmpty(deepLinkData.getString("fid")))
        {
            launchFid(deepLinkData.getString("fid").toLowerCase(Locale.ROOT), url);
        }
        else if (StringUtils.isNotEmpty(deepLinkData.getString("actionid")))
        {
            // Check for ActionID
            handleActionId(deepLinkData.getString("actionid"), url);
        }
    }

    /**
     * Builds a fresh Bundle from the URL. http and https links are mapped by parseHttpUri; any
     * other scheme copies each query parameter with its name lowercased and its value unchanged.
     */
    private Bundle parseDeepLinkParams (String url)
    {
        Bundle deepLinkData = new Bundle();
        if (StringUtils.isNotEmpty(url))
        {
            Uri uri = Uri.parse(url);
            if (uri != null)
            {
                if (uri.getScheme().equals("http") || uri.getScheme().equals("https"))
                {
                    parseHttpUri(uri, deepLinkData);
                }
                else
                {
                    Set<String> paramName = uri.getQueryParameterNames();
                    if (paramName != null)
                    {
                        for (String paramNames : paramName)
                        {
                            String param = uri.getQueryParameter(paramNames);
                            if (param != null)
                            {
                                // For a repeated name, getQueryParameter gives the first value,
                                // and a later name that differs only in case overwrites an earlier
                                // one under the same lowercased key.
                                deepLinkData.putString(paramNames.toLowerCase(Locale.ROOT), param);
                            }
                        }
                    }
                }

            }
        }

        return deepLinkData;
    }

    /**
     * Maps web URLs onto the same keys that custom-scheme links use. A hotel path becomes fid "rl"
     * plus m, a search path becomes fid "sr" plus ct, st and cn, and any other path, or an empty
     * one, becomes actionid "web" so the URL is reopened outside the app.
     */
    private void parseHttpUri (Uri uri,Bundle deepLinkData)
    {
        String path = uri.getPath();
        if (StringUtils.isNotEmpty(path))
        {
            // Only the path used for prefix matching is lowercased; pathSegment keeps its case, so
            // the extracted codes keep the URL's case.
            path = path.toLowerCase(Locale.ROOT);
            String pathSegment = uri.getLastPathSegment();
            if (path.startsWith("/hotels/travel"))
            {
                // Takes the text before the first dash of the last segment: "abcde-some-hotel"
                // gives m "abcde". With no dash, or a leading dash, nothing is put and the link is
                // ignored.
                int i = pathSegment.indexOf("-");
                if (i > 0)
                {
                    String marshaCode = pathSegment.substring(0, i);
                    deepLinkData.putString("fid", "rl");
                    deepLinkData.putString("m", marshaCode);
                }
            }
            else if (path.startsWith("/hotel-search"))
            {
                // The last segment must split on dots into exactly five parts, with "hotels"
                // second and "travel" or "travel/" fifth. For example,
                // "new-york.hotels.ny.us.travel" gives city "new-york", state "ny" and country
                // "us". Any other shape puts nothing, so the link is ignored.
                String[] keys = pathSegment.split("\\.");
                // first key is the city, 3rd key is us state code,
                // 4th key is country code
                if (keys != null && keys.length == 5 && "hotels".equalsIgnoreCase(keys[1]) && ("travel".equalsIgnoreCase(keys[4]) || "travel/".equalsIgnoreCase(keys[4])))
                {
                    String city = keys[0];
                    String usStateCode = keys[2];
                    String country = keys[3];
                    deepLinkData.putString("fid", "sr");
                    if (!StringUtils.isEmpty(city))
                    {
                        // Dashes are removed and then each word is capitalised, so "new-york"
                        // becomes "Newyork".
                        city = city.replace("-", "");
                        deepLinkData.putString("ct", WordUtils.capitalizeFully(city));
                    }

                    if (!StringUtils.isEmpty(usStateCode))
                    {
                        // State and country are lowercased before lookup in HotelUriBuilder, and
                        // whatever the lookup returns is stored, including null.
                        deepLinkData.putString("st", HotelUriBuilder.getStateCode(usStateCode.toLowerCase(Locale.ROOT)));
                    }

                    if (!StringUtils.isEmpty(country))
                    {
                        deepLinkData.putString("cn", HotelUriBuilder.getCountryCode(country.toLowerCase(Locale.ROOT)));
                    }
                }
            }
            else
            {
                deepLinkData.putString("actionid", "web");
            }
        }
        else
        {
            deepLinkData.putString("actionid", "web");
        }
    }

    /**
     * Reports the link to analytics and then navigates. The URL is stored in the bundle only on
     * the splash path, where the bundle travels with the Intent.
     */
    private void launchFid (String fid, String url)
    {
        String fragmentTitle = getFidTitle(fid);

        // Links carrying link_type are not reported here; shortcut links are reported instead by
        // trackShortcutAction from getNavigationItem.
        if (StringUtils.isEmpty(deepLinkData.getString("link_type")))
        {
            trackDeepLink(fid, deepLinkData.getString("scid"), url);
        }

        // With no live HomeActivity, the splash screen is started in a new, cleared task and
        // receives the fid, title and bundle to finish the navigation itself.
        if (homeActivity == null)
        {
            Intent intent = new Intent(context, SplashScreenActivity.class);
            intent.putExtra("extra_deep_link_fragment_title", fragmentTitle);
            intent.putExtra("extra_deep_link_fid", fid);
            deepLinkData.putString("extra_deep_link_url", url);
            intent.putExtra("extra_deep_link_data", deepLinkData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            homeActivity = null;
        }
        else
        {
            startHomeActivity(fragmentTitle, fid, deepLinkData);
        }
    }

    /**
     * Unlike launchFid, the actionId is not lowercased and no deep-link analytics is sent. "web",
     * in any case, leaves the app; other values follow the same splash or home route as a fid.
     */
    private void handleActionId (final String actionId, String url)
    {
        if (StringUtils.equalsIgnoreCase(actionId, "web"))
        {
            openExternalUrl(url);
        }
        else
        {
            // An actionId that matches no case in getFidTitle gives an empty title and logs a
            // warning.
            String fragmentTitle = getFidTitle(actionId);

            if (homeActivity == null)
            {
                Intent intent = new Intent(context, SplashScreenActivity.class);
                intent.putExtra("extra_deep_link_fragment_title", fragmentTitle);
                intent.putExtra("extra_deep_link_fid", actionId);
                deepLinkData.putString("extra_deep_link_url", url);
                intent.putExtra("extra_deep_link_data", deepLinkData);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                homeActivity = null;
            }
            else
            {
                startHomeActivity(fragmentTitle, actionId, deepLinkData);
            }

        }
    }

    /**
     * Opens the URL in another app. Play Store links get id and launch query parameters added and
     * are pinned to the Play Store package; every other URL is left to the system to resolve.
     */
    private void openExternalUrl (String url)
    {
        if (StringUtils.isNotEmpty(url))
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if ("play.google.com".equalsIgnoreCase(uri.getHost()))
            {
                Uri.Builder builder = uri.buildUpon().appendQueryParameter("id", "com.pelridor.mrt").appendQueryParameter("launch", "true");
                intent.setPackage("com.android.vending");
                intent.setData(builder.build());
            }
            else
            {
                intent.setData(uri);
            }

            // NEW_TASK is needed because context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (null != context)
            {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Stores the IATA number with an expiry seven days from now. When signed in, both keys are
     * prefixed with the customer id, for example "12345:IATA_NUMBER", so each account keeps its
     * own value; otherwise the unprefixed keys are used.
     */
    private void saveIataNumber (String iataNumber)
    {
        // Set to one week
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        long iataNumberExpiryDateTime = calendar.getTimeInMillis();

        SharedPreferences.Editor editor = preferences.edit();
        if (userSession.hasAccessToken())
        {
            editor.putString(userSession.getCustomerId() + ":IATA_NUMBER", iataNumber);
            editor.putLong(userSession.getCustomerId() + ":IATA_NUMBER_EXPIRY_DATE_TIME", iataNumberExpiryDateTime);
        }
        else
        {
            editor.putString("IATA_NUMBER", iataNumber);
            editor.putLong("IATA_NUMBER_EXPIRY_DATE_TIME", iataNumberExpiryDateTime);
        }
        // apply writes the edit in the background without blocking the caller.
        editor.apply();
    }

    /**
     * Reads tracking fields from the push extras, leaving empty strings and 0 when they are
     * absent, reports the campaign to analytics and tells the Neolane client that the message was
     * opened.
     */
    private void handlePushNotification (final Bundle bundle)
    {
        String deviceId = "";
        int msgId = 0;
        String trackingKey = "";
        String templateName = "";

        if (StringUtils.isNotEmpty(bundle.getString("_dId")))
        {
            deviceId = bundle.getString("_dId");
        }
        if (StringUtils.isNotEmpty(bundle.getString("_mId")))
        {
            // A present _mId is turned into an int by AdobeConfig.parseIntOrRandom; when it is
            // absent, 0 is sent.
            msgId = AdobeConfig.parseIntOrRandom(bundle.getString("_mId"));
        }
        if (StringUtils.isNotEmpty(bundle.getString("ck")))
        {
            trackingKey = bundle.getString("ck");
        }
        if (StringUtils.isNotEmpty(bundle.getString("nck")))
        {
            templateName = bundle.getString("nck");
        }

        // Track
        AnalyticsTracker.trackCampaign(trackingKey, templateName);

        NeolaneAsyncRunner MarketingCloudClient = new NeolaneAsyncRunner(Neolane.getInstance());
        // All three callbacks are empty, so the result or failure of the opening report is not
        // acted on.
        MarketingCloudClient.notifyOpening(msgId, deviceId, new NeolaneAsyncRunner.RequestListener() {
            @Override
            public void onComplete(String body, Object o)
            {
            }

            @Override
            public void onIOException(IOException exception, Object o)
            {
            }

            @Override
            public void onNeolaneException(NeolaneException responseCode, Object o)
            {
            }
        });
    }

    /**
     * Maps a fid or action id to the title string for the target screen. Matching is
     * case-sensitive, so "ch" and "SFC" match but "sfc" does not. Unmatched values, including
     * "ci", "co", "rd", "sq" and "ISS", log a warning and return "". A null fid throws
     * NullPointerException from the string switch.
     */
    public String getFidTitle (String fid)
    {
        String title = "";
        switch (fid)
        {
            case "sh":
            case "ya":
            case "am":
            case "pr": title = context.getString(R.string.rewards_my_account_label); break;
            case "jmr": title = context.getString(R.string.join); break;
            case "fh":
            case "hp":
            case "rl":
            case "hi":
            case "sr":
            case "bop": title = context.getString(R.string.home_title_book_stay); break;
            case "yr": title = context.getString(R.string.home_title_all_reservations); break;
            case "ch":
            case "SFC": title = context.getString(R.string.chat_chat_with_us); break;
            case "CIE": title = context.getString(R.string.check_in_header); break;
            case "COE": title = context.getString(R.string.check_out_header); break;
            case "RRN": title = context.getString(R.string.notification_room_ready); break;
            case "RRU": title = context.getString(R.string.notification_room_upgrade); break;
            case "SFD":
            case "RMS":
            case "RMN":
            case "MRS":
            case "MRN": title = context.getString(R.string.mobile_key_header); break;
            case "SNAG":
            case "SNAD": title = context.getString(R.string.sna_header); break;
            default:  Log2.warn(logTag, "Invalid Fid: " + fid); break;
        }

        return title;
    }

    /**
     * Returns the navigation item for a fid, or null for an empty or unknown fid. In-stay cases
     * first write extra_screen and, where used, extra_notification_type into the given bundle, so
     * the caller's bundle is changed. Several cases accept both lowercase and uppercase spellings,
     * while others match one exact spelling only.
     */
    public MarriottNavigationItem getNavigationItem (String fid, Bundle deepLinkData)
    {
        MarriottNavigationItem navigationItem = null;

        if (StringUtils.isNotEmpty(fid))
        {
            switch (fid)
            {
                case "ya":
                    navigationItem = getMyAccountItem(getFidTitle(fid));
                    trackShortcutAction("ya");
                    break;

                case "sh":
                    navigationItem = getSavedHotelsItem(getFidTitle(fid));
                    break;

                case "hp":
                    navigationItem = getBookStayItem(getFidTitle(fid));
                    trackShortcutAction("hp");
                    break;

                case "bop":
                    navigationItem = getSearchOptionsItem(getFidTitle(fid));
                    break;

                case "hi":
                case "rl":
                    navigationItem = getPropertyDetailsItem(getFidTitle(fid), deepLinkData);
                    break;

                case "yr":
                    navigationItem = getMyReservationsItem(getFidTitle(fid));
                    trackShortcutAction("yr");
                    break;

                case "ci" :
                case "CIE":
                    deepLinkData.putInt("extra_screen",1);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "co" :
                case "COE":
                    deepLinkData.putInt("extra_screen",2);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "rrn" :
                case "RRN":
                case "RRU":
                    deepLinkData.putInt("extra_screen",6);
                    // Only a notificationtype of "1", ignoring case, gives type 1; any other
                    // value, or none at all, gives 0.
                    if(StringUtils.equalsIgnoreCase(deepLinkData.getString("notificationtype"),"1"))
                    {
                        deepLinkData.putInt("extra_notification_type", 1);
                    }
                    else
                    {
                        deepLinkData.putInt("extra_notification_type", 0);
                    }
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "SFD":
                    deepLinkData.putInt("extra_screen",6);
                    deepLinkData.putInt("extra_notification_type",8);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "MRS":
                    deepLinkData.putInt("extra_screen",6);
                    deepLinkData.putInt("extra_notification_type",9);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "MRN":
                    deepLinkData.putInt("extra_screen",6);
                    deepLinkData.putInt("extra_notification_type",10);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "RMS":
                    deepLinkData.putInt("extra_screen",6);
                    deepLinkData.putInt("extra_notification_type",11);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "RMN":
                    deepLinkData.putInt("extra_screen",6);
                    deepLinkData.putInt("extra_notification_type",12);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "RUS":
                    deepLinkData.putInt("extra_screen",6);
                    deepLinkData.putInt("extra_notification_type",5);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "ch":
                case "SFC":
                    // programName is present only when handleIntent copied it from push extras; it
                    // is true for "PROXWLC" in any case.
                    boolean isProximityTap = "PROXWLC".equalsIgnoreCase(deepLinkData.getString("programName"));
                    deepLinkData.putInt("extra_screen",3);
                    deepLinkData.putString("extra_srid",deepLinkData.getString("srid"));
                    deepLinkData.putBoolean("extra_initiated_from_push_tap",isProximityTap);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                case "fh":
                    navigationItem = getLocationSearchItem(getFidTitle(fid),deepLinkData);
                    break;

                case "rd" :
                case "SNAG":
                case "SNAD" :
                    deepLinkData.putInt("extra_screen",4);
                    navigationItem = getInStayInfoItem(deepLinkData);
                    break;

                case "sq":
                    deepLinkData.putInt("extra_screen",5);
                    navigationItem = getServiceRequestItem(deepLinkData);
                    break;

                case "sr":
                    navigationItem = getSearchResultItem(getFidTitle(fid), deepLinkData);
                    break;

                case "am":
                    navigationItem = getAccountMergeItem(getFidTitle(fid));
                    break;

                case "pr":
                    navigationItem = getPromotionsItem(getFidTitle(fid));
                    break;

                case "ISS":
                    deepLinkData.putInt("extra_screen",16);
                    deepLinkData.putInt("extra_notification_type",16);
                    navigationItem = getInStayParentItem(deepLinkData);
                    break;

                default:  Log2.warn(logTag, "Invalid Fid: " + fid); break;
            }
        }

        return navigationItem;
    }

    /**
     * Builds the HomeActivity Intent with the fid, title, bundle and resolved navigation item.
     * Started from the live HomeActivity, REORDER_TO_FRONT brings the existing instance forward.
     */
    private void startHomeActivity (String fragmentTitle, String fid, Bundle deepLinkData)
    {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("extra_animate_logo", false);
        intent.putExtra("extra_deep_link_fragment_title", fragmentTitle);
        intent.putExtra("extra_deep_link_fid", fid);
        intent.putExtra("extra_deep_link_data", deepLinkData);
        final MarriottNavigationItem navigationItem = getNavigationItem(fid, deepLinkData);
        intent.putExtra("extra_marriott_navigation_item", navigationItem);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (homeActivity != null)
        {
            homeActivity.startActivity(intent);
        }
        else
        {
            // setFlags replaces REORDER_TO_FRONT rather than adding to it, so this branch starts
            // HomeActivity in a new, cleared task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a property search from m, ci, co, rooms, guests and sr. Absent or unparsable values
     * leave the BookingObject's own values in place, and the object is marked as a deep-link
     * launch.
     */
    private MarriottNavigationItem getPropertyDetailsItem (String title, Bundle deepLinkData)
    {
        final BookingObject bookingObject = new BookingObject(context);
        bookingObject.setIsPropertySearch(true);
        bookingObject.setPropertyMarshaCode(deepLinkData.getString("m"));
        String ci = deepLinkData.getString("ci");
        String co = deepLinkData.getString("co");
        String rooms = deepLinkData.getString("rooms");
        String guests = deepLinkData.getString("guests");
        String sr = deepLinkData.getString("sr");

        if (StringUtils.isNotEmpty(ci))
        {
            bookingObject.setStartDate(DateUtil.parseCalendar(dateFormat, ci, context.getString(R.string.date_format_month_day_year_deep_link)));
        }
        if (StringUtils.isNotEmpty(co))
        {
            bookingObject.setEndDate(DateUtil.parseCalendar(dateFormat, co, context.getString(R.string.date_format_month_day_year_deep_link)));
        }
        if (StringUtils.isNotEmpty(rooms))
        {
            Integer numberOfRooms = parseCount(rooms);
            if (numberOfRooms != null)
            {
                bookingObject.setNumberOfRooms(numberOfRooms);
            }
        }
        if (StringUtils.isNotEmpty(guests))
        {
            Integer numberOfGuests = parseCount(guests);
            if (numberOfGuests != null)
            {
                bookingObject.setNumberOfGuestsPerRoom(numberOfGuests);
            }
        }
        if (StringUtils.isNotEmpty(sr))
        {
            // The same sr value is passed as both arguments of setRateType.
            bookingObject.setRateType(sr, sr);
        }
        bookingObject.setDeepLinkLaunch(true);

        return BookStayHomeFragment.getNavigationItemPropertyDetails(title, bookingObject);
    }

    /**
     * Builds a location search from rooms, guests and a single brand code in mb; this path does
     * not read dates or m.
     */
    private MarriottNavigationItem getLocationSearchItem (String fragmentTitle, Bundle deepLinkData)
    {
        final BookingObject bookingObject = new BookingObject(context);
        bookingObject.setIsPropertySearch(true);
        String rooms = deepLinkData.getString("rooms");
        String guests = deepLinkData.getString("guests");
        String mb = deepLinkData.getString("mb");

        if (StringUtils.isNotEmpty(rooms))
        {
            Integer numberOfRooms = parseCount(rooms);
            if (numberOfRooms != null)
            {
                bookingObject.setNumberOfRooms(numberOfRooms);
            }
        }
        if (StringUtils.isNotEmpty(guests))
        {
            Integer numberOfGuests = parseCount(guests);
            if (numberOfGuests != null)
            {
                bookingObject.setNumberOfGuestsPerRoom(numberOfGuests);
            }
        }
        if (StringUtils.isNotEmpty(mb))
        {
            ArrayList<String> brandsList = new ArrayList<String>();
            brandsList.add(mb);
            bookingObject.setBrandsList(brandsList);
        }


        return BookStayHomeFragment.getNavigationItemLocation(fragmentTitle, bookingObject);
    }

    /**
     * Returns the decimal value or null: "3" gives 3, while "abc" or " 3" logs a warning and gives
     * null, since valueOf does not trim.
     */
    private static Integer parseCount (String value)
    {
        try
        {
            return Integer.valueOf(value);
        }
        catch (NumberFormatException e)
        {
            Log2.warn(logTag, "Invalid number: " + value);
            return null;
        }
    }

    private MarriottNavigationItem getMyAccountItem(String title)
    {
        return RewardsAccountHomeFragment.getNavigationItemMyAccount(title);
    }

    private MarriottNavigationItem getSavedHotelsItem(String title)
    {
        return RewardsAccountHomeFragment.getNavigationItemSavedHotels(title);
    }

    private MarriottNavigationItem getBookStayItem(String title)
    {
        return BookStayHomeFragment.getNavigationItemBookStay(title);
    }

    private MarriottNavigationItem getSearchOptionsItem(String title)
    {
        return BookStayHomeFragment.getNavigationItemSearchOptions(title);
    }

    private MarriottNavigationItem getMyReservationsItem(String title)
    {
        return AllReservationsHomeFragment.getNavigationItemMyReservations(title);
    }

    /**
     * Copies confirmationno into the trip-id extra even when it is null. notificationtype is
     * copied only when it is non-empty.
     */
    private MarriottNavigationItem getInStayParentItem (Bundle bundle)
    {
        bundle.putString("extra_all_reservation_trip_id", bundle.getString("confirmationno"));
        if(StringUtils.isNotEmpty(bundle.getString("notificationtype")))
        {
            bundle.putString("extra_all_reservation_notification_type", bundle.getString("notificationtype"));
        }

        return AllReservationsHomeFragment.getNavigationItemInStayParentScreen(context,bundle);
    }

    private MarriottNavigationItem getInStayInfoItem (Bundle bundle)
    {
        bundle.putString("extra_all_reservation_trip_id",bundle.getString("confirmationno"));
        return AllReservationsHomeFragment.getNavigationItemInStayInfoScreen(context,bundle);
    }

    private MarriottNavigationItem getServiceRequestItem (Bundle bundle)
    {
        bundle.putString("extra_all_reservation_trip_id",bundle.getString("confirmationno"));
        return AllReservationsHomeFragment.getNavigationItemInStayServiceRequestScreen(context,bundle);
    }

    /**
     * Fills a BookingObject like getPropertyDetailsItem does and adds brand mb. It also copies ct,
     * st, cn and ac into search-result extras, adding them to the caller's bundle.
     */
    private MarriottNavigationItem getSearchResultItem (String fragmentTitle, Bundle deepLinkData)
    {
        final BookingObject bookingObject = new BookingObject(context);
        bookingObject.setDeepLinkLaunch(true);
        bookingObject.setPropertyMarshaCode(deepLinkData.getString("m"));

        String ci = deepLinkData.getString("ci");
        String co = deepLinkData.getString("co");
        String rooms = deepLinkData.getString("rooms");
        String guests = deepLinkData.getString("guests");
        String sr = deepLinkData.getString("sr");
        String mb = deepLinkData.getString("mb");

        if (StringUtils.isNotEmpty(rooms))
        {
            Integer numberOfRooms = parseCount(rooms);
            if (numberOfRooms != null)
            {
                bookingObject.setNumberOfRooms(numberOfRooms);
            }
        }
        if (StringUtils.isNotEmpty(guests))
        {
            Integer numberOfGuests = parseCount(guests);
            if (numberOfGuests != null)
            {
                bookingObject.setNumberOfGuestsPerRoom(numberOfGuests);
            }
        }
        if (StringUtils.isNotEmpty(mb))
        {
            ArrayList<String> brandsList = new ArrayList<String>();
            brandsList.add(mb);
            bookingObject.setBrandsList(brandsList);
        }
        if (StringUtils.isNotEmpty(ci))
        {
            bookingObject.setStartDate(DateUtil.parseCalendar(dateFormat, ci, context.getString(R.string.date_format_month_day_year_deep_link)));
        }
        if (StringUtils.isNotEmpty(co))
        {
            bookingObject.setEndDate(DateUtil.parseCalendar(dateFormat, co, context.getString(R.string.date_format_month_day_year_deep_link)));
        }
        if (StringUtils.isNotEmpty(sr))
        {
            bookingObject.setRateType(sr, sr);
        }

        // The fallback below checks only m, ci, co, ct, cn and ac. A link with just rooms=2
        // therefore opens the location search rather than search results.
        deepLinkData.putString("extra_search_result_city", deepLinkData.getString("ct"));
        deepLinkData.putString("extra_search_result_us_state_code", deepLinkData.getString("st"));
        deepLinkData.putString("extra_search_result_country_code", deepLinkData.getString("cn"));
        deepLinkData.putString("extra_search_result_airport_code", deepLinkData.getString("ac"));

        // if there is no search item selected, fall back to the location search
        if (StringUtils.isEmpty(deepLinkData.getString("m")) && StringUtils.isEmpty(ci) && StringUtils.isEmpty(co) && StringUtils.isEmpty(deepLinkData.getString("ct"))
                && StringUtils.isEmpty(deepLinkData.getString("cn")) && StringUtils.isEmpty(deepLinkData.getString("ac")))
        {
            return BookStayHomeFragment.getNavigationItemLocation(fragmentTitle, bookingObject);
        }
        else
        {
            return BookStayHomeFragment.getNavigationItemSearchResult(fragmentTitle, bookingObject, deepLinkData);
        }
    }

    private MarriottNavigationItem getAccountMergeItem(String title)
    {
        return RewardsAccountHomeFragment.getNavigationItemAccountMerge(title);
    }

    private MarriottNavigationItem getPromotionsItem(String title)
    {
        return RewardsAccountHomeFragment.getNavigationItemPromotions(title);
    }

    /**
     * Registers the HomeActivity that later links are started from directly. A new registration
     * replaces the previous one.
     */
    public void setHomeActivity (final HomeActivity homeActivity)
    {
        this.homeActivity = homeActivity;
    }

    /**
     * Clears the registration only when the same instance is passed, so clearing an older
     * HomeActivity leaves a newer one registered.
     */
    public void clearHomeActivity (final HomeActivity homeActivity)
    {
        if (this.homeActivity == homeActivity)
        {
            this.homeActivity = null;
        }
    }

    /**
     * Reports home-screen shortcut use for ya, hp and yr, and only when the link's link_type is
     * "shortcut", ignoring case. It reads the deepLinkData field, so nothing is sent before the
     * first handleIntent call.
     */
    private void trackShortcutAction(final String fid)
    {
        if(deepLinkData != null)
        {
            switch (fid)
            {
                case "ya":
                    if (StringUtils.equalsIgnoreCase(deepLinkData.getString("link_type"), "shortcut"))
                    {
                        AnalyticsTracker.trackLink("Quick Action", "3D Touch", "My Account");
                    }
                    break;

                case "hp":
                    if (StringUtils.equalsIgnoreCase(deepLinkData.getString("link_type"), "shortcut"))
                    {
                        AnalyticsTracker.trackLink("Quick Action", "3D Touch", "Book a Stay");
                    }
                    break;

                case "yr":
                    if (StringUtils.equalsIgnoreCase(deepLinkData.getString("link_type"), "shortcut"))
                    {
                        AnalyticsTracker.trackLink("Quick Action", "3D Touch", "My Reservations");
                    }
                    break;
            }
        }
    }

    /**
     * Sends one analytics state per link. The state name comes from the fid and defaults to
     * "Deeplink". Campaign text comes from scid when it is non-empty and from the full URL
     * otherwise, with extractScid applied either way.
     */
    public void trackDeepLink(final String fid,final String scid,final String url)
    {
        String extractedScid;
        Hashtable<String, Object> contextData = new Hashtable<>();
        String paramName = "Deeplink";

        switch (fid)
        {
            case "jmr" :  paramName = "Join";
                break;

            case "hp" :  paramName = "Booking Path|Book a Stay";
                break;

            case "sr" :  paramName = "Booking Path|Search Results";
                break;

            case "hi" :
            case "rl" :  paramName = "Booking Path|Hotel, Room, and Rate Combo";
                break;
        }

        // if the scid token is not null use that info
        if(StringUtils.isNotEmpty(scid))
        {
            // some scid's are "scid=" some are just <scid value>
            extractedScid = extractScid(scid);
            contextData.put("mhr.campaign.fullString", extractedScid);
        }
        // otherwise use the urls scid
        else
        {
            // When the URL has no "scid=", extractScid returns the whole URL, which is then sent
            // as the campaign string.
            extractedScid = extractScid(url);
            contextData.put("mhr.campaign.fullString", extractedScid);
        }

        // Track
        AnalyticsTracker.trackStateWithData(paramName, contextData);
    }

    /**
     * Returns the text after the first "scid=", matched ignoring case but with its original case
     * kept, cut at the first "/" or, when there is none, at the first "&". For example,
     * "...?scid=ABC123&x=1" gives "ABC123". Input without "scid=" is returned unchanged, and null
     * gives null.
     */
    private String extractScid(final String bundleScid)
    {
        String extractedScid = bundleScid;
        if (bundleScid != null)
        {
            String lcBundleScid = bundleScid.toLowerCase(Locale.ROOT);

            if (StringUtils.contains(lcBundleScid, "scid="))
            {
                extractedScid = bundleScid.substring(lcBundleScid.indexOf("scid=") + "scid=".length());
                // setup / for web deeplink
                int index = extractedScid.indexOf("/");
                // If no / available then check for & now because scid could be a param for rl or hi links
                if(index == -1)
                {
                    index = extractedScid.indexOf("&");
                }

                // When neither separator is found, the rest of the string is kept: "scid=ABC"
                // gives "ABC".
                if(index != -1)
                {
                    extractedScid = extractedScid.substring(0, index);
                }
            }
        }
        return extractedScid;
    }

}
