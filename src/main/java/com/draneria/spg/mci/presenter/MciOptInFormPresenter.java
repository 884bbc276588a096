/*
 * Fills a check-in opt-in form from an MciFormData. bindForm resolves the brand's colors and fonts
 * into presenter fields, then passes each section's view holder to a private binder that sets
 * text, spinners and switches and attaches listeners. The view holders only look up child views by
 * id under one root, and FormViewHolder builds all six section holders from that same root. Each
 * user change goes to the caller through FormListener, and several sections also report their
 * starting value during binding, so the caller can track the form's state without reading views.
 * The public error methods are for the caller after validation. bindForm must run before any of
 * them, because the section binders read the color and typeface fields it sets.
 */
package com.draneria.spg.mci.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.LocaleUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.GenericWebViewActivity;
import com.draneria.spg.common.brand.BrandInfo;
import com.draneria.spg.common.brand.BrandLookup;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.util.FontUtils;
import com.draneria.spg.common.util.SpannableUtils;
import com.draneria.spg.common.view.LittleBigDate;
import com.draneria.spg.common.view.LockableScrollView;
import com.draneria.spg.common.view.SPGSpinner;
import com.draneria.spg.mci.adapter.ArrivalInfoAdapter;
import com.draneria.spg.mci.adapter.DepartureAdapter;
import com.draneria.spg.mci.adapter.EmailAdapter;
import com.draneria.spg.mci.adapter.GiftChoiceAdapter;
import com.draneria.spg.mci.adapter.PaymentAdapter;
import com.draneria.spg.mci.model.MciArrivalInfo;
import com.draneria.spg.mci.model.MciDepartureInfo;
import com.draneria.spg.mci.model.MciEmail;
import com.draneria.spg.mci.model.MciGiftChoice;
import com.draneria.spg.mci.model.MciPayment;
import com.draneria.spg.mci.model.mci_form_data.MciFormData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MciOptInFormPresenter {
    /**
     * Set on each bindForm call and later applied to the payment and keyless radio buttons, so
     * those binders depend on bindForm having set it first.
     */
    Typeface regularTypeface;
    /**
     * Stays null when the brand gives no font resource id greater than zero; the hotel name view
     * is then handed a null typeface.
     */
    Typeface hotelNameTypeface = null;

    // Colors
    int brandColor;
    /**
     * Not read during binding itself: NotUnderlinedUrlSpan reads it each time a link is drawn, so
     * it must hold the brand's link color before the linked text is shown.
     */
    int linkColor;
    /**
     * Tint applied behind section headers; bindForm assigns it before calling any section binder
     * that reads it.
     */
    int headerColor;
    /**
     * Text color for the submit button only; the button's tint comes from brandColor.
     */
    int buttonColor;

    /**
     * Sets no state; the color and typeface fields stay at their defaults until bindForm fills
     * them.
     */
    public MciOptInFormPresenter () { }

    // ViewHolders
    public static class KeylessViewHolder {
        /**
         * Root the ids are searched under; every holder below binds against the whole form root
         * rather than a section-specific container.
         */
        ViewGroup rootView;
        LinearLayout wrapper;
        TextView headerText;
        TextView descriptionText;
        TextView errorText;
        RadioButton radioButton;

        /**
         * Binds immediately, so the root must already hold the keyless views when the holder is
         * built.
         */
        public KeylessViewHolder( ViewGroup root ) { bindViews(root); }

        public void bindViews(ViewGroup root) {
            rootView = root;
            wrapper = (LinearLayout) rootView.findViewById(R.id.mci_keyless_wrapper);
            headerText = (TextView) rootView.findViewById(R.id.mci_keyless_header);
            descriptionText = (TextView) rootView.findViewById(R.id.mci_keyless_description);
            errorText = (TextView) rootView.findViewById(R.id.mci_keyless_error);
            radioButton = (RadioButton) rootView.findViewById(R.id.mci_keyless_radio);
        }
    }

    public static class EmailViewHolder {
        ViewGroup rootView;
        /**
         * Its entries are the guest's email addresses followed by one final add-new entry; see
         * bindEmailSection.
         */
        SPGSpinner spinner;
        LinearLayout headerWrapper;
        TextView errorText;
        /**
         * Shown only while the spinner's last (add-new) entry is selected.
         */
        EditText addNewEmailInput;
        LinearLayout addNewEmailWrapper;
        /**
         * Turning this off disables and fades the spinner and the new-email input through
         * setEmailSectionEnabled.
         */
        SwitchCompat folioSwitch;
        TextView headerTitleText;
        TextView headerSubtitleText;

        public EmailViewHolder(ViewGroup root) {bindViews(root);}

        /**
         * Only accessor in the holder; bindEmailSection uses it to preset the switch to checked.
         */
        public SwitchCompat getFolioSwitch() { return folioSwitch; }

        public void bindViews(ViewGroup root) {
            rootView = root;
            spinner = (SPGSpinner) rootView.findViewById(R.id.mci_email_spinner);
            headerWrapper = (LinearLayout) rootView.findViewById(R.id.mci_email_header);
            addNewEmailWrapper = (LinearLayout) rootView.findViewById(R.id.mci_add_new_email_wrapper);
            errorText = (TextView) rootView.findViewById(R.id.mci_email_error);
            addNewEmailInput = (EditText) rootView.findViewById(R.id.mci_email_add_new_email);
            headerTitleText = (TextView) rootView.findViewById(R.id.mci_email_header_text);
            headerSubtitleText = (TextView) rootView.findViewById(R.id.mci_email_header_subtext);
            folioSwitch = (SwitchCompat) rootView.findViewById(R.id.mci_email_folio_switch);
        }
    }

    public static class StayPreferenceViewHolder {
        ViewGroup rootView;
        LinearLayout wrapper;
        LinearLayout greenChoiceWrapper;
        LinearLayout giftWrapper;
        TextView headerText;
        TextView descriptionText;
        TextView greenChoiceTitle;
        TextView greenChoiceBody;
        TextView errorText;
        SPGSpinner giftSpinner;
        SwitchCompat greenChoiceSwitch;
        /**
         * Shown only when both the gift area and the green-choice area are visible.
         */
        View sectionDivider;

        public StayPreferenceViewHolder( ViewGroup root ) { bindViews(root); }

        public void bindViews(ViewGroup root) {
            rootView = root;
            wrapper = (LinearLayout) rootView.findViewById(R.id.mci_stay_preference_wrapper);
            headerText = (TextView) rootView.findViewById(R.id.mci_stay_preference_header);
            descriptionText = (TextView) rootView.findViewById(R.id.mci_stay_preference_description);
            greenChoiceTitle = (TextView) rootView.findViewById(R.id.mci_stay_preference_green_chioce_title);
            greenChoiceBody = (TextView) rootView.findViewById(R.id.mci_stay_preference_green_chioce_body);
            errorText = (TextView) rootView.findViewById(R.id.mci_stay_preference_error);
            giftSpinner = (SPGSpinner) rootView.findViewById(R.id.mci_stay_preference_gift_spinner);
            giftWrapper = (LinearLayout) rootView.findViewById(R.id.mci_stay_preference_gift_wrapper);
            greenChoiceSwitch = (SwitchCompat) rootView.findViewById(R.id.mci_stay_preference_green_chioce_switch);
            greenChoiceWrapper = (LinearLayout) rootView.findViewById(R.id.mci_stay_preference_green_choice_wrapper);
            sectionDivider = (View) rootView.findViewById(R.id.mci_stay_preference_section_divider);
        }
    }

    public static class PaymentViewHolder {
        ViewGroup rootView;
        LinearLayout wrapper;
        TextView headerText;
        TextView errorText;
        SPGSpinner paymentSpinner;
        /**
         * Starts unchecked on each bind; checking it hides the payment error text.
         */
        RadioButton radioButton;

        public PaymentViewHolder(ViewGroup root) { bindViews(root); }

        public void bindViews(ViewGroup root) {
            rootView = root;
            wrapper = (LinearLayout) rootView.findViewById(R.id.mci_payment_wrapper);
            headerText = (TextView) rootView.findViewById(R.id.mci_payment_header);
            errorText = (TextView) rootView.findViewById(R.id.mci_payment_error);
            paymentSpinner = (SPGSpinner) rootView.findViewById(R.id.mci_payment_spinner);
            radioButton = (RadioButton) rootView.findViewById(R.id.mci_payment_radio);
        }
    }

    public static class ArrivalDepartureViewHolder {
        ViewGroup rootView;
        LinearLayout wrapper;
        TextView descriptionText;
        TextView headerTitleText;
        SPGSpinner checkInSpinner;
        SPGSpinner checkOutSpinner;
        TextView arrivalTimeText;
        TextView departureTimeText;
        /**
         * Shown with the two spinners while the stay is not yet approved.
         */
        LinearLayout spinnerContainer;
        /**
         * Shown with the plain arrival and departure times once the stay is approved; the spinners
         * are hidden then.
         */
        LinearLayout textContainer;

        public ArrivalDepartureViewHolder(ViewGroup root) { bindViews(root); }

        public void bindViews(ViewGroup root) {
            rootView = root;
            wrapper = (LinearLayout) rootView.findViewById(R.id.mci_arrival_departure_wrapper);
            descriptionText = (TextView) rootView.findViewById(R.id.mci_checkin_checkout_description);
            headerTitleText = (TextView) rootView.findViewById(R.id.mci_checkin_checkout_header_title);
            checkInSpinner = (SPGSpinner) rootView.findViewById(R.id.mci_check_in_spinner);
            checkOutSpinner = (SPGSpinner) rootView.findViewById(R.id.mci_check_out_spinner);
            arrivalTimeText = (TextView) rootView.findViewById(R.id.mci_checkin_checkout_arrival_time);
            departureTimeText = (TextView) rootView.findViewById(R.id.mci_checkin_checkout_departure_time);
            spinnerContainer = (LinearLayout) rootView.findViewById(R.id.spinner_container);
            textContainer = (LinearLayout) rootView.findViewById(R.id.text_container);
        }
    }

    public static class HotelHeaderViewHolder {
        ViewGroup rootView;
        ImageView brandLogo;
        TextView hotelNameText;
        /**
         * Receives a DateTime built in UTC by bindHotelHeader.
         */
        LittleBigDate arrivalDate;
        LittleBigDate departureDate;
        TextView helloText;
        TextView introMessageText;

        public HotelHeaderViewHolder(ViewGroup root) {bindViews(root);}

        public void bindViews(ViewGroup root) {
            rootView = root;
            brandLogo = (ImageView) rootView.findViewById(R.id.mci_hotel_brand_logo);
            hotelNameText = (TextView) rootView.findViewById(R.id.mci_hotel_name);
            arrivalDate = (LittleBigDate) rootView.findViewById(R.id.mci_arrival_date);
            departureDate = (LittleBigDate) rootView.findViewById(R.id.mci_departure_date);
            helloText = (TextView) rootView.findViewById(R.id.mci_hello);
            introMessageText = (TextView) rootView.findViewById(R.id.mci_into_message);
        }
    }

    public static class FormViewHolder {
        ViewGroup rootView;
        LockableScrollView scrollView;
        Button submitButton;
        HotelHeaderViewHolder hotelHeader;
        ArrivalDepartureViewHolder arrivalDeparture;
        PaymentViewHolder paymentSection;
        StayPreferenceViewHolder stayPreference;
        EmailViewHolder emailSection;
        KeylessViewHolder keylessSection;

        public FormViewHolder( ViewGroup root ) { bindViews(root); }

        /**
         * Looks up the submit button and scroll wrapper, then builds every section holder on the
         * same root, so all section ids must be present in this one view tree.
         */
        public void bindViews(ViewGroup root) {
            rootView = root;
            submitButton = (Button) rootView.findViewById(R.id.submit_button);
            scrollView = (LockableScrollView) rootView.findViewById(R.id.mci_check_in_form_wrapper);
            hotelHeader = new HotelHeaderViewHolder(rootView);
            arrivalDeparture = new ArrivalDepartureViewHolder(rootView);
            paymentSection = new PaymentViewHolder(rootView);
            stayPreference = new StayPreferenceViewHolder(rootView);
            emailSection = new EmailViewHolder(rootView);
            keylessSection = new KeylessViewHolder(rootView);
        }
    }

    // Listener
    public interface FormListener {
        /**
         * Callbacks through which the presenter reports each form choice. bindForm also calls
         * several of them once with the bound starting values, so the receiver begins with the
         * form's defaults, not only with later user changes.
         */
        void onSubmitClicked();
        /**
         * Receives a spinner position, or -1 when no payment is marked selected; see
         * bindPaymentSection.
         */
        void onPaymentSelected( int position );
        void onEmailFolioChecked( Boolean isChecked );
        void onArrivalTimeSelected(String arrivalTime);
        /**
         * The late-checkout flag is taken from the chosen departure entry, or from the first
         * departure entry once the stay is approved.
         */
        void onDepartureSelected(String departureTime, boolean isLateCheckOut);
        void onKeylessChecked( boolean isChecked );
        /**
         * Receives the index into the gift choice list, not the spinner position: the multi-gift
         * spinner's placeholder maps to -1.
         */
        void onGiftSelected( int position );
        /**
         * Receives an empty string when the guest has no stored emails, and the typed text while
         * the add-new entry is chosen.
         */
        void onEmailSelected( String emailAddress );
        void onPaymentChecked( boolean isChecked );
        void onGreenChoiceChecked( boolean isChecked );
    }

    /**
     * Binds the whole form.
     */
    public void bindForm( Context context, FormListener listener, FormViewHolder formViewHolder, int stage, MciFormData mciFormData ) {
        // Final copies so the anonymous listeners below can capture them.
        final FormListener listenerCallback = listener;
        final FormViewHolder viewHolder = formViewHolder;
        final MciFormData formData = mciFormData;

        // The brand comes from the property's brand code; every color and font below is derived
        // from this one lookup.
        BrandInfo brandInfo = BrandLookup.getBrandInfo( formData.getPropertyDetails().getBrandCode() );
        regularTypeface = FontUtils.getRegularTypeface(context);

        brandColor = ( brandInfo.getBrandColor(context) != 0 ) ? brandInfo.getBrandColor(context) : 0;
        buttonColor = brandInfo.getButtonColor(context);
        // Example: a brand font id of 0 or less gives a null typeface, and the hotel name view is
        // given null.
        hotelNameTypeface = brandInfo.getFontResId() > 0 ? ResourcesCompat.getFont(context, brandInfo.getFontResId()) : null;
        linkColor = ( brandInfo.getLinkColor(context) != 0 ) ? brandInfo.getLinkColor(context) : 0;

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerCallback != null) {
                    listenerCallback.onSubmitClicked();
                }
            }
        };

        // The submit button is tinted with the brand color while its text uses the separate button
        // color.
        ViewUtils.setTint( (View) viewHolder.submitButton, brandColor );
        ViewUtils.setTextColor( viewHolder.submitButton, buttonColor );

        // Makes the button and scroll wrapper visible here; the section wrappers are made visible
        // later by their own binders.
        ViewUtils.setVisibility(View.VISIBLE, viewHolder.submitButton, viewHolder.scrollView);
        ViewUtils.setOnClickListener(viewHolder.submitButton, buttonListener);

        // Assigned before the header and section binders below, all of which read it for their
        // header tint.
        headerColor = ( brandInfo.getHeaderColor(context) != 0 ) ? brandInfo.getHeaderColor(context) : 0;
        bindHotelHeader(context, viewHolder.hotelHeader, formData, brandInfo );

        // The section is bound only when both lists have items; its binder casts the spinners'
        // selected items, which needs at least one entry in each spinner.
        if (!formData.getArrivals().isEmpty() && !formData.getDepartures().isEmpty() ) {
            bindArrivalDeparture(listenerCallback, context, viewHolder.arrivalDeparture, formData);
        }

        // Always bound; the binder itself leaves the section hidden when there are no gifts and no
        // green choice.
        bindStayPreferenceSection(listenerCallback, context, viewHolder.stayPreference, formData);

        // Payment appears only at stage 2; for any other stage its wrapper keeps its layout
        // visibility and no payment callbacks are made.
        if (stage == 2) {
            ViewUtils.setVisibility(View.VISIBLE, viewHolder.paymentSection.wrapper);
            bindPaymentSection(listenerCallback, context, viewHolder.paymentSection, formData);
        }

        // Skipped for a null list, because bindEmailSection loops over the list directly; an empty
        // list is still bound and gives a spinner with only the add-new entry.
        if (formData.getEmails() != null) {
            bindEmailSection(listenerCallback, context, viewHolder.emailSection, formData);
        }

        // Keyless opt-in is also stage 2 only; it is bound after the email section.
        if (stage == 2) {
            ViewUtils.setVisibility(View.VISIBLE, viewHolder.keylessSection.wrapper);
            bindKeylessSection(listenerCallback, context, viewHolder.keylessSection, formData);
        }
    }

    /**
     * Binds the hotel header.
     */
    private void bindHotelHeader(Context context, HotelHeaderViewHolder viewHolder, MciFormData formData, BrandInfo brandInfo) {
        int brandImage;
        brandImage = brandInfo.getLogoResId(false);
        // Wrapping and mutating gives this logo its own drawable state, so the grey tint below
        // does not spread to other users of the same logo resource.
        Drawable logo = DrawableCompat.wrap(ContextCompat.getDrawable(context, brandImage)).mutate();

        // This local hides the brandColor field: the logo is tinted grey, not in the brand color.
        int brandColor = ContextCompat.getColor(context, R.color.grey_55);
        DrawableCompat.setTint(logo, brandColor);
        ViewUtils.setImage( viewHolder.brandLogo, logo);
        ViewUtils.setText( viewHolder.hotelNameText, formData.getPropertyDetails().getPropName());
        ViewUtils.setTypeface( viewHolder.hotelNameText, hotelNameTypeface);
        // The guest's first name is formatted into the greeting string resource.
        ViewUtils.setText( viewHolder.helloText, context.getString(R.string.mci_hello, formData.getReservationDetails().getGuestFirstName()));
        ViewUtils.setText( viewHolder.introMessageText, context.getString(R.string.mci_hello_message));

        // Both stored millisecond values are read in UTC, so the shown arrival and departure days
        // are the UTC calendar days of those instants.
        DateTime arrivalDateTime = new DateTime(formData.getReservationDetails().getCheckInMillis(), DateTimeZone.UTC);
        DateTime departureDateTime = new DateTime(formData.getReservationDetails().getCheckOutMillis(), DateTimeZone.UTC);
        ViewUtils.setDate( viewHolder.arrivalDate, arrivalDateTime);
        ViewUtils.setDate( viewHolder.departureDate, departureDateTime);
    }

    /**
     * Build the labels for a GiftChoices.
     */
    private ArrayList<String> buildGiftChoiceLabels( MciFormData mciFormData, Context context ) {
        // The placeholder takes position 0, so gift i lands at spinner position i + 1; the gift
        // listener subtracts 1 to undo this.
        ArrayList<String> labels = new ArrayList<>();
        labels.add( context.getString( R.string.mci_stay_preference_spinner_default));
        ArrayList<MciGiftChoice> giftChoices = mciFormData.getGiftChoices();

        // Expects a non-null list; the caller only reaches this when gift choices exist and there
        // are two or more.
        for (MciGiftChoice choice : giftChoices) {
            labels.add( choice.getLabel() );
        }

        return labels;
    }

    /**
     * Update the gift choice spinner.
     */
    private void bindGiftSpinner( Context context, ArrayList<String> labels, MciOptInFormPresenter.StayPreferenceViewHolder viewHolder ) {
        GiftChoiceAdapter adapter = new GiftChoiceAdapter( context, R.layout.spinner_item_mci, labels );
        ViewUtils.setAdapter( viewHolder.giftSpinner, adapter );
        // Starts on the placeholder, so no gift is chosen until the guest picks one.
        ViewUtils.setSelection( viewHolder.giftSpinner, 0 );
    }

    /**
     * Update the email spinner.
     */
    private void bindEmailSpinner( Context context, ArrayList<MciEmail> emails, ArrayList<String> labels, MciOptInFormPresenter.EmailViewHolder viewHolder ) {
        // The labels already end with the add-new entry, so the adapter holds one more item than
        // the emails list.
        EmailAdapter adapter = new EmailAdapter( context, R.layout.spinner_item_mci, labels );
        ViewUtils.setAdapter( viewHolder.spinner, adapter );

        // Indexes into emails match spinner positions because the labels were built in the same
        // order, with add-new appended last.
        int defaultPosition = findDefaultEmailIndex(emails);
        ViewUtils.setSelection( viewHolder.spinner, defaultPosition );
    }

    /**
     * Updates the payment spinner.
     */
    private void bindPaymentSpinner( Context context, ArrayList<MciPayment> paymentArrayList, PaymentViewHolder viewHolder ) {
        PaymentAdapter adapter = new PaymentAdapter( context, R.layout.spinner_item_mci, paymentArrayList );
        ViewUtils.setAdapter( viewHolder.paymentSpinner, adapter );
        // A result of -1 skips setSelection, leaving the spinner on whatever it shows by default.
        int defaultPosition = findDefaultPaymentIndex(paymentArrayList);
        if (defaultPosition != -1) {
            ViewUtils.setSelection( viewHolder.paymentSpinner, defaultPosition);
        }
    }

    /**
     * Updates the arrival time spinner.
     */
    private void bindArrivalSpinner( Context context, ArrayList<MciArrivalInfo> arrivalInfoArrayList, ArrivalDepartureViewHolder viewHolder, String isoTime, String defaultTime ) {
        ArrivalInfoAdapter adapter = new ArrivalInfoAdapter( context, R.layout.spinner_item_mci, arrivalInfoArrayList );
        ViewUtils.setAdapter( viewHolder.checkInSpinner, adapter );

        // Tries the guest's chosen time first, then the property's default. Example: a chosen time
        // absent from the list gives -1, so the default check-in time is searched; if both miss,
        // no selection is set.
        int startTimeItemPosition = findArrivalIndex( arrivalInfoArrayList, isoTime);
        startTimeItemPosition = (startTimeItemPosition == -1 ? findArrivalIndex( arrivalInfoArrayList, defaultTime) : startTimeItemPosition);
        if (startTimeItemPosition != -1) {
            ViewUtils.setSelection( viewHolder.checkInSpinner, startTimeItemPosition );
        }
    }


    /**
     * Used both at bind time (enabled) and by the folio switch; a disabled section is faded to 40%
     * opacity and its inputs stop taking input.
     */
    private void setEmailSectionEnabled(EmailViewHolder viewHolder, boolean isEnabled) {
        ViewUtils.setEnabled( viewHolder.spinner, isEnabled);
        ViewUtils.setEnabled( viewHolder.addNewEmailInput, isEnabled);
        ViewUtils.setAlpha( viewHolder.spinner, isEnabled ? 1.0f : 0.4f);
        // Fades the whole add-new wrapper, not just the input inside it, so its label dims too.
        ViewUtils.setAlpha( viewHolder.addNewEmailWrapper, !isEnabled ? 0.4f : 1.0f);
    }

    /**
     * Updates the departure time spinner.
     */
    private void bindDepartureSpinner( Context context, ArrayList<MciDepartureInfo> departureInfoArrayList, ArrivalDepartureViewHolder viewHolder, String isoTime, String defaultTime ) {
        DepartureAdapter adapter = new DepartureAdapter( context, R.layout.spinner_item_mci, departureInfoArrayList );
        ViewUtils.setAdapter( viewHolder.checkOutSpinner, adapter );

        // Same two-step lookup as the arrival spinner: chosen departure time first, then the
        // property's check-out time.
        int startTimeItemPosition = findDepartureIndex( departureInfoArrayList, isoTime);
        startTimeItemPosition = (startTimeItemPosition == -1 ? findDepartureIndex( departureInfoArrayList, defaultTime) : startTimeItemPosition);
        if (startTimeItemPosition != -1) {
            ViewUtils.setSelection( viewHolder.checkOutSpinner, startTimeItemPosition );
        }
    }

    /*
    Section Bindings
     */

    /**
     * Binds opt-in arrival/departure section.
     */
    private void bindArrivalDeparture(FormListener listener, Context context, ArrivalDepartureViewHolder viewHolder, MciFormData formData) {
        // Shown in both the approved and the unapproved layout; only the inner containers differ.
        ViewUtils.setVisibility(View.VISIBLE, viewHolder.wrapper);

        ViewUtils.setTint( (View) viewHolder.headerTitleText, headerColor);
        ViewUtils.setTextColor( viewHolder.headerTitleText, resolveTextColor(context, formData));

        final FormListener listenerCallback = listener;

        // Fall back to the property's check-in and check-out times when no time has been chosen.
        String defaultStartTimeIso = DateUtils.toLocalTime(formData.getPropertyDetails().getCheckInTime() + ":00.000Z");
        String defaultEndTimeIso = DateUtils.toLocalTime(formData.getPropertyDetails().getCheckOutTime() + ":00.000Z");

        String arrivalTime = formData.getArrivalInfoValue();
        String departureTime = formData.getDepartureInfoValue();

        // Raw stored times become comparable strings; a missing or malformed value gives an empty
        // string, which the next lines replace with the property default.
        String startTimeIso = toIsoTime( arrivalTime );
        String endTimeIso = toIsoTime( departureTime );
        startTimeIso = TextUtils.isEmpty( startTimeIso ) ? defaultStartTimeIso : startTimeIso;
        endTimeIso = TextUtils.isEmpty( endTimeIso ) ? defaultEndTimeIso : endTimeIso;

        // Normal view,
        if( !formData.isApproved() ) {
            // The message always quotes the property's default times, even when the guest has
            // already picked other times.
            ViewUtils.setText(viewHolder.descriptionText, context.getString(R.string.mci_arrival_departure_message, defaultStartTimeIso, defaultEndTimeIso));
            ViewUtils.setVisibility(View.VISIBLE, viewHolder.spinnerContainer);

            // Spinners are filled and preset before listeners are attached, and the chosen values
            // are sent to the listener directly below.
            bindArrivalSpinner(context, formData.getArrivals(), viewHolder, startTimeIso, defaultStartTimeIso );
            bindDepartureSpinner( context, formData.getDepartures(), viewHolder, endTimeIso, defaultEndTimeIso );

            if (listenerCallback != null) {
                // These casts are safe only because bindForm requires both lists to be non-empty,
                // so each spinner has a selected item.
                listenerCallback.onArrivalTimeSelected(((MciArrivalInfo) viewHolder.checkInSpinner.getSelectedItem()).getArrivalTime());

                MciDepartureInfo selectedDepartureInfo = (MciDepartureInfo) viewHolder.checkOutSpinner.getSelectedItem();
                listenerCallback.onDepartureSelected(selectedDepartureInfo.getDepartureTime(), selectedDepartureInfo.getLateCheckOut());
            }

            ViewUtils.setTint( viewHolder.checkInSpinner, brandColor);
            ViewUtils.setTint(viewHolder.checkOutSpinner, brandColor);

            // Reports the raw arrival time of the entry, not its converted display string.
            AdapterView.OnItemSelectedListener inListener = new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MciArrivalInfo arrivalInfo = (MciArrivalInfo) parent.getSelectedItem();
                    String arrivalTime = arrivalInfo.getArrivalTime();

                    if (listenerCallback != null) {
                        listenerCallback.onArrivalTimeSelected(arrivalTime);
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) { }
            };

            AdapterView.OnItemSelectedListener outListener = new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MciDepartureInfo departureInfo = (MciDepartureInfo) parent.getSelectedItem();
                    String departureTime = departureInfo.getDepartureTime();
                    boolean lateCheckOut = departureInfo.getLateCheckOut();

                    if (listenerCallback != null) {
                        listenerCallback.onDepartureSelected(departureTime, lateCheckOut);
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) { }
            };

            // Attached after the initial selection and the direct callbacks above.
            ViewUtils.setOnItemSelectedListener(viewHolder.checkInSpinner, inListener);
            ViewUtils.setOnItemSelectedListener(viewHolder.checkOutSpinner, outListener);
        }

        // Approved view.
        else if (formData.isApproved()) {
            // Once approved the times are fixed: the spinners are hidden and plain text shows
            // them.
            ViewUtils.setVisibility(View.GONE, viewHolder.spinnerContainer);
            ViewUtils.setVisibility(View.VISIBLE, viewHolder.textContainer);

            // Set copy
            ViewUtils.setText(viewHolder.descriptionText, context.getString(R.string.mci_arrival_departure_24_approved));
            // Shows the converted time, or the property default when the stored value was empty or
            // not four characters long.
            ViewUtils.setText(viewHolder.arrivalTimeText, startTimeIso);
            ViewUtils.setText(viewHolder.departureTimeText, endTimeIso);

            // Report the approved arrival and departure times to the listener.
            if (listenerCallback != null) {
                // Sends the raw stored values, which can be null or empty, unlike the converted
                // text shown above.
                listenerCallback.onArrivalTimeSelected(arrivalTime);
                // The late-checkout flag is read from the first departure entry, or false when
                // there is none.
                listenerCallback.onDepartureSelected(departureTime,formData.getDepartures() != null && !formData.getDepartures().isEmpty() ? formData.getDepartures().get(0).getLateCheckOut() : false );
            }
        }
    }

    /**
     * Binds payment section.
     */
    private void bindPaymentSection(FormListener listener, Context context, PaymentViewHolder viewHolder, MciFormData formData) {
        ViewUtils.setTint( (View) viewHolder.headerText, headerColor);
        ViewUtils.setTextColor( viewHolder.headerText, resolveTextColor(context, formData));

        // The spinner's preset position and the index sent just below come from the same search,
        // so they agree.
        bindPaymentSpinner(context, formData.getPayments(), viewHolder);
        // Reset to unchecked on every bind, so the guest must check it again after a rebind.
        ViewUtils.setChecked( viewHolder.radioButton, false );
        ViewUtils.setTypeface( viewHolder.radioButton, regularTypeface );
        ViewUtils.setTint( viewHolder.paymentSpinner, brandColor);

        final FormListener listenerCallback = listener;
        final PaymentViewHolder viewHolderCallback = viewHolder;

        // Checking clears the payment error; unchecking reports false but leaves the error view as
        // it is.
        CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (listenerCallback != null) {
                    listenerCallback.onPaymentChecked(isChecked);
                }

                if (isChecked) {
                    ViewUtils.setVisibility(View.GONE, viewHolderCallback.errorText);
                }
            }
        };

        if (listenerCallback != null) {
            // Sends the first payment marked selected, or -1 when none is.
            listenerCallback.onPaymentSelected(findDefaultPaymentIndex(formData.getPayments()));
        }

        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listenerCallback != null) {
                    listenerCallback.onPaymentSelected(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        ViewUtils.setOnItemSelectedListener( viewHolder.paymentSpinner, spinnerListener );
        ViewUtils.setOnCheckedChangeListener( viewHolder.radioButton, radioButtonListener);
    }

    /**
     * Binds stay preference section.
     */
    private void bindStayPreferenceSection(FormListener listener, Context context, StayPreferenceViewHolder viewHolder, MciFormData formData) {
        ViewUtils.setTint( (View) viewHolder.headerText, headerColor);
        ViewUtils.setTextColor( viewHolder.headerText, resolveTextColor(context, formData));

        // True only for a non-null, non-empty gift list.
        boolean hasGifts = formData.getGiftChoices() != null && !formData.getGiftChoices().isEmpty() ? true : false;
        boolean hasGreenChoice = formData.isPropGreenChoice();
        final FormListener listenerCallback = listener;

        // Gift section
        if ( hasGifts ) {
            ViewUtils.setVisibility( View.VISIBLE, viewHolder.giftWrapper);

            // If we only receive one gift choice, it should auto-set it and skip the user having to face the conundrum of a one-choice spinner.
            if (formData.getGiftChoices().size() == 1) {
                // The gift label goes into a substring resource first, so that exact substring can
                // be found and styled bold inside the full sentence.
                String giftBold = context.getString(R.string.stay_preferences_single_gift_choice_substring, formData.getGiftChoices().get(0).getLabel());
                String giftAll = context.getString(R.string.stay_preferences_single_gift_choice, giftBold);

                Typeface regularTypeface = FontUtils.getRegularTypeface(context);
                Typeface boldTypeface = FontUtils.getBoldTypeface(context);
                int grey55 = ContextCompat.getColor(context, R.color.grey_55);
                // Both parts use the same grey; only the gift substring is changed to the bold
                // typeface.
                Spannable spannable = SpannableUtils.spanColorsAndTypefaces(giftAll, regularTypeface, grey55, giftBold, boldTypeface, grey55);
                ViewUtils.setText( viewHolder.descriptionText, spannable);
                ViewUtils.setVisibility(View.GONE, viewHolder.giftSpinner);

                if (listenerCallback != null) {
                    // Reports index 0 at once, since the guest cannot pick anything else.
                    listenerCallback.onGiftSelected(0);
                }

            } else {
                ViewUtils.setText( viewHolder.descriptionText, context.getString(R.string.mci_stay_preference_message));
                ViewUtils.setVisibility(View.VISIBLE, viewHolder.giftSpinner);
                ViewUtils.setTint( viewHolder.giftSpinner, brandColor);

                // Position 0 is the placeholder, so the spinner has one more entry than there are
                // gifts.
                ArrayList<String> giftChoices = buildGiftChoiceLabels( formData, context );
                bindGiftSpinner(context, giftChoices, viewHolder );

                AdapterView.OnItemSelectedListener giftListener = new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (listenerCallback != null) {
                            // Example: spinner position 2 reports gift index 1; the placeholder at
                            // position 0 reports -1.
                            listenerCallback.onGiftSelected(position - 1);
                        }

                        // The error is cleared only for a real gift, not when the placeholder is
                        // shown again.
                        if (position > 0) {
                            ViewUtils.setVisibility(View.GONE, viewHolder.errorText );
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };

                ViewUtils.setOnItemSelectedListener( viewHolder.giftSpinner, giftListener );
            }
        }

        // Green choice section.
        if ( hasGreenChoice ) {
            ViewUtils.setVisibility( View.VISIBLE, viewHolder.greenChoiceWrapper);
            // Preset from the reservation's green-choice flag, and the same value is reported to
            // the listener so both start matching.
            ViewUtils.setChecked( viewHolder.greenChoiceSwitch, formData.isResGreenChoice() );

            if (listenerCallback != null ) {
                listenerCallback.onGreenChoiceChecked(formData.isResGreenChoice());
            }

            // This URL is attached to the linked phrase, found in the message text by
            // linkifyTerms.
            String linkString = context.getString(R.string.mci_stay_section_terms_and_condition);
            CompoundButton.OnCheckedChangeListener btnListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                    if (listenerCallback != null) {
                        listenerCallback.onGreenChoiceChecked(isChecked);
                    }
                }
            };

            SpannableString announcement = new SpannableString(context.getString(R.string.mci_stay_preference_green_choice_message));
            // Pattern.LITERAL makes the link phrase match as plain text, so any regex characters
            // in the string resource have no special meaning.
            Pattern linkifiedWord = Pattern.compile(context.getString(R.string.mci_stay_preference_green_choice_message_link), Pattern.LITERAL);
            linkifyTerms( linkString, linkifiedWord, announcement, context );
            // Without LinkMovementMethod the spans would draw but taps on them would not reach the
            // span's onClick.
            ViewUtils.setMovementMethod( viewHolder.greenChoiceBody, LinkMovementMethod.getInstance());
            ViewUtils.setText( viewHolder.greenChoiceBody, announcement);
            ViewUtils.setOnCheckedChangeListener( viewHolder.greenChoiceSwitch, btnListener);
        }

        // Show the section, and the divider between the two if both are visible.
        if (hasGifts || hasGreenChoice) {
            // The wrapper stays hidden when neither part applies.
            ViewUtils.setVisibility( View.VISIBLE, viewHolder.wrapper);
        }

        if ( hasGifts && hasGreenChoice ) {
            ViewUtils.setVisibility( View.VISIBLE, viewHolder.sectionDivider);
        }
    }

    /**
     * Bind opt-in keyless section.
     */
    private void bindKeylessSection(FormListener listener, Context context, KeylessViewHolder viewHolder, MciFormData formData) {
        ViewUtils.setTint( (View) viewHolder.headerText, headerColor);
        ViewUtils.setTextColor( viewHolder.headerText, resolveTextColor(context, formData));
        final FormListener listenerCallback = listener;
        // Checking clears the keyless error; unchecking only reports false.
        CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged( CompoundButton btn, boolean isChecked) {
                if (listenerCallback != null) {
                    listenerCallback.onKeylessChecked(isChecked);
                }

                if (isChecked) {
                    ViewUtils.setVisibility(View.GONE, viewHolder.errorText);
                }
            }
        };

        // The current locale string is formatted into the terms URL resource, e.g. "en_US" filling
        // its placeholder.
        String locale = LocaleUtils.getCurrentLocale().toString();
        String linkString = String.format(context.getString(R.string.mci_keyless_section_terms_and_condition), locale);
        SpannableString announcement = new SpannableString(context.getString(R.string.mci_keyless_message));
        ViewUtils.setOnCheckedChangeListener( viewHolder.radioButton, radioButtonListener);
        ViewUtils.setTypeface( viewHolder.radioButton, regularTypeface);
        Pattern linkifiedWord = Pattern.compile(context.getString(R.string.mci_keyless_message_link), Pattern.LITERAL);
        linkifyTerms( linkString, linkifiedWord, announcement, context );
        ViewUtils.setMovementMethod( viewHolder.descriptionText, LinkMovementMethod.getInstance());
        ViewUtils.setText( viewHolder.descriptionText, announcement);
    }

    /**
     * Binds email section.
     */
    private void bindEmailSection(FormListener listener, Context context, EmailViewHolder viewHolder, MciFormData formData) {
        // Here the tint goes on the whole header wrapper, not just the title text as in the other
        // sections.
        ViewUtils.setTint( viewHolder.headerWrapper, headerColor);
        ViewUtils.setTextColor( viewHolder.headerTitleText, resolveTextColor(context, formData));
        ViewUtils.setTextColor( viewHolder.headerSubtitleText, resolveTextColor(context, formData));

        ArrayList<MciEmail> emails = formData.getEmails();
        ArrayList<String> emailAddresses = new ArrayList<>();

        // Addresses keep the list order, so spinner position i matches emails index i.
        for (MciEmail email : emails) {
            emailAddresses.add(email.getEmailAddress());
        }

        // The add-new entry is always last; the item listener finds it by comparing the position
        // with count - 1.
        emailAddresses.add(context.getString(R.string.mci_email_add_new_email));
        bindEmailSpinner(context, emails, emailAddresses, viewHolder);

        final EmailViewHolder viewHolderCallback = viewHolder;
        final FormListener listenerCallback = listener;

        if (listenerCallback != null) {
            // A size of 1 means only the add-new entry exists, so an empty address is reported;
            // otherwise the preset label, usually the primary address, is sent.
            if (emailAddresses.size() == 1) { // Only the add-new entry is present, so there are no emails.
                listenerCallback.onEmailSelected("");
            } else {
                listenerCallback.onEmailSelected(viewHolder.spinner.getSelectedItem().toString());
            }
        }

        ViewUtils.setTint(viewHolder.spinner, brandColor);

        TextWatcher newEmailListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence editText, int start, int count, int after) {
                // Any edit to the new address hides the error at once, before the new text is
                // reported.
                ViewUtils.setVisibility(View.GONE, viewHolderCallback.errorText);
            }

            @Override
            public void afterTextChanged(Editable editText) {
                // Every finished edit sends the full current text as the chosen address, which can
                // be partial or empty.
                String userEmail = editText.toString();
                if (listenerCallback != null) {
                    listenerCallback.onEmailSelected(userEmail);
                }
            }
        };

        AdapterView.OnItemSelectedListener emailSelectedListener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the add-new entry: the input is shown and whatever it
                // already holds is reported.
                if (position == (parent.getCount() - 1)) { // Add new email selection
                    ViewUtils.setVisibility(View.VISIBLE, viewHolderCallback.addNewEmailWrapper);
                    ViewUtils.addTextWatcher(viewHolderCallback.addNewEmailInput, newEmailListener);

                    if (listenerCallback != null) {
                        listenerCallback.onEmailSelected(viewHolderCallback.addNewEmailInput.getText().toString());
                    }
                } else { // One of the provided email selections.
                    if (listenerCallback != null) {
                        listenerCallback.onEmailSelected(parent.getSelectedItem().toString());
                    }

                    // Picking a stored address hides both the error and the add-new input.
                    ViewUtils.setVisibility(View.GONE, viewHolderCallback.errorText, viewHolderCallback.addNewEmailWrapper);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Preset to checked with the section enabled before the switch listener is attached, so no
        // folio callback is made for this starting state.
        viewHolder.getFolioSwitch().setChecked(true);
        setEmailSectionEnabled(viewHolder, true);

        CompoundButton.OnCheckedChangeListener btnListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (listenerCallback != null) {
                    listenerCallback.onEmailFolioChecked(isChecked);
                }

                // The section's enabled state follows the switch: off disables and fades the email
                // inputs.
                setEmailSectionEnabled(viewHolder, isChecked);
            }
        };

        ViewUtils.setOnCheckedChangeListener( viewHolder.folioSwitch, btnListener);
        ViewUtils.setOnItemSelectedListener( viewHolder.spinner, emailSelectedListener);
    }

    /*
    Error displays
     */

    public void showPaymentError(FormViewHolder viewHolder) {
        // Visibility only; the message text comes from the layout.
        ViewUtils.setVisibility(View.VISIBLE, viewHolder.paymentSection.errorText);
    }

    public void showEmailError(FormViewHolder viewHolder, Context context) {
        // Sets the invalid-email message text before showing the view, since the same view also
        // carries other messages.
        ViewUtils.setText(viewHolder.emailSection.errorText, context.getString(R.string.mci_email_invalid_error_message));
        ViewUtils.setVisibility( View.VISIBLE, viewHolder.emailSection.errorText);
    }

    public void showKeylessError(FormViewHolder viewHolder) {
        ViewUtils.setVisibility(View.VISIBLE, viewHolder.keylessSection.errorText);
    }

    public void clearEmailError(FormViewHolder viewHolder, Context context) {
        // Replaces the text with the no-error message resource and keeps the view visible.
        ViewUtils.setText( viewHolder.emailSection.errorText, context.getString(R.string.mci_email_no_error_message));
        ViewUtils.setVisibility(View.VISIBLE, viewHolder.emailSection.errorText);
    }

    public void showStayPreferenceError(FormViewHolder viewHolder) {
        ViewUtils.setVisibility( View.VISIBLE, viewHolder.stayPreference.errorText);
    }

    /*
    Util
     */

    /**
     * Linkify the text to a set url (this is used for opt-in section terms-and-conditions).
     */
    private void linkifyTerms(String url, Pattern linkifiedWord, SpannableString linkifiedContent, Context context) {
        // One span instance is created and set on the matched range of the content.
        URLSpan urlSpan = new NotUnderlinedUrlSpan( url, context );
        Matcher linkMatcher = linkifiedWord.matcher( linkifiedContent );

        // Finds the phrase in the content and attaches the link span from the match start to its
        // end.
        while( linkMatcher.find() ) {
            linkifiedContent.setSpan( urlSpan, linkMatcher.start(), linkMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        }
    }

    /**
     * Finds the index of the arrival time that should be defaulted to.
     */
    private int findArrivalIndex( ArrayList<MciArrivalInfo> arrivalInfos, String defaultArrivalTime) {
        // A null list or an empty target returns -1, which the spinner binders treat as "no
        // match".
        if (arrivalInfos != null && !TextUtils.isEmpty(defaultArrivalTime)) {
            for (int i = 0; i < arrivalInfos.size(); i++) {
                MciArrivalInfo arrivalInfo = arrivalInfos.get(i);
                String isoTime = toIsoTime( arrivalInfo.getArrivalTime() );

                // Compares converted times, case-insensitively; the first matching entry wins.
                if (isoTime.equalsIgnoreCase(defaultArrivalTime)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Converts a four-character time string into a local time string; returns an empty string otherwise.
     */
    public static String toIsoTime( String rawTime ) {
        // Accepts only four-character input. The regex puts a colon after every pair of characters
        // that isn't at the end, e.g. "1430" becomes "14:30", then "14:30:00.000Z" is passed to
        // DateUtils.toLocalTime; null, empty or other lengths give "".
        return !TextUtils.isEmpty( rawTime ) && rawTime.length() == 4 ?
                DateUtils.toLocalTime( String.format( "%s:00.000Z", rawTime.replaceAll( "..(?!$)", "$0:" ) ) ) : "";
    }

    /**
     * Finds the index of the departure time that should be defaulted to.
     */
    private int findDepartureIndex( ArrayList<MciDepartureInfo> departureInfos, String defaultDepartureTime) {
        // Same matching rules as findArrivalIndex, applied to departure times.
        if (departureInfos != null && !TextUtils.isEmpty(defaultDepartureTime)) {
            for (int i = 0; i < departureInfos.size(); i++) {
                MciDepartureInfo departureInfo = departureInfos.get(i);
                String isoTime = toIsoTime( departureInfo.getDepartureTime() );

                if (isoTime.equalsIgnoreCase(defaultDepartureTime)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the header text color: white, or the offer text color for the "EL" brand.
     */
    public int resolveTextColor( Context context, MciFormData formData ) {
        // Despite its name, the variable holds a resolved color value, not a resource id.
        int colorResId = ContextCompat.getColor(context, R.color.white);

        // The brand code is compared case-insensitively, so "el" also matches.
        if ( formData.getPropertyDetails().getBrandCode().equalsIgnoreCase("EL")) {
            colorResId = ContextCompat.getColor(context, R.color.el_color_offer_text);
        }

        return colorResId;
    }

    /**
     * Determines what the default payment method is.
     */
    private int findDefaultPaymentIndex( ArrayList<MciPayment> paymentArrayList ) {

        // The list must be non-null; the first entry with isSelected set wins.
        for (int i = 0; i < paymentArrayList.size(); i++) {
            if( paymentArrayList.get(i).isSelected() ) {
                return i;
            }
        }

        // -1 means no payment is preselected; it is passed on to the listener unchanged.
        return -1;
    }

    /**
     * Determines which email address should be set as default.
     */
    private int findDefaultEmailIndex( ArrayList<MciEmail> emails) {

        // Returns the first primary address, or 0 when none is primary; with an empty list, 0 is
        // the add-new entry.
        for (int i = 0; i < emails.size(); i++) {
            if( emails.get(i).isPrimary() ) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Inner, non-static class so updateDrawState can read the presenter's current linkColor field.
     */
    private class NotUnderlinedUrlSpan extends URLSpan {
        String url;
        Context context;

        public NotUnderlinedUrlSpan(String url, Context context) {
            // The URL is also kept in the superclass, but onClick below uses this span's own copy.
            super( url );
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick( View view ) {
            // Opens the URL in the app's own web view activity instead of URLSpan's default
            // handling.
            if( context != null ) {
                Intent intent = GenericWebViewActivity.createIntent( context, url );
                context.startActivity( intent );
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the default link styling, then drops the underline and sets the brand link
            // color and a bold typeface.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(linkColor);
            ds.setTypeface(FontUtils.getBoldTypeface(context));
        }
    }
}
