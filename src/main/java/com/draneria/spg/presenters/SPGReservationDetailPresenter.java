/*
 * Fills a reservation detail screen from a UserReservation: a hotel header, a reservation summary,
 * action buttons, an alternate panel for SVO or complex bookings, and accordion sections for room
 * features, rate details, personal info, cancellation policy and terms. The flow starts either
 * from a confirmation number, which loads the reservation from the database asynchronously, or
 * from an object the caller already has. With smartLoad on and a database-origin object, a reload
 * through SPGReservationDetailSmartLoader runs alongside, and its result is handed to the caller
 * and drawn again through rePresent with smartLoad off, so at most one reload follows each smart
 * present. View references are cached once in holder objects, every present method is static and
 * keeps no state between calls, and user actions leave only through the Callbacks interface.
 */
package com.draneria.spg.presenters;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlator.tools.DebounceTools;
import com.torlator.tools.TelephonyTools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PaymentInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SPGRatePlan;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.mci.MciTools;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.view.AccordionItem;
import com.draneria.spg.view.LittleBigDate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.joda.time.DateTime;

/**
 * Static-only presenter: callers hold the holders and callbacks, and every call rewrites the views
 * from the reservation passed in, so calling again on the same holder redraws with newer data.
 */
public class SPGReservationDetailPresenter {
    /**
     * Status strings handed to SPGReservationDetailSmartLoader.loadFromAPI; present picks UPCOMING
     * or CANCELLED from the reservation status.
     */
    public static final String RESERVATION_STATUS_UPCOMING = "upcoming";
    public static final String RESERVATION_STATUS_PAST = "past";
    public static final String RESERVATION_STATUS_CANCELLED = "cancelled";

    /**
     * Placeholder state value that presentPersonalInfo leaves out of the address, so a customer
     * whose state is this value gets no ", --" after the city.
     */
    private static final String NO_STATE = "--";
    private static final String SVO_URL = "https://www.resort-club.example/contact-us/";
    /**
     * Fade-in length, in milliseconds, for the SPG info accordion item, passed to
     * ViewPropertyAnimator.setDuration.
     */
    private static int ANIMATION_DURATION = 300;

    /**
     * Outgoing events for the host screen. The click methods are fired from debounced listeners
     * set in present; onObjectUpdatedByPresenter receives each reservation the presenter obtains
     * itself, both from the database load and from the API reload, before that object is drawn.
     */
    public interface Callbacks {
        void onCallClick();
        void onInfoClick();
        void onMapClick();
        void onModifyReservationClick();
        void onCancelReservationClick();
        void onTermsAndDetailsClick();
        /**
         * Called before the matching redraw, so the caller already holds the object that the
         * screen shows when any later click callback arrives.
         */
        void onObjectUpdatedByPresenter(UserReservation reservation);
    }

    /**
     * Caches every view of the detail layout from one root. An id missing from the layout leaves
     * its field null, and the section holders are built only when the matching accordion item
     * exists, which is what lets the present methods skip sections a layout does not have.
     */
    public static class ViewHolder {
        protected ViewGroup mContents;
        protected ImageView mHotelImage;
        protected LinearLayout mHotelInfo;
        protected ImageView mHotelBrandIcon;
        protected TextView mHotelName;
        protected TextView mHotelAddress1;
        protected TextView mHotelAddress2;
        protected TextView mHotelAddress3;
        protected View mBtnMapLayout;
        protected View mBtnCallLayout;

        protected ViewGroup mMCILayout;

        protected ImageView mBtnMap;
        protected ImageView mBtnCall;
        protected ImageView mBtnInfo;

        protected TextView mReservationDescription;

        protected ViewGroup mCancelLayout;
        protected TextView mReservationCancelNum;
        protected TextView mReservationConfNum;
        protected LittleBigDate mReservationCheckInDate;
        protected LittleBigDate mReservationCheckOutDate;
        protected TextView mReservationRooms;
        protected TextView mReservationAdults;
        protected TextView mReservationChildren;
        protected TextView mReservationBedType;
        protected TextView mBtnModify;
        protected TextView mBtnCancel;
        protected View mTermsAndDetails;

        protected ViewGroup mUpperDetailsLayout;
        protected ViewGroup mLowerDetailsLayout;
        protected ViewGroup mSvoComplexLayout;

        protected TextView mSvoComplexHeading;
        protected TextView mSvoComplexMessage;
        protected View mBtnSvoComplex;

        protected ViewGroup mAccordionLayout;
        protected AccordionItem mRoomFeatures;
        protected AccordionItem mRateDetails;
        protected AccordionItem mPersonalInfo;
        protected AccordionItem mSPGInfo;
        protected AccordionItem mTNC;

        protected SPGReservationRoomFeaturesViewHolder mRoomFeaturesViewHolder;
        protected SPGReservationRateDetailViewHolder mRateDetailViewHolder;
        protected SPGReservationPersonalInfoViewHolder mPersonalInfoViewHolder;
        protected SPGReservationCancellationPolicyViewHolder mSPGInfoViewHolder;
        protected SPGReservationTermsAndConditionsViewHolder mTermsAndConditionsViewHolder;

        /**
         * A null root leaves every field null; getViews can be called later with a real root.
         */
        public ViewHolder(ViewGroup root) {
            if (root != null) {
                getViews(root);
            }
        }

        /**
         * Looks up all views by id under root. The accordion items are assigned before the needs
         * checks below, because those checks test exactly these fields; reordering would leave
         * every section holder null.
         */
        public void getViews(ViewGroup root) {
            mContents = (ViewGroup) root.findViewById(R.id.reservationPresenter_contents);
            mHotelImage = (ImageView) root.findViewById(R.id.reservationPresenter_hotel_image);
            mHotelInfo = (LinearLayout) root.findViewById(R.id.reservationPresenter_hotel_info);
            mHotelBrandIcon = (ImageView) root.findViewById(R.id.reservationPresenter_brand_icon);
            mHotelName = (TextView) root.findViewById(R.id.reservationPresenter_hotel_name);
            mHotelAddress1 = (TextView) root.findViewById(R.id.reservationPresenter_hotel_address1);
            mHotelAddress2 = (TextView) root.findViewById(R.id.reservationPresenter_hotel_address2);
            mHotelAddress3 = (TextView) root.findViewById(R.id.reservationPresenter_hotel_address3);

            mMCILayout = (ViewGroup) root.findViewById(R.id.reservationPresenter_mci_layout);

            mBtnMapLayout = root.findViewById(R.id.reservationPresenter_hotel_map_layout);
            mBtnCallLayout = root.findViewById(R.id.reservationPresenter_hotel_call_layout);
            mBtnMap = (ImageView) root.findViewById(R.id.reservationPresenter_hotel_map_btn);
            mBtnCall = (ImageView) root.findViewById(R.id.reservationPresenter_hotel_call_btn);
            mBtnInfo = (ImageView) root.findViewById(R.id.reservationPresenter_hotel_info_btn);
            mReservationDescription = (TextView) root.findViewById(R.id.reservationPresenter_reservation_description);
            mCancelLayout = (ViewGroup) root.findViewById(R.id.reservationPresenter_cancel_layout);
            mReservationCancelNum = (TextView) root.findViewById(R.id.reservationPresenter_reservation_cancel_num);
            mReservationConfNum = (TextView) root.findViewById(R.id.reservationPresenter_reservation_conf_num);
            mReservationCheckInDate = (LittleBigDate) root.findViewById(R.id.reservationPresenter_reservation_check_in);
            mReservationCheckOutDate = (LittleBigDate) root.findViewById(R.id.reservationPresenter_reservation_check_out);
            mReservationRooms = (TextView) root.findViewById(R.id.reservationPresenter_reservation_number_of_rooms);
            mReservationAdults = (TextView) root.findViewById(R.id.reservationPresenter_reservation_number_of_adults);
            mReservationChildren = (TextView) root.findViewById(R.id.reservationPresenter_reservation_number_of_children);
            mReservationBedType = (TextView) root.findViewById(R.id.reservationPresenter_reservation_bed_type);
            mBtnModify = (TextView) root.findViewById(R.id.reservationPresenter_modify_reservation);
            mBtnCancel = (TextView) root.findViewById(R.id.reservationPresenter_cancel_reservation);
            mTermsAndDetails = root.findViewById(R.id.reservationPresenter_terms_and_details);

            mUpperDetailsLayout = (ViewGroup) root.findViewById(R.id.reservationPresenter_reservation_details_upper);
            mLowerDetailsLayout = (ViewGroup) root.findViewById(R.id.reservationPresenter_reservation_details_lower);
            mSvoComplexLayout = (ViewGroup) root.findViewById(R.id.reservationPresenter_svo_complex_container);
            mSvoComplexHeading = (TextView) root.findViewById(R.id.reservationPresenter_heading_svo_complex);
            mSvoComplexMessage = (TextView) root.findViewById(R.id.reservationPresenter_txt_svo_complex);
            mBtnSvoComplex = root.findViewById(R.id.reservationPresenter_btn_svo_complex);

            mAccordionLayout = (ViewGroup) root.findViewById(R.id.reservationPresenter_accordion);
            mRoomFeatures = (AccordionItem) root.findViewById(R.id.reservationPresenter_room_features_accordion);
            mRateDetails = (AccordionItem) root.findViewById(R.id.reservationPresenter_rate_details_accordion);
            mPersonalInfo = (AccordionItem) root.findViewById(R.id.reservationPresenter_personal_info_accordion);
            mSPGInfo = (AccordionItem) root.findViewById(R.id.reservationPresenter_spg_info_accordion);
            mTNC = (AccordionItem) root.findViewById(R.id.reservationPresenter_terms_and_conditions_accordion);

            // Each section holder searches the same root for its own ids, so the section views
            // must live inside this root and not in a separate layout.
            if (needsRoomFeatures()) {
                mRoomFeaturesViewHolder = new SPGReservationRoomFeaturesViewHolder(root);
            }

            if (needsRateDetails()) {
                mRateDetailViewHolder = new SPGReservationRateDetailViewHolder(root);
            }

            if (needsPersonalInfo()) {
                mPersonalInfoViewHolder = new SPGReservationPersonalInfoViewHolder(root);
            }

            if (needsSPGInfo()) {
                mSPGInfoViewHolder = new SPGReservationCancellationPolicyViewHolder(root);
            }

            if (needsTermsAndConditions()) {
                mTermsAndConditionsViewHolder = new SPGReservationTermsAndConditionsViewHolder(root);
            }
        }

        /**
         * True only when the layout has the room features accordion item; present uses this to
         * decide whether to fill the section and set its icon.
         */
        public boolean needsRoomFeatures() {
            return mRoomFeatures != null;
        }

        public boolean needsRateDetails() {
            return mRateDetails != null;
        }

        public boolean needsPersonalInfo() {
            return mPersonalInfo != null;
        }

        public boolean needsSPGInfo() {
            return mSPGInfo != null;
        }

        public boolean needsTermsAndConditions() {
            return mTNC != null;
        }

        /**
         * Returns null when needsRoomFeatures was false at getViews time.
         */
        public SPGReservationRoomFeaturesViewHolder getRoomFeaturesViewHolder() {
            return mRoomFeaturesViewHolder;
        }

        public SPGReservationRateDetailViewHolder getRateDetailViewHolder() { return mRateDetailViewHolder; }

        public SPGReservationPersonalInfoViewHolder getPersonalInfoViewHolder() { return mPersonalInfoViewHolder; }

        public SPGReservationCancellationPolicyViewHolder getSPGInfoViewHolder() { return mSPGInfoViewHolder; }

        public SPGReservationTermsAndConditionsViewHolder getTermsAndConditionsViewHolder() { return mTermsAndConditionsViewHolder; }
    }

    /**
     * Holds the container that presentRoomFeatures empties and refills with one inflated row per
     * feature.
     */
    public static class SPGReservationRoomFeaturesViewHolder {
        LinearLayout mRoomFeaturesContainer;

        public SPGReservationRoomFeaturesViewHolder(ViewGroup root) {
            if (root != null) {
                getViews(root);
            }
        }

        public void getViews(ViewGroup root) {
            mRoomFeaturesContainer = (LinearLayout) root.findViewById(R.id.reservationPresenter_room_features);
        }
    }

    /**
     * Label and value views of the rate section. Unlike ViewHolder, the constructor calls getViews
     * without a null check, so root must be non-null.
     */
    public static class SPGReservationRateDetailViewHolder {

        protected TextView mRateName;
        protected TextView mLblRoomRate;
        protected TextView mRoomRate;
        protected TextView mLblCharges;
        protected TextView mCharges;
        protected TextView mLblTaxes;
        protected TextView mTaxes;
        protected TextView mLblTotal;
        protected TextView mTotal;
        protected TextView mLblStayTotal;
        protected TextView mStayTotal;

        /**
         * Looked up with the same id as ViewHolder.mTermsAndDetails, so both hold the same view
         * when it lies under root; presentRateDetails only recolors its text, while present sets
         * its click listener and enabled state.
         */
        protected Button mTermsAndDetails;

        public SPGReservationRateDetailViewHolder(ViewGroup root) {
            getViews(root);
        }

        public void getViews(ViewGroup root) {
            mRateName = (TextView) root.findViewById(R.id.reservationPresenter_rate_name);
            mLblRoomRate = (TextView) root.findViewById(R.id.reservationPresenter_lbl_room_rate);
            mRoomRate = (TextView) root.findViewById(R.id.reservationPresenter_room_rate);
            mLblCharges = (TextView) root.findViewById(R.id.reservationPresenter_lbl_charges);
            mCharges = (TextView) root.findViewById(R.id.reservationPresenter_charges);
            mLblTaxes = (TextView) root.findViewById(R.id.reservationPresenter_lbl_taxes);
            mTaxes = (TextView) root.findViewById(R.id.reservationPresenter_taxes);
            mLblTotal = (TextView) root.findViewById(R.id.reservationPresenter_lbl_total);
            mTotal= (TextView) root.findViewById(R.id.reservationPresenter_total);
            mLblStayTotal = (TextView) root.findViewById(R.id.reservationPresenter_lbl_stay_total);
            mStayTotal= (TextView) root.findViewById(R.id.reservationPresenter_stay_total);
            mTermsAndDetails = (Button) root.findViewById(R.id.reservationPresenter_terms_and_details);
        }
    }

    /**
     * Label and value pairs of the personal info section; presentPersonalInfo colors each label
     * and hides both views of a pair when the value is missing.
     */
    public static class SPGReservationPersonalInfoViewHolder {
        protected TextView mLblName;
        protected TextView mName;
        protected TextView mLblAddress;
        protected TextView mAddress;
        protected TextView mLblPhone;
        protected TextView mPhone;
        protected TextView mLblEmail;
        protected TextView mEmail;
        protected TextView mLblCreditCard;
        protected TextView mCreditCard;
        protected TextView mLblSpgNumber;
        protected TextView mSpgNumber;

        /**
         * Calls getViews directly, so root must be non-null.
         */
        public SPGReservationPersonalInfoViewHolder(ViewGroup root) {
            getViews(root);
        }

        public void getViews(ViewGroup root) {
            mLblName = (TextView) root.findViewById(R.id.reservationPresenter_lbl_name);
            mName = (TextView) root.findViewById(R.id.reservationPresenter_name);
            mLblAddress = (TextView) root.findViewById(R.id.reservationPresenter_lbl_address);
            mAddress= (TextView) root.findViewById(R.id.reservationPresenter_address);
            mLblPhone = (TextView) root.findViewById(R.id.reservationPresenter_lbl_phone);
            mPhone = (TextView) root.findViewById(R.id.reservationPresenter_phone);
            mLblEmail = (TextView) root.findViewById(R.id.reservationPresenter_lbl_email);
            mEmail = (TextView) root.findViewById(R.id.reservationPresenter_email);
            mLblCreditCard = (TextView) root.findViewById(R.id.reservationPresenter_lbl_credit_card);
            mCreditCard = (TextView) root.findViewById(R.id.reservationPresenter_credit_card);
            mLblSpgNumber = (TextView) root.findViewById(R.id.reservationPresenter_lbl_spg_number);
            mSpgNumber = (TextView) root.findViewById(R.id.reservationPresenter_spg_number);
        }
    }

    /**
     * Held in ViewHolder as mSPGInfoViewHolder; its one view receives the reservation's
     * cancellation policy text.
     */
    public static class SPGReservationCancellationPolicyViewHolder {
        protected TextView mPolicy;

        public SPGReservationCancellationPolicyViewHolder(ViewGroup root) {
            getViews(root);
        }

        public void getViews(ViewGroup root) {
            mPolicy = (TextView) root.findViewById(R.id.reservationPresenter_cancellation_policy);
        }
    }

    /**
     * Terms section views; presentTermsAndConditions toggles the free nights, cash and points and
     * deposit rows from the rate and fills the privacy notice link.
     */
    public static class SPGReservationTermsAndConditionsViewHolder {
        protected TextView mLblFreeNights;
        protected TextView mFreeNights;
        protected TextView mLblCashAndPoints;
        protected TextView mCashAndPoints;
        protected TextView mLblPlatinumUpgrade;
        protected TextView mPlatinumUpgrade;
        protected TextView mLblPrivacyNotice;
        protected TextView mPrivacyNotice;
        protected TextView mLblGtdDeposit;
        protected TextView mGtdDepositAmount;
        protected TextView mGtdDeposit;

        /**
         * Calls getViews directly, so root must be non-null.
         */
        public SPGReservationTermsAndConditionsViewHolder(ViewGroup root) {
            getViews(root);
        }

        public void getViews(ViewGroup root) {
            mLblFreeNights= (TextView) root.findViewById(R.id.reservationPresenter_lbl_free_nights);
            mFreeNights = (TextView) root.findViewById(R.id.reservationPresenter_free_nights);
            mLblCashAndPoints = (TextView) root.findViewById(R.id.reservationPresenter_lbl_cash_and_points);
            mCashAndPoints = (TextView) root.findViewById(R.id.reservationPresenter_cash_and_points);
            mLblPlatinumUpgrade = (TextView) root.findViewById(R.id.reservationPresenter_lbl_platinum_upgrade);
            mPlatinumUpgrade = (TextView) root.findViewById(R.id.reservationPresenter_platinum_upgrade);
            mLblPrivacyNotice = (TextView) root.findViewById(R.id.reservationPresenter_lbl_privacy_notice);
            mPrivacyNotice = (TextView) root.findViewById(R.id.reservationPresenter_privacy_notice);
            mLblGtdDeposit = (TextView) root.findViewById(R.id.reservationPresenter_lbl_gtd_deposit_policy);
            mGtdDepositAmount = (TextView) root.findViewById(R.id.reservationPresenter_gtd_deposit_amount);
            mGtdDeposit = (TextView) root.findViewById(R.id.reservationPresenter_gtd_deposit_policy);
        }
    }

    /**
     * Entry point by confirmation number. confNum is checked by ExceptionUtils.verifyArgument,
     * which is declared to throw NullArgumentException, before any query is built; drawing happens
     * later, when the database load calls back.
     */
    public static void present(final Context context, final ViewHolder holder, final Callbacks callbacks,
                               String confNum) throws ExceptionUtils.NullArgumentException {
        ExceptionUtils.verifyArgument(confNum, String.class);

        // Load the reservation with this confirmation number from the database
        String where = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + "=?";
        // The number is bound to the "?" placeholder of the where clause instead of being written
        // into the SQL text, so quotes inside it cannot change the query.
        String[] selectionArgs = new String[] { confNum };

        // On completion the loaded object goes to the caller first and is then drawn with
        // smartLoad true, so a database-origin reservation also triggers the API reload in the
        // next present.
        UserReservation.LoaderCallbacks cb = new UserReservation.LoaderCallbacks() {
            @Override
            public void onLoadComplete(UserReservation reservation) {
                //Pass object back up to the caller
                callbacks.onObjectUpdatedByPresenter(reservation);
                SPGReservationDetailPresenter.present(context, holder, callbacks, reservation, true);
            }
        };
        // Starts the asynchronous database query; nothing is drawn until cb.onLoadComplete runs.
        UserReservation.loadFromDatabase(context, cb, where, selectionArgs, null);
    }

    /**
     * Redraws an object without starting another reload, since smartLoad is false; the smart
     * loader callback uses this, which stops the reload from repeating itself.
     */
    public static void rePresent(final Context context, final ViewHolder holder, final Callbacks callbacks,
                                 UserReservation reservation) {

        present(context, holder, callbacks, reservation, false);
    }

    /**
     * Draws one reservation. It returns without touching any view when context, holder, callbacks
     * or the reservation is null. With smartLoad true and a database origin it starts the API
     * reload and then still draws the current object at once, so the database copy shows first and
     * is replaced when the reload returns.
     */
    public static void present(final Context context, final ViewHolder holder, final Callbacks callbacks,
                               final UserReservation reservation, final boolean smartLoad) {
        if (context == null || holder == null || callbacks == null) {
            return;
        }

        if (reservation == null) return;

        // equalsIgnoreCase is called on the literal, so a null origin gives false and no reload
        // starts.
        if (smartLoad && "originDatabase".equalsIgnoreCase(reservation.getOrigin()))
        {
            // Status mapping: a reservation status of 3 sends "cancelled"; any other value,
            // including a past stay, sends "upcoming". RESERVATION_STATUS_PAST is never chosen
            // here.
            String status = RESERVATION_STATUS_UPCOMING;
            if (reservation.getReservationStatus() == 3) {
                status = RESERVATION_STATUS_CANCELLED;
            }

            SPGReservationDetailSmartLoader.LoaderCallbacks cb = new SPGReservationDetailSmartLoader.LoaderCallbacks()
            {
                @Override
                public void onLoadComplete(UserReservation newReservation)
                {
                    // A null result leaves the screen as already drawn. For a non-null result, the
                    // old object's property and MCI status replace the reloaded ones whenever the
                    // old object has them, so the hotel header and keyless state stay the same
                    // across the reload.
                    if (newReservation != null) {
                        if (reservation.getProperty() != null) {
                            newReservation.setProperty(reservation.getProperty());
                        }
                        if (reservation.getMciStatus() != null) {
                            newReservation.setMciStatus(reservation.getMciStatus());
                        }

                        //Pass object back up to the caller
                        callbacks.onObjectUpdatedByPresenter(newReservation);

                        // Drawn with smartLoad off, so this reload cannot start another one.
                        SPGReservationDetailPresenter.rePresent(context, holder, callbacks, newReservation);
                    }
                }

                @Override
                public void onLoadError(
                        ArrayList<SimpleNetworkAgent.SimpleNetworkResult.Error> errors)
                {

                }
            };

            // Reloads by the reservation's own confirmation number, passing the status chosen
            // above.
            SPGReservationDetailSmartLoader.loadFromAPI(context, null, reservation.getConfirmationNumber(), cb, status);
        }

        // The property is read without a null check, so any reservation reaching this point must
        // carry one with a brand code; the theme built from it colors the buttons and section
        // icons below.
        SPGProperty property = reservation.getProperty();
        BrandTheme theme = BrandThemeFactory.getBrandTheme(property.getBrandCode());
        final int themeColor = theme.getBrandPrimaryColor(context);
        final Drawable selectableDrawable = theme.getSelectableBackground(context);

        // mAccordionLayout must already have a LayoutTransition, since the returned object is used
        // without a check. Only the transition types are adjusted here; the transition object
        // itself is kept as the layout has it.
        LayoutTransition transition = holder.mAccordionLayout.getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.disableTransitionType(LayoutTransition.APPEARING);
        transition.enableTransitionType(LayoutTransition.DISAPPEARING);
        // Removed accordion children start their disappear animation at once, as does the
        // siblings' CHANGE_DISAPPEARING move. APPEARING is off, so added children show
        // immediately.
        transition.getAnimator(LayoutTransition.DISAPPEARING).setStartDelay(0);
        transition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING).setStartDelay(0);

        // SVO and complex reservations swap the two detail blocks and the accordion for a single
        // message panel. The rest of present still runs afterwards, so the hidden views are filled
        // as well when there are rooms.
        if (reservation.isSvoResInd() || reservation.isComplex()) {
            PresenterTools.setVisibility(holder.mUpperDetailsLayout, View.GONE);
            PresenterTools.setVisibility(holder.mLowerDetailsLayout, View.GONE);
            PresenterTools.setVisibility(holder.mSvoComplexLayout, View.VISIBLE);
            PresenterTools.setVisibility(holder.mAccordionLayout, View.GONE);

            // SVO bookings get a fixed heading, message and a brand-styled button that opens the
            // vacation club address in the in-app web view.
            if (reservation.isSvoResInd()) {
                PresenterTools.setText(
                        holder.mSvoComplexHeading, context.getString(R.string.svo_reservation));
                PresenterTools.setText(
                        holder.mSvoComplexMessage,
                        context.getString(R.string.reservation_details_svo_message));
                PresenterTools.setBackgroundDrawable(
                        holder.mBtnSvoComplex, selectableDrawable);
                PresenterTools.setText(
                        (TextView) holder.mBtnSvoComplex,
                        context.getString(R.string.reservation_details_svo_button));
                PresenterTools.setVisibility(holder.mBtnSvoComplex, View.VISIBLE);

                // The address is read once while binding; the listener reuses that string on every
                // click.
                final String svoUrl =
                        context.getResources().getString(R.string.vacation_club_url);
                PresenterTools.setOnClickListener(
                        holder.mBtnSvoComplex,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(GenericWebViewActivity.createIntent(context, svoUrl));
                            }
                        });
            } else {
                // Complex bookings show the reservation's channel message and hide the button, so
                // this panel offers no action for them.
                PresenterTools.setText(
                        holder.mSvoComplexHeading,
                        context.getString(R.string.complex_reservation));
                PresenterTools.setText(
                        holder.mSvoComplexMessage, reservation.getChannelMsg());
                PresenterTools.setVisibility(holder.mBtnSvoComplex, View.GONE);
            }
        }

        // Everything below runs only when the reservation has at least one room. With zero rooms
        // the header, summary, buttons and accordion keep whatever they showed before, or their
        // layout defaults.
        if (reservation.getNumberOfRooms() > 0) {
            // Joda DateTime built from epoch milliseconds uses the default time zone, so the dates
            // shown follow the device zone.
            DateTime checkIn = new DateTime(reservation.getCheckInDateMillis());

            DateTime checkOut = new DateTime(reservation.getCheckOutDateMillis());

            PresenterTools.setVisibility(holder.mHotelInfo, View.VISIBLE);

            String url;
            // Prefers the HD bed image and falls back to the cover image when that string is null
            // or empty; both are paths that get the image base prepended.
            if (!TextUtils.isEmpty(property.getBedHd()))
            {
                url = property.getBedHd();
            }
            else {
                url = property.getCoverImage();
            }

            // Plain string concatenation with no separator added: a base ending in "/" and a path
            // "img/a.jpg" give the base followed directly by "img/a.jpg".
            url = UrlTools.getImageUrlBase(context) + url;
            PresenterTools.setImage(holder.mHotelImage, context, url);

            PresenterTools.setImage(holder.mHotelBrandIcon, context,
                    theme.getWhiteRedesignBrandIcon(false));

            String hotelFont = theme.getBrandFont();
            PresenterTools.setTypeface(holder.mHotelName, context, hotelFont);

            String hotelName = property.getName();
            // Only non-empty names are uppercased, and only when the brand asks for all caps;
            // toUpperCase uses the default locale.
            if (!TextUtils.isEmpty(hotelName) && theme.getBrandHotelAllCapsFlag()) {
                hotelName = hotelName.toUpperCase();
            }
            PresenterTools.setText(holder.mHotelName, hotelName);

            // The formatted address is split on newlines into at most three display lines.
            // StringTokenizer skips empty tokens, so "Street\n\nCity" gives two lines, and any
            // line after the third is dropped.
            String formattedAddress = property.formatAddress(2);
            StringTokenizer addressTokens = new StringTokenizer(formattedAddress, "\n");
            String fieldValue;
            // Lines one and two are only written when a token exists; the third line is also shown
            // or hidden so it never leaves an empty gap.
            if (addressTokens.hasMoreElements()) {
                fieldValue = addressTokens.nextToken();
                PresenterTools.setText(holder.mHotelAddress1, fieldValue);
            }

            if (addressTokens.hasMoreElements()) {
                fieldValue = addressTokens.nextToken();
                PresenterTools.setText(holder.mHotelAddress2, fieldValue);
            }

            if (addressTokens.hasMoreElements()) {
                fieldValue = addressTokens.nextToken();
                PresenterTools.setText(holder.mHotelAddress3, fieldValue);
                PresenterTools.setVisibility(holder.mHotelAddress3, View.VISIBLE);
            }
            else {
                PresenterTools.setVisibility(holder.mHotelAddress3, View.GONE);
            }

            // Shows or hides the keyless check-in block from the MCI status alone.
            updateKeyless(holder, reservation);

            // Each round button's image must be a LayerDrawable with a GradientDrawable layer
            // under theme_layer; the casts throw otherwise. Setting that layer's color paints the
            // button in the brand color.
            LayerDrawable mapDrawable = (LayerDrawable) holder.mBtnMap.getDrawable();
            GradientDrawable mapGradient = (GradientDrawable) mapDrawable.findDrawableByLayerId(
                    R.id.theme_layer);
            mapGradient.setColor(themeColor);

            // Without usable Google Play services the map button row is hidden and gets no
            // listener; otherwise the first click of a burst forwards to onMapClick.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                PresenterTools.setVisibility(holder.mBtnMapLayout, View.GONE);
            } else {
                PresenterTools.setOnClickListener(holder.mBtnMap, new DebounceTools.OnFirstClickListener() {
                    @Override
                    public void onFirstClick(View view) {
                        callbacks.onMapClick();
                    }
                });
            }

            LayerDrawable callDrawable = (LayerDrawable) holder.mBtnCall.getDrawable();
            GradientDrawable callGradient = (GradientDrawable) callDrawable.findDrawableByLayerId(
                    R.id.theme_layer);
            callGradient.setColor(themeColor);

            // The call row is hidden on devices that cannot place calls, but the listener is still
            // attached below.
            if (!TelephonyTools.canMakeCalls(context)) {
                PresenterTools.setVisibility(holder.mBtnCallLayout, View.GONE);
            }

            PresenterTools.setOnClickListener(holder.mBtnCall, new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View view) {
                    callbacks.onCallClick();
                }
            });

            // Same brand tint as the map and call buttons, for the info button.
            LayerDrawable infoDrawable = (LayerDrawable) holder.mBtnInfo.getDrawable();
            GradientDrawable infoGradient = (GradientDrawable) infoDrawable.findDrawableByLayerId(
                    R.id.theme_layer);
            infoGradient.setColor(themeColor);

            PresenterTools.setOnClickListener(holder.mBtnInfo, new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View view) {
                    callbacks.onInfoClick();
                }
            });

            // The reservation description text takes the brand color.
            PresenterTools.setTextColor(holder.mReservationDescription, themeColor);

            // The cancellation row is shown only for a non-empty cancellation number and hidden
            // otherwise, so a redraw after a change clears it correctly.
            if (!TextUtils.isEmpty(reservation.getCancellationNumber())) {
                PresenterTools.setText(holder.mReservationCancelNum, reservation.getCancellationNumber());
                PresenterTools.setVisibility(holder.mCancelLayout, View.VISIBLE);
            }
            else {
                PresenterTools.setVisibility(holder.mCancelLayout, View.GONE);
            }

            PresenterTools.setText(holder.mReservationConfNum, reservation.getConfirmationNumber());
            holder.mReservationCheckInDate.setDate(checkIn);
            holder.mReservationCheckOutDate.setDate(checkOut);
            // Counts are turned into text by concatenation with an empty string, e.g. 2 rooms
            // shows "2".
            PresenterTools.setText(holder.mReservationRooms, reservation.getNumberOfRooms() + "");
            PresenterTools.setText(holder.mReservationAdults, reservation.getNumberOfAdults() + "");
            PresenterTools.setText(holder.mReservationChildren, reservation.getNumberOfChildren() + "");
            PresenterTools.setText(holder.mReservationBedType, reservation.getBeddingType());

            // One icon is loaded, wrapped and mutated before tinting, so the tint stays on this
            // copy instead of changing the drawable other users of the resource get; the same copy
            // is then given to every accordion item below.
            Drawable expandCollapseIcon = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_white_24dp);
            Drawable themeExpandCollapseIcon = DrawableCompat.wrap(expandCollapseIcon).mutate();
            DrawableCompat.setTint(themeExpandCollapseIcon, themeColor);

            // Room features are filled only when the layout has that section.
            if (holder.needsRoomFeatures()) {
                holder.mRoomFeatures.setExpandCollapseIcon(themeExpandCollapseIcon);
                presentRoomFeatures(
                        context,
                        holder.getRoomFeaturesViewHolder(),
                        reservation,
                        smartLoad);
            }

            // Modify and cancel share the brand color as background and the brand's button text
            // color.
            int buttonColor = theme.getBrandButtonTextColor(context);

            PresenterTools.setBackgroundColor(holder.mBtnModify, themeColor);
            PresenterTools.setTextColor(holder.mBtnModify, buttonColor);

            PresenterTools.setOnClickListener(holder.mBtnModify, new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    callbacks.onModifyReservationClick();
                }
            });

            // The listener is attached either way; a disabled button does not deliver clicks, so
            // isModifyInd alone decides whether onModifyReservationClick can fire.
            PresenterTools.setEnabled(holder.mBtnModify, reservation.isModifyInd());

            PresenterTools.setBackgroundColor(holder.mBtnCancel, themeColor);
            PresenterTools.setTextColor(holder.mBtnCancel, buttonColor);

            PresenterTools.setOnClickListener(holder.mBtnCancel, new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    callbacks.onCancelReservationClick();
                }
            });

            // Cancel is disabled when the reservation does not allow cancelling or is already
            // cancelled (status 3). Each button is enabled again when its action is allowed.
            PresenterTools.setEnabled(holder.mBtnCancel, reservation.isCancelInd()
                    && reservation.getReservationStatus() != 3);

            // The terms button is enabled only when the reservation has a rate, the same condition
            // under which presentRateDetails fills the rate rows.
            PresenterTools.setOnClickListener(holder.mTermsAndDetails, new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    callbacks.onTermsAndDetailsClick();
                }
            });

            if (reservation.getRate() == null) {
                PresenterTools.setEnabled(holder.mTermsAndDetails, false);
            }
            else {
                PresenterTools.setEnabled(holder.mTermsAndDetails, true);
            }

            // The customer info may be null; presentPersonalInfo returns early in that case and
            // the SPG info item is not shown.
            CustomerInfo custInfo = reservation.getCustomerInfo();

            // Rate and terms sections get the property passed in, while personal info takes the
            // brand from the reservation.
            if (holder.needsRateDetails()) {
                holder.mRateDetails.setExpandCollapseIcon(themeExpandCollapseIcon);
                presentRateDetails(
                        context,
                        holder.getRateDetailViewHolder(),
                        reservation,
                        property,
                        smartLoad);
            }

            if (holder.needsPersonalInfo()) {
                holder.mPersonalInfo.setExpandCollapseIcon(themeExpandCollapseIcon);
                presentPersonalInfo(
                        context,
                        holder.getPersonalInfoViewHolder(),
                        reservation,
                        custInfo,
                        smartLoad);
            }

            // When the customer has no SPG number, the SPG info item keeps whatever visibility and
            // alpha it already had.
            if (holder.needsSPGInfo()) {
                // Fade the SPG info accordion item in only for members
                if ( custInfo != null && !TextUtils.isEmpty(custInfo.spgNumber) && holder.mSPGInfo != null)
                {
                    PresenterTools.setVisibility(holder.mSPGInfo, View.VISIBLE);
                    // The fade starts from the view's current alpha and ends fully opaque.
                    holder.mSPGInfo.animate().alpha(1f).setDuration(ANIMATION_DURATION);
                    holder.mSPGInfo.setExpandCollapseIcon(themeExpandCollapseIcon);
                    presentCancellationPolicy(
                            context,
                            holder.getSPGInfoViewHolder(),
                            reservation,
                            smartLoad);
                }
            }
            else {
                PresenterTools.setVisibility(holder.mSPGInfo, View.GONE);
            }

            if (holder.needsTermsAndConditions()) {
                holder.mTNC.setExpandCollapseIcon(themeExpandCollapseIcon);
                presentTermsAndConditions(
                        context,
                        holder.getTermsAndConditionsViewHolder(),
                        reservation,
                        property,
                        smartLoad);
            }
        }
    }

    /**
     * Hides the keyless block for a null or empty MCI status or one MciTools rejects, and shows it
     * otherwise. It reads only the holder and the reservation, so it can be run alone when the MCI
     * status changes.
     */
    public static void updateKeyless(ViewHolder holder, UserReservation reservation) {
        if (TextUtils.isEmpty(reservation.getMciStatus())
                || !MciTools.isStatusValid(reservation.getMciStatus())) {
            PresenterTools.setVisibility(holder.mMCILayout, View.GONE);
        } else {
            PresenterTools.setVisibility(holder.mMCILayout, View.VISIBLE);
        }
    }

    /**
     * Redraws the room features alone; smartLoad has no effect in presentRoomFeatures.
     */
    public static void rePresentRoomFeatures(final Context context,
                                             SPGReservationRoomFeaturesViewHolder holder, UserReservation reservation) {
        presentRoomFeatures(context, holder, reservation, false);
    }

    /**
     * The container is emptied first so a redraw does not stack rows on the old ones. Each feature
     * string becomes one inflated row, added in list order; inflating with attachToRoot false and
     * then calling addView gives the row the container's layout params. A null features object
     * leaves the container empty, but a non-null one must return a feature list.
     */
    public static void presentRoomFeatures(final Context context,
                                           SPGReservationRoomFeaturesViewHolder holder, UserReservation reservation, boolean smartLoad) {
        holder.mRoomFeaturesContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (reservation.getRoomFeatures() != null) {
            for (String feature : reservation.getRoomFeatures().getFeature()) {
                View itemRoomFeature = inflater.inflate(R.layout.item_room_feature, holder.mRoomFeaturesContainer, false);
                TextView roomFeature = (TextView) itemRoomFeature.findViewById(R.id.text_room_feature);
                roomFeature.setText(feature);
                holder.mRoomFeaturesContainer.addView(itemRoomFeature);
            }
        }
    }

    /**
     * Redraws the rate section alone, without reload logic.
     */
    public static void rePresentRateDetails(final Context context,
                                            SPGReservationRateDetailViewHolder holder, UserReservation reservation, SPGProperty property) {
        presentRateDetails(context, holder, reservation, property, false);
    }

    /**
     * Fills the rate section. Points use the default NumberFormat for grouping; money uses a
     * currency formatter for the usable locale with its symbol blanked, and the currency code is
     * written before each amount instead. The casts assume the currency formatter is a
     * DecimalFormat.
     */
    public static void presentRateDetails(final Context context,
                                          SPGReservationRateDetailViewHolder holder, UserReservation reservation, SPGProperty property, boolean smartLoad) {
        if (holder != null) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            NumberFormat formatter = NumberFormat.getCurrencyInstance(LocalizationTools.getUsableLocale());
            DecimalFormatSymbols symbols = ((DecimalFormat) formatter).getDecimalFormatSymbols();
            // With the symbol empty, a US currency formatter turns 1234.5 into "1,234.50" instead
            // of "$1,234.50", and "CAD " + that gives "CAD 1,234.50".
            symbols.setCurrencySymbol("");
            ((DecimalFormat) formatter).setDecimalFormatSymbols(symbols);

            SPGRate rate = null;

            // The rate name is written whenever a reservation is given, set to null text when it
            // has no rate plan, so a stale plan name is cleared.
            if (reservation != null) {
                rate = reservation.getRate();

                String description = null;
                SPGRatePlan ratePlan = reservation.getRatePlan();

                if (ratePlan != null)
                {
                    description = context.getString(R.string.stay_rate_description, ratePlan.getRatePlanName());
                }

                PresenterTools.setText(holder.mRateName, description);
            }

            // Without a rate every row below keeps its previous text and visibility.
            if (rate == null) {
                return;
            }

            // The theme is rebuilt from the property, so property must be non-null once a rate
            // exists.
            BrandTheme theme = BrandThemeFactory.getBrandTheme(property.getBrandCode());
            final int themeColor = theme.getBrandPrimaryColor(context);

            PresenterTools.setTextColor(holder.mTermsAndDetails, themeColor);

            StringBuilder builder = new StringBuilder(32);
            // Room Rate
            //   POINTS:  "100,000 Starpoints + Cad 50.25"
            //   CASH:  "CAD 450.25"
            if( rate.isAwardPricing() ) {
                // Award example: a before-tax display amount of 100000 with an award total of
                // 50.25 gives "100,000 " plus the points label, then " + " and the award currency,
                // a space and "50.25"; with no cash part only the points part is shown.
                builder.append(numberFormat.format(rate.getDisplayAmountBeforeTax()));
                builder.append(" ");
                builder.append(context.getString(R.string.rate_starpoints));
                if( rate.getAwardTotalAmount() > 0.0 ) {
                    builder.append( " + ");
                    builder.append(rate.getAwardCurrency());
                    builder.append(" ");
                    builder.append(formatter.format(rate.getAwardTotalAmount()));
                }
            } else {
                builder.append(rate.getDisplayCurrency());
                builder.append(" ");
                builder.append(formatter.format(rate.getDisplayAmountBeforeTax()));
            }
            PresenterTools.setText(holder.mRoomRate, builder.toString());

            // Charges
            if( rate.getRateFeeTotal() > 0.0 ) {
                PresenterTools.setVisibility(holder.mLblCharges, View.VISIBLE);
                PresenterTools.setVisibility(holder.mCharges, View.VISIBLE);
                PresenterTools.setText(holder.mCharges, rate.getCurrencyCode() + " "
                        + formatter.format(rate.getRateFeeTotal()));
            } else {
                PresenterTools.setVisibility(holder.mLblCharges, View.GONE);
                PresenterTools.setVisibility(holder.mCharges, View.GONE);
            }

            // Taxes
            if(( ! rate.isAwardPricing() || rate.getAwardTotalAmount() > 0.0 )
                    && rate.getRateTaxTotal() > 0.0 ) {
                PresenterTools.setVisibility(holder.mLblTaxes, View.VISIBLE);
                PresenterTools.setVisibility(holder.mTaxes, View.VISIBLE);
                PresenterTools.setText(holder.mTaxes, rate.getCurrencyCode() + " "
                        + formatter.format(rate.getRateTaxTotal()));
            } else {
                PresenterTools.setVisibility(holder.mLblTaxes, View.GONE);
                PresenterTools.setVisibility(holder.mTaxes, View.GONE);
            }

            // Estimated Total
            //   POINTS:  "123 Starpoints + Cad 456.78"
            //   CASH:    "CAD 456.78"
            builder = new StringBuilder(context.getString(R.string.stay_estimated_total));
            // Labels and values are built in two parallel builders, one line per row: every
            // newline added to the value side is matched by a newline on the label side. With a
            // cash part and excluded taxes, the labels read "total", blank, "excluded taxes" and
            // the values read points, "+ cash", "+ taxes", so each value lines up with its label.
            StringBuilder textBuilder = new StringBuilder(32);
            if( rate.isAwardPricing() ) {
                textBuilder.append(numberFormat.format(rate.getDisplayAmountAfterTax()));
                textBuilder.append(" ");
                textBuilder.append(context.getString(R.string.rate_starpoints));
                // The cash line and the excluded-tax line below it are only added when the award
                // has a cash part.
                if( rate.getAwardTotalAmountFromTotal() > 0.0 ) {
                    builder.append( "\n" );
                    textBuilder.append( "\n+ " );
                    textBuilder.append(rate.getAwardCurrency());
                    textBuilder.append(" ");
                    textBuilder.append(formatter.format(rate.getAwardTotalAmount()));
                    if( rate.getStayExcludedTaxes() > 0.0 ) {
                        builder.append("\n" + context.getString(R.string.rate_excluded_taxes));
                        textBuilder.append("\n+ " + rate.getAwardCurrency() + " " +
                                formatter.format(Double.valueOf(rate.getExcludedTaxes())));
                    }
                }
                // Excluded fees get their own row for any award rate with positive stay excluded
                // fees; the currency shown is the award currency when there is a cash part,
                // otherwise the rate's currency code.
                if( rate.getStayExcludedFees() > 0.0 ) {
                    builder.append("\n" + context.getString(R.string.rate_excluded_fees));
                    textBuilder.append("\n+ "
                            + ( rate.getAwardTotalAmountFromTotal() > 0.0 ? rate.getAwardCurrency()
                            : rate.getCurrencyCode() ) + " "
                            + formatter.format(Double.valueOf(rate.getExcludedFees())));
                }
            } else {
                // Cash rates show a single line: display currency, a space and the after-tax
                // amount.
                textBuilder.append(rate.getDisplayCurrency());
                textBuilder.append(" ");
                textBuilder.append(formatter.format(rate.getDisplayAmountAfterTax()));
            }
            PresenterTools.setText(holder.mLblTotal, builder.toString());
            PresenterTools.setText(holder.mTotal, textBuilder.toString());

            // Stay Total (same format as Estimated Total)
            builder = new StringBuilder(context.getString(R.string.stay_estimated_stay_total));
            // Same row layout as the estimated total, but built from the stay-level amounts:
            // after-tax stay amount, the award total from the total, and the stay excluded taxes
            // and fees.
            textBuilder = new StringBuilder(32);
            if( rate.isAwardPricing() ) {
                textBuilder.append(numberFormat.format(rate.getDisplayStayAfterTax()));
                textBuilder.append(" ");
                textBuilder.append(context.getString(R.string.rate_starpoints));
                if( rate.getAwardTotalAmountFromTotal() > 0.0 ) {
                    builder.append( "\n" );
                    textBuilder.append( "\n+ " );
                    textBuilder.append(rate.getAwardCurrency());
                    textBuilder.append(" ");
                    textBuilder.append(formatter.format(rate.getAwardTotalAmountFromTotal()));
                    if( rate.getStayExcludedTaxes() > 0.0 ) {
                        builder.append("\n" + context.getString(R.string.rate_excluded_taxes));
                        textBuilder.append("\n+ " + rate.getAwardCurrency() + " " +
                                formatter.format(Double.valueOf(rate.getStayExcludedTaxes())));
                    }
                }

                if( rate.getStayExcludedFees() > 0.0 ) {
                    builder.append("\n" + context.getString(R.string.rate_excluded_fees));
                    textBuilder.append("\n+ "
                            + ( rate.getAwardTotalAmountFromTotal() > 0.0 ? rate.getAwardCurrency()
                            : rate.getCurrencyCode() ) + " "
                            + formatter.format(Double.valueOf(rate.getStayExcludedFees())));
                }
            } else {
                textBuilder.append(rate.getDisplayCurrency());
                textBuilder.append(" ");
                textBuilder.append(formatter.format(rate.getDisplayStayAfterTax()));
            }

            // Label and value texts carry the same number of lines, so the two views stay aligned
            // row by row.
            PresenterTools.setText(holder.mLblStayTotal, builder.toString());
            PresenterTools.setText(holder.mStayTotal, textBuilder.toString());
        }
    }


    /**
     * Redraws the personal info section alone, without reload logic.
     */
    public static void rePresentPersonalInfo(final Context context,
                                             SPGReservationPersonalInfoViewHolder holder, UserReservation reservation, CustomerInfo customer) {
        presentPersonalInfo(context, holder, reservation, customer, false);
    }

    /**
     * Returns without changes when the reservation, customer or holder is null. The brand comes
     * from the reservation's own brand code rather than from a property, and every label is tinted
     * with it.
     */
    public static void presentPersonalInfo(final Context context,
                                           SPGReservationPersonalInfoViewHolder holder, UserReservation reservation, CustomerInfo customer, boolean smartLoad) {
        if (reservation == null || customer == null || holder == null) {
            return;
        }

        BrandTheme theme = BrandThemeFactory.getBrandTheme(reservation.getBrandCode());
        final int themeColor = theme.getBrandPrimaryColor(context);

        PresenterTools.setTextColor(holder.mLblName, themeColor);
        PresenterTools.setTextColor(holder.mLblAddress, themeColor);
        PresenterTools.setTextColor(holder.mLblPhone, themeColor);
        PresenterTools.setTextColor(holder.mLblEmail, themeColor);
        PresenterTools.setTextColor(holder.mLblCreditCard, themeColor);
        PresenterTools.setTextColor(holder.mLblSpgNumber, themeColor);

        // Middle and last names are added with a leading space only when non-empty: first "A",
        // empty middle and last "B" give "A B".
        StringBuilder name = new StringBuilder(64);
        name.append(customer.nameFirst);

        if (!TextUtils.isEmpty(customer.nameMiddle)) {
            name.append(" ").append(customer.nameMiddle);
        }

        if (!TextUtils.isEmpty(customer.nameLast)) {
            name.append(" ").append(customer.nameLast);
        }

        PresenterTools.setText(holder.mName, name.toString());

        // Builds a multi-line address. Example: address1 "1 Main St", empty address2, city
        // "Springfield", state "--", zip "12345", country "US" give "1 Main St" on the first line
        // and "Springfield 12345, US" on the second; the placeholder state is skipped.
        StringBuilder address = new StringBuilder(64);
        if (!TextUtils.isEmpty(customer.address1)) {
            address.append(customer.address1).append("\n");
        }
        if (!TextUtils.isEmpty(customer.address2)) {
            address.append(customer.address2).append("\n");
        }
        address.append(customer.city);
        if (!TextUtils.isEmpty(customer.state) && !TextUtils.equals(customer.state, NO_STATE)) {
            address.append(", ").append(customer.state);
        }
        if (!TextUtils.isEmpty(customer.zip)) {
            address.append(" ").append(customer.zip);
        }
        if (!TextUtils.isEmpty(customer.country)) {
            address.append(", ").append(customer.country);
        }

        PresenterTools.setText(holder.mAddress, address.toString());

        // Phone and email rows are shown with their value or hidden as a pair, so a redraw without
        // the value removes the old one.
        PhoneNumber phoneNumber = customer.telephone;

        if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber.getValue())) {
            PresenterTools.setVisibility(holder.mLblPhone, View.VISIBLE);
            PresenterTools.setVisibility(holder.mPhone, View.VISIBLE);
            PresenterTools.setText(holder.mPhone, phoneNumber.getValue());
        } else {
            PresenterTools.setVisibility(holder.mLblPhone, View.GONE);
            PresenterTools.setVisibility(holder.mPhone, View.GONE);
        }

        if (!TextUtils.isEmpty(customer.email1)) {
            PresenterTools.setVisibility(holder.mLblEmail, View.VISIBLE);
            PresenterTools.setVisibility(holder.mEmail, View.VISIBLE);
            PresenterTools.setText(holder.mEmail, customer.email1);
        } else {
            PresenterTools.setVisibility(holder.mLblEmail, View.GONE);
            PresenterTools.setVisibility(holder.mEmail, View.GONE);
        }

        // Shows the card type and the last four characters of the number, e.g. a number ending
        // "98765" shows "8765". The number must be at least four characters long, since substring
        // would throw otherwise.
        PaymentInfo paymentInfo = reservation.getPaymentInfo();
        if (paymentInfo != null) {
            PresenterTools.setVisibility(holder.mLblCreditCard, View.VISIBLE);
            PresenterTools.setVisibility(holder.mCreditCard, View.VISIBLE);
            String number = paymentInfo.getNumber().substring(paymentInfo.getNumber().length() - 4);
            PresenterTools.setText(holder.mCreditCard, context.getString(R.string.reservation_cc_type_and_number,
                    paymentInfo.getType(), number));
        }
        else
        {
            PresenterTools.setVisibility(holder.mLblCreditCard, View.GONE);
            PresenterTools.setVisibility(holder.mCreditCard, View.GONE);
        }

        // The SPG number row follows the same show-or-hide rule as phone and email.
        if (!TextUtils.isEmpty(customer.spgNumber)) {
            PresenterTools.setVisibility(holder.mLblSpgNumber, View.VISIBLE);
            PresenterTools.setVisibility(holder.mSpgNumber, View.VISIBLE);
            PresenterTools.setText(holder.mSpgNumber, customer.spgNumber);
        } else {
            PresenterTools.setVisibility(holder.mLblSpgNumber, View.GONE);
            PresenterTools.setVisibility(holder.mSpgNumber, View.GONE);
        }
    }

    /**
     * Redraws the cancellation policy alone, without reload logic.
     */
    public static void
    rePresentCancellationPolicy(final Context context,
                                SPGReservationCancellationPolicyViewHolder holder, UserReservation reservation) {
        presentCancellationPolicy(context, holder, reservation, false);
    }

    /**
     * Writes the reservation's cancellation policy description when both holder and reservation
     * are given; otherwise nothing changes.
     */
    public static void
    presentCancellationPolicy(final Context context,
                              SPGReservationCancellationPolicyViewHolder holder, UserReservation reservation, boolean smartLoad) {
        if (holder != null && reservation != null) {
            PresenterTools.setText(holder.mPolicy, reservation.getCancelPolicyDescription());
        }
    }

    /**
     * Redraws the terms section alone, without reload logic.
     */
    public static void
    rePresentTermsAndConditions(final Context context,
                                SPGReservationTermsAndConditionsViewHolder holder, UserReservation reservation, SPGProperty property) {
        presentTermsAndConditions(context, holder, reservation, property, false);
    }

    /**
     * Fills the terms section when holder and reservation are given. The property is read without
     * a check for the brand color, so it must be non-null. Each label is tinted, then rows are
     * shown or hidden from the rate.
     */
    public static void
    presentTermsAndConditions(final Context context,
                              SPGReservationTermsAndConditionsViewHolder holder, UserReservation reservation, SPGProperty property, boolean smartLoad) {
        if (holder != null && reservation != null) {
            BrandTheme theme = BrandThemeFactory.getBrandTheme(property.getBrandCode());
            final int themeColor = theme.getBrandPrimaryColor(context);

            PresenterTools.setTextColor(holder.mLblFreeNights, themeColor);
            PresenterTools.setTextColor(holder.mLblCashAndPoints, themeColor);
            PresenterTools.setTextColor(holder.mLblPlatinumUpgrade, themeColor);
            PresenterTools.setTextColor(holder.mLblPrivacyNotice, themeColor);
            PresenterTools.setTextColor(holder.mLblGtdDeposit, themeColor);

            // The privacy notice keeps its full text with only the link phrase underlined; the
            // whole text view opens the notice address on click.
            linkifyPartialText(holder.mPrivacyNotice,
                    context.getString(R.string.preferences_privacy_notice),
                    context.getString(R.string.preferences_privacy_notice_link),
                    context.getString(R.string.preferences_privacy_notice_url));

            SPGRate rate = reservation.getRate();

            // Free nights terms appear only for award pricing, and cash and points terms only for
            // points and cash rates; with no rate both pairs are hidden.
            if( rate != null && rate.isAwardPricing() ) {
                PresenterTools.setVisibility( holder.mLblFreeNights, View.VISIBLE );
                PresenterTools.setVisibility( holder.mFreeNights, View.VISIBLE );
            } else {
                PresenterTools.setVisibility( holder.mLblFreeNights, View.GONE );
                PresenterTools.setVisibility( holder.mFreeNights, View.GONE );
            }

            if( rate != null && rate.isPointsAndCash() ) {
                PresenterTools.setVisibility( holder.mLblCashAndPoints, View.VISIBLE );
                PresenterTools.setVisibility( holder.mCashAndPoints, View.VISIBLE );
            } else {
                PresenterTools.setVisibility( holder.mLblCashAndPoints, View.GONE );
                PresenterTools.setVisibility( holder.mCashAndPoints, View.GONE );
            }

            // TODO: Add in Platinum Upgrade information.

            PresenterTools.setVisibility(holder.mGtdDepositAmount, rate != null ? View.VISIBLE : View.GONE);
            // The deposit text is the rate's deposit policy, or the generic "card required" string
            // when that policy is null or empty; only the amount view is toggled, and its label
            // and the second deposit view keep their state.
            if (rate != null) {
                String policy = rate.getDepositPolicy();
                if (!TextUtils.isEmpty(policy)) {
                    PresenterTools.setText(holder.mGtdDepositAmount, policy);
                }
                else {
                    PresenterTools.setText(holder.mGtdDepositAmount,
                            context.getString(R.string.reservation_cc_required));
                }
            }
        }
    }

    /**
     * Underlines subString within fullString through StringTools, passing the styled attribute
     * brandTextColorDark read from the view's theme, and makes the whole view open urlString when
     * tapped, not only the underlined part.
     */
    private static void linkifyPartialText(
            final TextView textView,
            String fullString,
            String subString,
            final String urlString) {

        TypedArray a = textView.getContext().getTheme().obtainStyledAttributes(
                new int[] {R.attr.brandTextColorDark});

        SpannableString ss = StringTools.
                convertPartialTextToUnderlined(fullString, subString,
                        textView.getContext(), a);

        // SPANNABLE keeps the spans applied by StringTools when the text is stored in the view.
        textView.setText(ss, TextView.BufferType.SPANNABLE);

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SPGReservationDetailPresenter.launchUrl(textView.getContext(), urlString);
            }
        });

    }

    /**
     * Opens the address with an ACTION_VIEW intent on whatever app handles it; startActivity
     * throws ActivityNotFoundException when no installed app can.
     */
    private static void launchUrl(Context context, String urlString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        context.startActivity(intent);

    }
}
