/*
 * Builds the tiles shown in the app's drawer and stay screens, turns them into views, and decides
 * which screen a tapped tile opens. Factory methods fill a TileInfo with a tag, icon, text, item
 * or property id and theme id, and a few of them first query the reservation, property or
 * user-info content providers. getTileFromInfo picks a layout from the tag, icon and header text,
 * and stores the TileInfo on the view with setTag. getIntentByInfo later maps that TileInfo's tag
 * to an Intent, and falls back to getIntentByTag for tags that need no item data. TileInfo is
 * Parcelable, so it can travel inside an Intent extra, and getSPGSocialDrawer builds a
 * social-links fragment chosen by locale.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SocialInfo;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.UserInfoTable;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.AllAccountActivityActivity;
import com.draneria.spg.account.activity.LoginActivity;
import com.draneria.spg.account.MyAccountActivity;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;
import com.draneria.spg.mci.MciRegisterActivity;
import com.draneria.spg.mci.MciTools;
import com.draneria.spg.misc.SPGProgramActivity;
import com.draneria.spg.misc.SPGProgramViewPagerActivity;
import com.draneria.spg.misc.SupportActivity;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.stay.StaysListActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers and constants. The tag strings are the one key shared by the tile
 * factories, the view builder and the intent router, so a tile works only if its tag is matched in
 * all of them.
 */
public class TileTools {

    private static final Logger log = LoggerFactory.getLogger(TileTools.class);
    /**
     * Each tag names one tile kind. getTileFromInfo compares tags with equalsIgnoreCase while
     * getIntentByInfo and getIntentByTag use exact equals, so a tag must match in case to be
     * routed, and every value must stay distinct or two tiles would route alike.
     */
    public static final String TILE_TAG_MEMBER_BENEFITS = "member_benefits";
    public static final String TILE_TAG_BRANDS = "brands";
    public static final String TILE_TAG_DESTINATIONS = "destinations";
    public static final String TILE_TAG_ACCOUNT_ACTIVITY = "account_activity";
    public static final String TILE_TAG_SPG_SUPPORT = "spg_support";
    public static final String TILE_TAG_OFFERS = "offers";
    public static final String TILE_TAG_SPG_AMEX_SUPPORT = "spg_amex_support";
    public static final String TILE_TAG_AMBASSADOR_SERVICE = "ambassador_service";
    /**
     * Private tags can reach the router only through tiles built by the factories in this class.
     */
    private static final String TILE_TAG_STAY_BENEFITS = "stay_benefits";
    private static final String TILE_TAG_SOCIAL_STATUS = "social_status";
    private static final String TILE_TAG_STAY_SOCIAL = "stay_social";
    private static final String TILE_TAG_STAY_SOCIAL_CHECKIN = "stay_social_checkin";
    private static final String TILE_TAG_BRAND_FEATURES = "brand_features";
    private static final String TILE_TAG_TRANSPORTATION = "transportation";
    private static final String TILE_TAG_SPG_PROGRAM_INFO = "spg_info";
    /**
     * getMciKeylessTileInfo uses whatever MciTools.getMciActionBasedOnReservation returns as the
     * tile tag, so only results equal to one of these three strings get the MCI layout or an MCI
     * route.
     */
    public static final String TILE_TAG_MCI_UNKNOWN = "unknown";
    public static final String TILE_TAG_MCI_GENERIC = "generic";
    public static final String TILE_TAG_MCI_SPGKEYLESS = "spgkeyless";
    public static final String TILE_TAG_UPCOMING_STAYS = "upcoming_stays";
    public static final String TILE_TAG_MEMBER_ACCOUNT = "member_account";
    public static final String TILE_TAG_RESERVATION_DETAILS = "reservation_details";
    private static final String TILE_TAG_ROOM_NUMBER = "room_number";
    private static final String TILE_TAG_ROOMS = "rooms";
    private static final String TILE_TAG_PHOTOS = "photos";
    private static final String TILE_TAG_POLICIES = "policies";
    private static final String TILE_TAG_FEATURES = "features";
    private static final String TILE_TAG_DINING = "dining";
    private static final String TILE_TAG_LOCAL = "local";
    private static final String TILE_TAG_DIRECTIONS= "directions";

    /*
     *
     * Static tiles - Main menu
     *
     */

    public static TileInfo getStaticMemberBenefitsTileInfo(Context context) {
        // Main-menu tiles go through the four-argument overload, which stores theme id 0 and
        // leaves the item id unset.
        return getStaticTileInfoWithImage(context, R.drawable.ic_member_benefits,
                R.string.tile_member_benefits, TILE_TAG_MEMBER_BENEFITS);
    }

    public static TileInfo getStaticBrandsTileInfo(Context context) {
        return getStaticTileInfoWithImage(context, R.drawable.ic_9star_new,
                R.string.tile_draneria_brands, TILE_TAG_BRANDS);
    }

    public static TileInfo getStaticDestinationsTileInfo(Context context) {
        return getStaticTileInfoWithImage(context, R.drawable.ic_new_destinations,
                R.string.tile_destinations, TILE_TAG_DESTINATIONS);
    }

    public static TileInfo getStaticSocialStatusTileInfo(Context context) {
        return getStaticTileInfoWithImage(context, R.drawable.ic_social,
                R.string.tile_social_status, TILE_TAG_SOCIAL_STATUS);
    }

    /**
     * Stored through the stay overload, so userLevel lands in itemId, but getIntentByInfo sends
     * this tag to SupportActivity without reading it.
     */
    public static TileInfo getStaticSPGSupportTileInfo(Context context, String userLevel) {
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_support,
                R.string.tile_spg_support, TILE_TAG_SPG_SUPPORT, userLevel);
    }

    /**
     * Shares the support icon and SupportActivity route with the regular support tile; only the
     * label and tag differ.
     */
    public static TileInfo getStaticAmbassadorServiceTileInfo(Context context, String userLevel) {
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_support,
                R.string.tile_spg_ambassador_support, TILE_TAG_AMBASSADOR_SERVICE, userLevel);
    }

    /**
     * Built without an item id, yet getIntentByInfo routes this tag through getStayIntent, which
     * then puts a null hotel_code extra.
     */
    public static TileInfo getStaticSPGAmexSupportTileInfo(Context context) {
        return getStaticTileInfoWithImage(context, R.drawable.ic_support,
                R.string.tile_spg_amex_support, TILE_TAG_SPG_AMEX_SUPPORT);
    }

    /**
     * Routed by getIntentByTag to SPGProgramActivity.
     */
    public static TileInfo getStaticSPGProgramTileInfo(Context context) {
        return getStaticTileInfoWithImage(context, R.drawable.ic_spg,
                R.string.tile_spg_program_info, TILE_TAG_SPG_PROGRAM_INFO);
    }

    /**
     * Routed by getIntentByTag to MainTileActivity with type "offers".
     */
    public static TileInfo getStaticOffersTileInfo(Context context) {
        return getStaticTileInfoWithImage(context, R.drawable.ic_offers,
            R.string.tile_see_new_offers, TILE_TAG_OFFERS);
    }

    /*
     *
     * Static tiles - Property details
     *
     */
    public static TileInfo getStaticStayDirections(Context context, String hotelCode, int themeId) {
        // The hotel code becomes itemId, which getIntentByInfo passes to HotelDetailActivity
        // together with the directions button id as the section to open.
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_directions,
                R.string.tile_directions, TILE_TAG_DIRECTIONS, hotelCode, themeId);
    }


    public static TileInfo getStaticStayFeatures(Context context, String hotelCode, int themeId) {
        // Themed variant: the label is read from the tile_features attribute of the style named by
        // themeId rather than from a fixed string.
        return getThemedStayTileInfoWithImage(context, R.drawable.ic_features,
                R.attr.tile_features, TILE_TAG_FEATURES, hotelCode, themeId);
    }

    public static TileInfo getStaticStayTransportation(Context context, String hotelCode, int themeId) {
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_transportation,
                R.string.tile_transportation, TILE_TAG_TRANSPORTATION, hotelCode, themeId);
    }

    public static TileInfo getStaticStayPolicies(Context context, String hotelCode, int themeId, boolean showCrisisIcon) {
        // showCrisisIcon only swaps the icon; the tag and therefore the routing stay the same.
        return getStaticStayTileInfoWithImage(context, showCrisisIcon ? R.drawable.ic_crisis_policies : R.drawable.ic_policies,
                R.string.tile_policies, TILE_TAG_POLICIES, hotelCode, themeId);
    }

    public static TileInfo getStaticStayRooms(Context context, String hotelCode, int themeId) {
        // Label comes from the tile_rooms theme attribute; routed to the guest-rooms section of
        // the hotel details.
        return getThemedStayTileInfoWithImage(context, R.drawable.ic_guestrooms,
                R.attr.tile_rooms, TILE_TAG_ROOMS, hotelCode, themeId);
    }

    public static TileInfo getStaticStayPhotos(Context context, String hotelCode, int themeId) {
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_photos,
                R.string.tile_photos, TILE_TAG_PHOTOS, hotelCode, themeId);
    }

    public static TileInfo getStaticStayDining(Context context, String hotelCode, int themeId) {
        // Label comes from the dining theme attribute; routed to the dining section of the hotel
        // details.
        return getThemedStayTileInfoWithImage(context, R.drawable.ic_dining,
                R.attr.dining, TILE_TAG_DINING, hotelCode, themeId);
    }

    public static TileInfo getStaticStayBenefits(Context context, String userLevel, int themeId) {
        // userLevel is stored as itemId, but routing to the benefits pager reads the level again
        // from UserTools instead of using it.
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_spg_benefits,
                R.string.tile_spg_benefits, TILE_TAG_STAY_BENEFITS, userLevel, themeId);
    }

    public static TileInfo getStaticStaySocial(Context context, String hotelCode, int themeId) {
        // Routed through getStayIntent with the hotel code as hotel_code and this tile's theme id.
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_social,
                R.string.tile_social, TILE_TAG_STAY_SOCIAL, hotelCode, themeId);
    }

    public static TileInfo getStaticStaySocialCheckIn(Context context, String hotelCode, int themeId) {
        // Shares the social icon with the social tile; only the label and tag differ, and both
        // open StayTileActivity.
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_social,
                R.string.tile_social_checkin, TILE_TAG_STAY_SOCIAL_CHECKIN, hotelCode, themeId);
    }

    public static TileInfo getStaticStayLocal(Context context, String hotelCode, int themeId) {
        // Label comes from the tile_local theme attribute; routed to the local-area section.
        return getThemedStayTileInfoWithImage(context, R.drawable.ic_local,
                R.attr.tile_local, TILE_TAG_LOCAL, hotelCode, themeId);
    }

    public static TileInfo getStaticStayRoomNumber(Context context, String reservationId, int themeId) {
        // Here itemId is a reservation id, not a hotel code. getIntentByInfo sends it as
        // reservation_id and takes hotel_code from propertyId, which this factory leaves unset.
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_roomnumber,
                R.string.tile_room_number, TILE_TAG_ROOM_NUMBER, reservationId, themeId);
    }

    public static TileInfo getStaticStayBrandFeatures(Context context, String hotelCode, int themeId) {
        // Routed to StayTileActivity with the hotel code.
        return getStaticStayTileInfoWithImage(context, R.drawable.ic_tile_email,
                R.string.tile_brand_feature, TILE_TAG_BRAND_FEATURES, hotelCode, themeId);
    }


    /*
     * Static - basic tile info creation
     */

    public static TileInfo getStaticTileInfoWithImage(Context context, int imageId, int stringId,
                                                      String tag) {
        // Public entry point; theme id 0 marks a tile without a stay theme, unlike the -1 set by
        // the TileInfo constructor.
        return getStaticTileInfoWithImage(context, imageId, stringId, tag, 0);
    }

    /**
     * Text is resolved right away from a string resource, so the tile holds a ready string and no
     * resource id.
     */
    private static TileInfo getStaticTileInfoWithImage(Context context, int imageId, int stringId,
                                                      String tag, int themeId) {
        TileInfo tileInfo = new TileInfo(tag);
        tileInfo.setIconResourceId(imageId);
        tileInfo.setText(context.getString(stringId));
        tileInfo.setThemeId(themeId);
        return tileInfo;
    }

    /**
     * Resolves the label as an attribute of the style themeId: obtainStyledAttributes reads
     * stringId from that style, index 0 being the only requested attribute. If the style lacks it
     * or it is empty, the text stays null. themeId is not stored here;
     * getThemedStayTileInfoWithImage sets it.
     */
    private static TileInfo getThemedTileInfoWithImage(Context context, int imageId, int stringId,
                                                      String tag, int themeId) {
        TileInfo tileInfo = new TileInfo(tag);
        tileInfo.setIconResourceId(imageId);
        TypedArray a = context.getTheme().obtainStyledAttributes(themeId, new int[] { stringId });
        String s = a.getString(0);
        if (!TextUtils.isEmpty(s)) {
            tileInfo.setText(s);
        }
        // The TypedArray has to be recycled after reading; the string is copied out first because
        // reading after recycle is not allowed.
        a.recycle();
        return tileInfo;
    }

    /**
     * Stay tile with theme id 0; the string argument becomes the item id.
     */
    private static TileInfo getStaticStayTileInfoWithImage(Context context, int imageId,
                    int stringId, String tag, String hotelCode) {
        return getStaticStayTileInfoWithImage(context, imageId, stringId, tag, hotelCode, 0);
    }

    private static TileInfo getStaticStayTileInfoWithImage(Context context, int imageId,
                                      int stringId, String tag, String hotelCode, int themeId) {
        // Builds the plain tile first, then attaches the id that the router later passes on.
        TileInfo tileInfo = getStaticTileInfoWithImage(context, imageId, stringId, tag, themeId);
        tileInfo.setItemId(hotelCode);
        return tileInfo;
    }

    private static TileInfo getThemedStayTileInfoWithImage(Context context, int imageId,
                                      int stringId, String tag, String hotelCode, int themeId) {
        // getThemedTileInfoWithImage does not store themeId, so without the next call the tile
        // would keep the constructor's -1.
        TileInfo tileInfo = getThemedTileInfoWithImage(context, imageId, stringId, tag, themeId);
        tileInfo.setItemId(hotelCode);
        tileInfo.setThemeId(themeId);
        return tileInfo;
    }

    /**
     * Sets no theme id, so it keeps -1; routed by getIntentByTag to AllAccountActivityActivity.
     */
    public static TileInfo getAccountActivityTileInfo(Context context) {
        TileInfo tileInfo = new TileInfo(TILE_TAG_ACCOUNT_ACTIVITY);
        tileInfo.setIconResourceId(R.drawable.ic_recent_activity);
        tileInfo.setText(context.getString(R.string.tile_account_activity));
        return tileInfo;
    }

    /*
     *
     * MCI Tiles
     *
     */

    /**
     * Creates tile for MCI reservation
     * @param context
     * @param reservationInfo MCI reservation info
     * @param themeId
     * @return MCI tile
     */
    public static TileInfo getMciKeylessTileInfo(Context context,
                                                   UserReservation reservationInfo,
                                                   int themeId) {
        // The status message serves both as the log text and, in most cases, as the tile label
        // below.
        String statusMsg = MciTools.getStatusMessageFromReservation(context, reservationInfo);
        log.debug("MCI Status for " + reservationInfo.getConfirmationNumber() + " " + statusMsg);

        // The tag comes from the reservation's MCI status, so the same method can yield an
        // unknown, generic or other tile, each with its own layout and route.
        String mciTileTag = MciTools.getMciActionBasedOnReservation(reservationInfo.getMciStatus());

        TileInfo tile = new TileInfo(mciTileTag);
        tile.setIconResourceId(R.drawable.ic_drawer_spgkeyless);
        // getIntentByInfo only builds an intent for a generic MCI tile when this reservation is
        // present, and it travels with the TileInfo when parcelled.
        tile.setUserReservation(reservationInfo);
        tile.setThemeId(themeId);

        // Two specific status messages are replaced by the generic keyless title; any other
        // message is shown as the label.
        if (statusMsg.equalsIgnoreCase("1070") || (statusMsg.equalsIgnoreCase("asdf"))) {
            tile.setText(context.getString(R.string.mci_drawer_spgkeylesstitle));
        } else {
            tile.setText(statusMsg);
        }

        return tile;
    }

    /**
     * Creates generic tile for MCI entry
     * @param context
     * @return MCI tile
     */
    public static TileInfo getMciKeylessGeneralTileInfo(Context context) {
        // The spgkeyless tag is not in getTileFromInfo's MCI branch, so this tile uses the
        // image-heading layout, and it routes to MciRegisterActivity.
        TileInfo tile = new TileInfo(TILE_TAG_MCI_SPGKEYLESS);
        tile.setIconResourceId(R.drawable.ic_drawer_spgkeyless);
        tile.setText(context.getString(R.string.mci_drawer_spgkeylesstitle));
        return tile;
    }

    /*
     *
     * Stay content tiles
     */

    /**
     * Creates info object for upcoming stays tile, queries database for latest stay info
     * @param context
     * @return TileInfo
     */
    public static TileInfo getUpcomingStaysTileInfo(Context context) {

        // The tile always gets the upcoming-stays label; header text, property id and item id
        // depend on the reservation found.
        TileInfo tileInfo = new TileInfo(TILE_TAG_UPCOMING_STAYS);

        // check reservation table for stays
        String selection = UserInfoDB.ReservationTable.Columns.CHECK_OUT_MILLIS + " > ?";
        // Rows whose check-out lies after the threshold, ordered by check-in ascending, so the
        // first usable row is the earliest upcoming stay.
        String[] selectionArgs = {String.valueOf(DateTools.getCurrentTimeAsIfItWereGMTYesterday())};
        String sortOrder = UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " ASC";
        Uri reservationDBUri = UserInfoDB.ReservationTable.sContentUri;

        String cityDescription = "";
        String propertyId = "";
        DateTime checkInDate = null;
        DateTime checkOutDate = null;

        // query may return null, which the checks below handle by leaving foundStay false.
        Cursor reservationCursor = context.getContentResolver().query(reservationDBUri,
                UserInfoDB.ReservationTable.DEFAULT_PROJECTION, selection, selectionArgs, sortOrder);

        boolean foundStay = false;
        if (reservationCursor != null && reservationCursor.getCount() > 0) {
            reservationCursor.moveToFirst();
            // Each row overwrites the locals; the loop ends at the first row whose check-out
            // passes the same threshold the query filters on. If none passes, foundStay stays
            // false and the last row's values are ignored.
            while (!foundStay && !reservationCursor.isAfterLast()) {
                UserReservation reservationInfo = new UserReservation(reservationCursor);
                cityDescription = reservationInfo.getProperty().getCity();
                propertyId = reservationInfo.getHotelCode();
                // withChronology keeps the instant but reads its fields in UTC, so the formatted
                // dates do not shift with the device time zone.
                checkInDate = new DateTime(reservationInfo.getCheckInDateMillis()).withChronology(
                        ISOChronology.getInstanceUTC()); // store as gmt
                checkOutDate = new DateTime(reservationInfo.getCheckOutDateMillis()).withChronology(
                        ISOChronology.getInstanceUTC()); // store as gmt

                // stop at the first stay whose check out isn't in the past
                if (checkOutDate.isAfter(DateTools.getCurrentTimeAsIfItWereGMTYesterday())) {
                    // this is the next reservation we are concerned with
                    foundStay = true;
                }

                // Runs even after a match; harmless, because the loop condition stops on foundStay
                // before another row is read.
                reservationCursor.moveToNext();
            }

            // A match with an empty hotel code leaves propertyId and the header unset, so the tile
            // falls to the image layout with no icon.
            if (foundStay && !TextUtils.isEmpty(propertyId)) {
                // Header is the formatted date range, a newline, then the city, shown as two lines
                // in the text-heading layout.
                String ghostString = DateTools.formatReservationDateRange(checkInDate, checkOutDate, false, context);
                ghostString += "\n" + cityDescription;
                tileInfo.setPropertyId(propertyId);
                tileInfo.setHeaderText(ghostString);
                // Only stays starting within 72 hours get an item id, so further-off stays keep
                // itemId null.
                if (DateTools.isWithinNumberOfHours(checkInDate.getMillis(), 72)) {
                    // Default lead time of 48 hours, raised to 72 when the hotel's quick selects
                    // mention a resort.
                    int hoursToShow = 48;
                    // check if it is a resort, and modify hoursToShow from 48 to 72
                    Cursor c = getHotelCursor(context, tileInfo.getPropertyId());

                    if (c != null) {
                        // moveToFirst is called before the count check; on an empty cursor it just
                        // returns false and the count check then skips reading.
                        c.moveToFirst();
                        if (c.getCount() > 0) {
                            SPGProperty hotel = new SPGProperty(c);
                            String hotelQuickSelect = hotel.getQuickSelects();
                            if (!TextUtils.isEmpty(hotelQuickSelect)) {
                                // Upper-casing with Locale.US keeps the RESORT match independent
                                // of the device language, whose casing rules could otherwise alter
                                // the letters.
                                hotelQuickSelect = hotelQuickSelect.toUpperCase(Locale.US);
                                if (hotelQuickSelect.contains("RESORT")) {
                                    hoursToShow = 72;
                                }
                            }
                        }
                        c.close();
                    }

                    // itemId holds a millisecond timestamp here, not an id: check-in minus the
                    // lead time. 48 hours is 48*3600*1000 = 172,800,000 ms and 72 hours is
                    // 259,200,000 ms, both within int range, so the int product does not overflow.
                    tileInfo.setItemId(String.valueOf(checkInDate.getMillis() - (hoursToShow*3600*1000)));
                }
            }
        }

        // Closed on every path that got a cursor, including the empty one.
        if (reservationCursor != null) {
            reservationCursor.close();
        }

        // A single space is not empty to TextUtils.isEmpty, so with no icon set getTileFromInfo
        // still picks the text-heading layout and shows a blank header.
        if (!foundStay) {
            tileInfo.setHeaderText(" ");
        }

        tileInfo.setText(context.getString(R.string.tile_upcoming_stays));

        return tileInfo;
    }

    public static TileInfo getStayReservationInfo(Context context, String confNum,
                                                  String hotelCode, int themeId) {
        // Defaults to the reservation-details label; itemId is the confirmation number and
        // propertyId the hotel code, both passed on to ReservationDetailActivity.
        TileInfo tileInfo = new TileInfo(TILE_TAG_RESERVATION_DETAILS);
        String text = (String) context.getText(R.string.tile_reservation_details);
        tileInfo.setText(text);
        tileInfo.setItemId(confNum);
        tileInfo.setPropertyId(hotelCode);
        tileInfo.setThemeId(themeId);

        // A null confirmation number skips the lookup, leaving no header text; with icon 0 that
        // tile gets the image layout without an icon.
        if (confNum != null) {
            Cursor reservationCursor = getReservationCursor(context, confNum);
            if (reservationCursor != null && reservationCursor.getCount() > 0) {

                reservationCursor.moveToFirst();
                // Only the first matching row is read, the earliest check-in for this confirmation
                // number.
                UserReservation reservation = new UserReservation(reservationCursor);
                String cityDescription = reservation.getProperty().getCity();
                DateTime checkInDate = new DateTime(reservation.getCheckInDateMillis()).withChronology(
                        ISOChronology.getInstanceUTC()); // store as gmt
                DateTime checkOutDate = new DateTime(reservation.getCheckOutDateMillis()).withChronology(
                        ISOChronology.getInstanceUTC()); // store as gmt
                int rooms = reservation.getNumberOfRooms();
                // A negative room count switches the label to the remove-hotel string; the date
                // and city header are still filled in.
                if (rooms < 0) {
                    text = (String)context.getText(R.string.tile_remove_hotel);
                    tileInfo.setText(text);
                }
                String ghostString = DateTools.formatReservationDateRange(checkInDate, checkOutDate, false, context);
                ghostString += "\n" + cityDescription;
                tileInfo.setHeaderText(ghostString);
            }

            // Closed even when the cursor was empty.
            if (reservationCursor != null) {
                reservationCursor.close();
            }
        }

        return tileInfo;
    }

    private static Cursor getReservationCursor(Context context, String confNum) {
        // Exact match on confirmation number; the caller owns and must close the returned cursor,
        // which may be null.
        String selection = UserInfoDB.ReservationTable.Columns.CONF_NUM + " =?";
        String[] selectionArgs = {confNum};
        String sortOrder = UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " ASC";
        Uri reservationDBUri = UserInfoDB.ReservationTable.sContentUri;

        Cursor reservationCursor = context.getContentResolver().query(reservationDBUri,
                UserInfoDB.ReservationTable.DEFAULT_PROJECTION, selection, selectionArgs, sortOrder);
        return reservationCursor;
    }

    /**
     * Looks up one property by code; the caller must close the returned cursor, which may be null.
     */
    private static Cursor getHotelCursor(Context context, String hotelCode) {
        Uri hotelUri = PropertyDB.Property.sContentUri;
        String selection = PropertyDB.Property.Columns.CODE.toString() + " =?";
        String[] selectionArgs = {hotelCode};

        Cursor hotelCursor = context.getContentResolver().query(hotelUri,
                PropertyDB.Property.DEFAULT_PROJECTION, selection, selectionArgs,
                PropertyDB.Property.DEFAULT_SORT_ORDER);
        return hotelCursor;
    }


    /*
     *
     * Tile generation
     */

    /**
     * Creates and populates View object representing tile with information from given TileInfo
     * object.
     * @param context
     * @param tileInfo
     *
     */
    public static View getTileFromInfo(Context context, TileInfo tileInfo) {
        // determine type of tile based on tag or details, create appropriate tile
        View tile;
        // Order matters: the member tag is checked first, then the two MCI tags, and only then the
        // header-versus-icon choice.
        if (tileInfo.getTag().equalsIgnoreCase(TILE_TAG_MEMBER_ACCOUNT)) {
            tile = TileTools.getMemberTile(context, tileInfo.getMemberNumber());
        } else if (tileInfo.getTag().equalsIgnoreCase(TILE_TAG_MCI_UNKNOWN) ||
                tileInfo.getTag().equalsIgnoreCase(TILE_TAG_MCI_GENERIC)) {
            tile = TileTools.getMciTile(context, tileInfo.getIconResourceId(), tileInfo.getText(), tileInfo);
        } else {
            // Text heading only when there is header text and no icon id above 0; the
            // upcoming-stays tile, which sets a header but no icon, lands here.
            if (!TextUtils.isEmpty(tileInfo.headerText) && tileInfo.getIconResourceId() <= 0) {
                tile = TileTools.getTextHeadingTile(context, tileInfo.getHeaderText(), tileInfo.getText(), tileInfo);
            } else {
                tile = TileTools.getImageHeadingTile(context, tileInfo.getIconResourceId(), tileInfo.getText(), tileInfo);
            }
        }

        return tile;
    }

    /**
     * Inflates the small image tile; stores tileInfo as the view tag so whoever holds the view can
     * read it back with getTag.
     */
    private static View getImageHeadingTile(Context context, int iconResource, String text, TileInfo tileInfo) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View tile = inflater.inflate(R.layout.tile_standard_with_image_small, null);
        // With an icon id of 0 the layout's own image is left in place.
        if (iconResource > 0) {
            ImageView icon = (ImageView) tile.findViewById(R.id.imageView1);
            icon.setImageDrawable(context.getResources().getDrawable(iconResource));
        }
        TextView tileText = (TextView) tile.findViewById(R.id.textView1);
        tileText.setText(text);
        tile.setTag(tileInfo);

        return tile;
    }

    /**
     * Header goes into textView1 and the label into textView2 of the text-heading layout.
     */
    private static View getTextHeadingTile(Context context, String headerText, String text, TileInfo tileInfo) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View tile = inflater.inflate(R.layout.tile_standard_with_text_heading, null);
        TextView tileText = (TextView) tile.findViewById(R.id.textView1);
        tileText.setText(headerText);
        tileText = (TextView) tile.findViewById(R.id.textView2);
        tileText.setText(text);
        tile.setTag(tileInfo);

        return tile;
    }

    /*
     *
     * Tiles for launched stay
     */

    public static TileInfo getMemberTileInfo(String memberNumber) {
        // Carries only the tag and member number; icon stays 0 and theme -1, and getTileFromInfo
        // builds the view with getMemberTile.
        TileInfo tileInfo = new TileInfo(TILE_TAG_MEMBER_ACCOUNT);
        tileInfo.setMemberNumber(memberNumber);
        return tileInfo;
    }

    /**
     * Same filling as the image tile but with the tile_mci layout, used for the unknown and
     * generic MCI tags.
     */
    private static View getMciTile(Context context, int iconResource, String text, TileInfo tileInfo) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View tile = inflater.inflate(R.layout.tile_mci, null);
        if (iconResource > 0) {
            ImageView icon = (ImageView) tile.findViewById(R.id.imageView1);
            icon.setImageDrawable(context.getResources().getDrawable(iconResource));
        }
        TextView tileText = (TextView) tile.findViewById(R.id.textView1);
        tileText.setText(text);
        tile.setTag(tileInfo);

        return tile;
    }

    /**
     * For a given TextView, returns the size of the largest text that will fit into the
     * given width.
     * @param t The TextView to examine
     * @param get Text to fit in the TextView
     * @param textViewWidth available width
     * @return the max size for the text.
     */
    private static float getFittingFontSize(final TextView t, String get, int textViewWidth) {
        if (t == null || get == null) {
            // Null text keeps the view's current size; a null view returns Float.MAX_VALUE. The
            // caller passes this straight to setTextSize.
            return t == null ? Float.MAX_VALUE : t.getTextSize(); // might as well not be a string...
        }

        // The view's own paint is shrunk during the search, so its size must be put back
        // afterwards.
        TextPaint textPaint = t.getPaint();
        float originalSize = t.getTextSize();
        float trySize = originalSize;

        // Shrinks by one pixel per step until the measured width fits or the size reaches 0, so
        // the loop ends even for text that never fits and may return 0. For example, text 220 px
        // wide at size 40 in a 200 px slot is retried at 39, 38 and so on.
        while (textPaint.measureText(get) > textViewWidth && trySize > 0) {
            trySize -= 1;
            textPaint.setTextSize(trySize);
        }

        // Restores the view's size after the trial shrinking.
        t.setTextSize(originalSize);

        // The result is in pixels, which is why the caller applies it with COMPLEX_UNIT_PX.
        return trySize;
    }

    /**
     * post queues the work on the view's message queue, so sizing and text are applied later on
     * the UI thread rather than during inflation.
     */
    private static void fitTextInTile(final TextView textView, final String text, final Context context) {
        final Resources resource = context.getResources();
        final String name = text;
        textView.post(new Runnable() {
            @Override
            public void run() {
                // The width comes from dimension resources, not the view's measured width, so it
                // does not depend on a layout pass. For example, a 160 px tile with a 12 px text
                // margin, 8 px list padding and 8 px tile padding leaves 132 px for the name.
                int textResize = (int)resource.getDimension(R.dimen.tile_small_width) -
                        ((int)(resource.getDimension(R.dimen.member_tile_text_left_margin) +
                                resource.getDimension(R.dimen.tile_list_paddingLeft) +
                                resource.getDimension(R.dimen.tile_small_horizontal_padding) ));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TileTools.getFittingFontSize(textView, name, textResize));
                // The text is set after the size, so it is drawn at the fitted size.
                textView.setText(name);
            }
        });
    }


    /**
     * Creates view for Member tile
     * @param context
     * @param memberNumber member number to get user information
     * @return return view summarizing member info
     */
    public static View getMemberTile(Context context, String memberNumber) {

        View tile;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // An empty member number gives the generic account tile; its tag still routes through
        // getIntentByTag to MyAccountActivity or LoginActivity by login state.
        if (TextUtils.isEmpty(memberNumber)) {
            log.error("Member number is null");
            tile = inflater.inflate(R.layout.tile_standard_with_image_small, null);
            ImageView icon = (ImageView) tile.findViewById(R.id.imageView1);
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_my_spg));
            TextView tileText = (TextView) tile.findViewById(R.id.textView1);
            tileText.setText(context.getString(R.string.tile_member_account));
            tile.setTag(getMemberTileInfo(memberNumber));
        } else {

            ContentResolver resolver = context.getContentResolver();
            // LIKE treats % and _ in the member number as wildcards and, in SQLite, ignores ASCII
            // case, so this is a pattern match rather than an exact one.
            String selection = UserInfoTable.Columns.MEMBER_NUMBER + " LIKE ?";
            String[] selectionArgs = new String[] { memberNumber };
            Cursor c = resolver.query(UserInfoTable.sContentUri, UserInfoTable.DEFAULT_PROJECTION, selection, selectionArgs, null);

            if (c != null && c.getCount() > 0) {

                c.moveToFirst();
                // Only the first matching user row is used.
                UserInfo mUserInfo = new UserInfo(c);

                String nextLevel = mUserInfo.getNextLevel();
                String userLevelText = UserTools.getUserLevelDescription(context.getApplicationContext(), mUserInfo.getLevel());
                String userFirstName = mUserInfo.getFirstName();
                String userLastName = mUserInfo.getLastName();

                tile = inflater.inflate(R.layout.tile_user_small, null);
                TextView tileText = (TextView) tile.findViewById(R.id.textMemberFirstName);
                // In Japanese the last name goes in the first-name slot and the first name in the
                // second, giving family name first.
                fitTextInTile(tileText, LocalizationTools.isJapanese() ? userLastName : userFirstName, context);

                tileText = (TextView) tile.findViewById(R.id.textMemberLastName);
                fitTextInTile(tileText, LocalizationTools.isJapanese() ? userFirstName : userLastName, context);

                // populate user's level
                tileText = (TextView) tile.findViewById(R.id.textMemberLevel);
                tileText.setText(userLevelText);

                // populate user's points balance
                tileText = (TextView) tile.findViewById(R.id.textPointsHeader);
                // The points value is formatted into the tile_points string.
                tileText.setText(String.format(context.getString(R.string.tile_points), mUserInfo.getUserPoints()));
                tileText = (TextView) tile.findViewById(R.id.textPoints);
                tileText.setText(context.getString(R.string.tile_points_header));

                // populate remaining number of stays to next level
                if (TextUtils.isEmpty(nextLevel)) {
                    // max level reached
                    ((TextView)tile.findViewById(R.id.textStaysTo)).setVisibility(View.GONE);
                } else {
                    // The next-level label starts with a line break for "P" outside Chinese and
                    // Japanese, and with a space otherwise.
                    String tempLabel = nextLevel.equals("P") && !LocalizationTools.isChineseOrJapanese() ? "\n" : " "; // Platinum needs to be on second line
                    tempLabel = tempLabel + UserTools.getUserLevelDescription(context.getApplicationContext(), nextLevel);
                    // The plural form is chosen by the remaining-stays count, which is also the
                    // first format argument, followed by the level label; in English 1 selects the
                    // "one" form and 3 the "other" form.
                    String tempText = context.getResources().getQuantityString(R.plurals.tile_to_next_level,
                            mUserInfo.getRemainingStays(), mUserInfo.getRemainingStays(), tempLabel);
                    tileText = (TextView) tile.findViewById(R.id.textStaysTo);
                    tileText.setText(tempText);
                }
            } else {
                // No user row for this number falls back to the generic account tile.
                tile = inflater.inflate(R.layout.tile_standard_with_image_small, null);
                ImageView icon = (ImageView) tile.findViewById(R.id.imageView1);
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_my_spg));
                TextView tileText = (TextView) tile.findViewById(R.id.textView1);
                tileText.setText(context.getString(R.string.tile_member_account));
            }

            if (c != null) {
                c.close();
            }

            // Set after both branches so either layout carries the member tile info for routing.
            tile.setTag(getMemberTileInfo(memberNumber));
        }

        return tile;
    }

    public static TileInfo getMemberBenefitInfoTile(Context context, String level) {

        // itemId holds the level, but routing to the benefits pager reads the level again from
        // UserTools.
        TileInfo tileInfo = new TileInfo(TILE_TAG_MEMBER_BENEFITS);
        tileInfo.setIconResourceId(R.drawable.ic_member_benefits);
        tileInfo.setText(context.getString(R.string.tile_member_benefits));
        tileInfo.setItemId(level);

        return tileInfo;
    }

    /**
     * Plain value object passed from the factories to getTileFromInfo and on to getIntentByInfo;
     * only the fields written in writeToParcel survive when it is sent in an Intent.
     */
    public static class TileInfo implements Parcelable{

        private String tag;
        private String itemId;
        private String propertyId;
        private String memberNumber;
        private int iconResourceId;
        private String text;
        private String headerText;

        private UserReservation userReservation; //used for MCI tiles, to pass reservation info along

        /**
         * -1 from the constructor, 0 from the static helpers, or the caller's theme for stay
         * tiles; passed to StayTileActivity as theme_id.
         */
        private int themeId;

        /**
         * The argument is the tag, which decides both layout and routing.
         */
        public TileInfo(String id) {
            this.tag = id;
            this.iconResourceId = 0;
            this.themeId = -1;
        }

        public void setTag(String id) {
            this.tag = id;
        }

        public String getTag() {
            return tag;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemId() {
            return itemId;
        }

        public String getPropertyId() {
            return propertyId;
        }

        public void setUserReservation(UserReservation reservation) {
            userReservation = reservation;
        }

        public UserReservation getUserReservation() {
            return userReservation;
        }

        public void setPropertyId(String propertyId) {
            this.propertyId = propertyId;
        }

        public void setIconResourceId(int resourceId) {
            this.iconResourceId = resourceId;
        }

        public int getIconResourceId() {
            return this.iconResourceId;
        }

        public void setHeaderText(String text) {
            this.headerText = text;
        }

        public String getHeaderText() {
            return this.headerText;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }

        public void setMemberNumber(String memberNumber) {
            this.memberNumber = memberNumber;
        }

        public String getMemberNumber() {
            return memberNumber;
        }

        public void setThemeId(int themeId) {
            this.themeId = themeId;
        }

        public int getThemeId() {
            return themeId;
        }

        /**
         * 0 because the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in TileInfo(Parcel) field for field.
            dest.writeString(this.tag);
            dest.writeString(this.itemId);
            dest.writeString(this.propertyId);
            dest.writeInt(this.iconResourceId);
            dest.writeString(this.headerText);
            dest.writeString(text);
            dest.writeInt(themeId);
            // writeParcelable records the class name before the data and accepts null, so tiles
            // without a reservation parcel too.
            dest.writeParcelable(userReservation, flags);
            dest.writeString(memberNumber);
        }

        /**
         * Android looks up this exact public static CREATOR field to rebuild TileInfo objects from
         * a Parcel.
         */
        public static final Parcelable.Creator<TileInfo> CREATOR = new Parcelable.Creator<TileInfo>() {
            public TileInfo createFromParcel(Parcel in) {
                return new TileInfo(in);
            }

            public TileInfo[] newArray(int size) {
                return new TileInfo[size];
            }
        };

        // De-parcel object
        private TileInfo(Parcel in) {
            this.tag = in.readString();
            this.itemId = in.readString();
            this.propertyId = in.readString();
            this.iconResourceId = in.readInt();
            this.headerText = in.readString();
            this.text = in.readString();
            this.themeId = in.readInt();
            // UserReservation's class loader is needed to find the class whose name
            // writeParcelable recorded.
            this.userReservation = in.readParcelable(UserReservation.class.getClassLoader());
            this.memberNumber = in.readString();
        }
    }

    /**
     * Returns intent for launching activity for given tile
     * @param tileInfo tile info of tile selected
     * @return intent
     */
    public static Intent getIntentByInfo(TileInfo tileInfo, Context context) {

        // Stays null for a null tile or an empty tag.
        Intent intent = null;

        if (tileInfo != null) {
            String tag = tileInfo.getTag();
            int themeId = tileInfo.getThemeId();
            if (!TextUtils.isEmpty(tag)) {
                // The independent ifs below each set the intent; since the tags are distinct, at
                // most one of them matches.
                String itemId = tileInfo.getItemId();

                // stay hotel content tiles
                if (tag.equals(TILE_TAG_STAY_SOCIAL) || tag.equals(TILE_TAG_STAY_SOCIAL_CHECKIN)
                        || tag.equals(TILE_TAG_SPG_AMEX_SUPPORT) || tag.equals(TILE_TAG_BRAND_FEATURES)) {
                    // These tags open StayTileActivity with itemId as hotel_code.
                    intent = getStayIntent(context, itemId, tag, themeId);
                }

                if (tag.equals(TILE_TAG_SPG_SUPPORT) || tag.equals(TILE_TAG_AMBASSADOR_SERVICE)) {
                    intent = new Intent(context, SupportActivity.class);
                }

                // Both benefits tags open page 2 of the program pager with the level taken from
                // UserTools, not from the tile.
                if (tag.equals(TILE_TAG_MEMBER_BENEFITS) || tag.equals(TILE_TAG_STAY_BENEFITS)) {
                    String level = UserTools.getUserLevel(context);
                    intent = SPGProgramViewPagerActivity.newIntent(context, 2, level);
                }

                // launch property details to respective pages
                if (tag.equals(TILE_TAG_DINING)) {
                    // The button id tells HotelDetailActivity which section to show; itemId is the
                    // hotel code.
                    intent = getHotelDetailIntent(context, itemId, R.id.btnDining);
                }

                if (tag.equals(TILE_TAG_DIRECTIONS)) {
                    intent = getHotelDetailIntent(context, itemId, R.id.btnDirectionsAndContact);
                }

                if (tag.equals(TILE_TAG_TRANSPORTATION)) {
                    intent = getHotelDetailIntent(context, itemId, R.id.btnTransportation);
                }

                if (tag.equals(TILE_TAG_FEATURES)) {
                    intent = getHotelDetailIntent(context, itemId, R.id.btnHotelFeatures);
                }

                if (tag.equals(TILE_TAG_PHOTOS)) {
                    intent = getHotelDetailIntent(context, itemId, R.id.btnAwesomePhotos);
                }

                if (tag.equals(TILE_TAG_ROOMS)) {
                    intent = getHotelDetailIntent(context, itemId, R.id.btnHotelGuestRooms);
                }

                if (tag.equals(TILE_TAG_POLICIES)) {
                    intent = getHotelDetailIntent(context, itemId, R.id.btnHotelPoliciesAndMessages);
                }

                if (tag.equals(TILE_TAG_LOCAL)) {
                    intent = getHotelDetailIntent(context, itemId, R.id.btnLocalArea);
                }

                if(tag.equals(TILE_TAG_ROOM_NUMBER)) {
                    // The hotel code comes from propertyId, and itemId, a reservation id for this
                    // tag, is added as reservation_id.
                    intent = getStayIntent(context, tileInfo.getPropertyId(), tag, themeId);
                    intent.putExtra("reservation_id", itemId);
                }

                if (tag.equals(TILE_TAG_RESERVATION_DETAILS)) {
                    // itemId here is the confirmation number stored by getStayReservationInfo.
                    intent = new Intent(context, ReservationDetailActivity.class);
                    intent.putExtra("property_id", tileInfo.getPropertyId());
                    intent.putExtra("reservation_id", itemId);
                }

                // MCI tiles
                if (tag.equals(TILE_TAG_MCI_SPGKEYLESS) || tag.equals(TILE_TAG_MCI_UNKNOWN)) {
                    // launch register page
                    intent = MciRegisterActivity.newIntent(context);
                }

                // Without a reservation the intent stays null and falls to getIntentByTag, which
                // has no branch for this tag, so null is returned.
                if (tag.equals(TILE_TAG_MCI_GENERIC)) {

                    UserReservation reservationInfo = tileInfo.getUserReservation();
                    if (reservationInfo != null) {
                        intent = getMainIntent(context, tag);
                        // The whole TileInfo, reservation included, travels under the "info" key.
                        intent.putExtra("info", tileInfo);
                    }
                }

                // launch user details pages
                if (intent == null) {
                    // Tags that need no item data, such as account, stays, program, destinations,
                    // brands, social status and offers, are resolved here.
                    intent = getIntentByTag(tag, context);
                }
            }
        }

        return intent;
    }

    /**
     * whichSelection is a button id naming the section HotelDetailActivity opens on.
     */
    private static Intent getHotelDetailIntent(Context context, String itemId, int whichSelection) {
        return HotelDetailActivity.newIntent(context, itemId, whichSelection);
    }

    private static Intent getStayIntent(Context context, String stayItemId, String tag,
                                        int themeId) {
        // The receiving activity must read these same three extra keys; hotel_code may carry a
        // null or any item id passed in.
        Intent i = new Intent(context, StayTileActivity.class);
        i.putExtra("hotel_code", stayItemId);
        i.putExtra("type", tag);
        i.putExtra("theme_id", themeId);
        return i;
    }

    private static Intent getMainIntent(Context context, String tag) {
        // MainTileActivity picks its content from the "type" extra.
        Intent i = new Intent(context, MainTileActivity.class);
        i.putExtra("type", tag);
        return i;
    }

    /**
     * Any tag without a branch here returns null, so callers must handle a null intent.
     */
    public static Intent getIntentByTag(String tag, Context context) {

        Intent intent = null;

        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals(TILE_TAG_MEMBER_ACCOUNT)) {
                // Logged-in users go to their account; others are sent to LoginActivity.
                if (isLoggedIn(context)) {
                    intent = new Intent(context, MyAccountActivity.class);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
            }

            if (tag.equals(TILE_TAG_ACCOUNT_ACTIVITY)) {
                intent = new Intent(context, AllAccountActivityActivity.class);
            }

            if (tag.equals(TILE_TAG_UPCOMING_STAYS)) {
                intent = new Intent(context, StaysListActivity.class);
                // Opens the stays list with the HIDE_USEFUL_FUNCTIONALITY flag set.
                intent.putExtra(StaysListActivity.HIDE_USEFUL_FUNCTIONALITY, true);
            }

            if (tag.equals(TILE_TAG_SPG_PROGRAM_INFO)) {
                intent = new Intent(context, SPGProgramActivity.class);
            }

            if (tag.equals(TILE_TAG_DESTINATIONS)) {
                // Opens the program pager at page 5.
                intent = SPGProgramViewPagerActivity.newIntent(context, 5);
            }

            if (tag.equals(TILE_TAG_BRANDS)) {
                intent = new Intent(context, HotelDirectoryActivity.class);
            }

            // Both tags open MainTileActivity with the tag as type.
            if (tag.equals(TILE_TAG_SOCIAL_STATUS) || tag.equals(TILE_TAG_OFFERS)) {
                intent = getMainIntent(context, tag);
            }

        }

        return intent;
    }

    /**
     * Treats any non-empty stored user id as logged in.
     */
    private static boolean isLoggedIn(Context context) {
        String userId = UserTools.getUserId(context);

        if (!TextUtils.isEmpty(userId)) {
            // user logged in
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds all three entries but fills only the ones for the current locale: Chinese gets only
     * Weibo (type 5), every other locale gets Facebook (type 0) and Twitter (type 1). The locale
     * is checked twice, so both checks must agree for the filled objects to be the ones added.
     */
    public static Fragment getSPGSocialDrawer(Context context) {
        SocialInfo weibo_info = new SocialInfo();
        SocialInfo facebook_info = new SocialInfo();
        SocialInfo twitter_info = new SocialInfo();
        if (LocalizationTools.isChinese()) {
            weibo_info.setType(5);
            weibo_info.setTitle(context.getString(R.string.drawer_social_weibo_title), false);
            weibo_info.setText(context.getString(R.string.drawer_social_weibo_text));
            weibo_info.setUrl(context.getString(R.string.drawer_social_weibo_url));
        } else {
            facebook_info.setType(0);
            facebook_info.setTitle(context.getString(R.string.drawer_social_facebook_title), false);
            facebook_info.setText(context.getString(R.string.drawer_social_facebook_text));
            facebook_info.setUrl(context.getString(R.string.drawer_social_facebook_url));
            twitter_info.setType(1);
            twitter_info.setTitle(context.getString(R.string.drawer_social_twitter_title), false);
            twitter_info.setText(context.getString(R.string.drawer_social_twitter_text));
            twitter_info.setUrl(context.getString(R.string.drawer_social_twitter_url));
        }
        ArrayList<SocialInfo> info = new ArrayList<SocialInfo>();
        if (LocalizationTools.isChinese()) {
            info.add(weibo_info);
        }
        else {
            info.add(facebook_info);
            info.add(twitter_info);
        }
        // The fragment receives only the entries added for the locale, in the order added.
        return SocialFragment.newInstance(info);
    }
}
