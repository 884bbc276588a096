/*
 * Fills a caller-supplied holder of hotel property views from one SPGProperty. present() stores
 * the holder and property in fields, shows a loader placeholder, starts the image load, then runs
 * a fixed chain of setters fed by formatters that build text, visibilities and click listeners.
 * Every setter skips views the holder left null, so one presenter serves layouts with different
 * subsets of views. Context and callbacks are held weakly and re-read at each use: most
 * resource-built text falls back to empty, and taps are dropped once either is gone. Click flags
 * and distance settings must be set before present() to take effect, and the rating-text fit is
 * measured once, then cached for the presenter's lifetime.
 */
package com.draneria.spg.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlator.tools.Log;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.LocationTools;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.view.StarView;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;

public class SPGPropertyPresenter {

  /**
   * Receives the user's taps. The address and the city/state/zip views both report through
   * onAddressClick, and only image and property taps pass the property along.
   */
  public interface Callbacks {

    void onAddressClick();
    void onPhoneNumberClick();
    void onCategoryClick();
    void onStarRatingClick();
    void onImageClick(SPGProperty property);
    void onPropertyClick(SPGProperty property);

  }

  /**
   * Subclasses bind these fields to their layout in getViews(). Any field may stay null, and every
   * setter below checks for null before touching its view.
   */
  public static abstract class ViewHolder {

    protected TextView mTitle;
    protected TextView mName;
    protected TextView mDescription;
    protected TextView mCategory;
    protected TextView mAddress;
    protected TextView mCityStateZip;
    protected TextView mCountry;
    protected TextView mCityStateCountry;
    protected TextView mPhone;
    protected TextView mFax;
    protected TextView mDistance;
    protected StarView mStarRating;
    protected TextView mStarText;
    protected TextView mNoAvailability;
    protected TextView mCategoryDescription;
    protected TextView mRatingTextAbove;
    protected TextView mRatingTextInline;
    protected LinearLayout mStarLayout;
    protected View mNotAcceptingReservationsLayout;
    protected View mCard;
    protected ImageView mImage;
    protected View mPropertyButton;

    /**
     * Must run before the holder reaches present(), because the presenter only reads these fields
     * and never calls this method itself.
     */
    public abstract void getViews(ViewGroup parent);

  }

  /**
   * Horizontal space, in dp, taken by the views around the rating line. getViewWidth() converts it
   * to pixels with the screen density and subtracts it from the screen width.
   */
  private static final int WIDTH_OF_STUFF_AROUND_RATING = 318;  //In dp

  /**
   * Weak so the presenter does not keep a context or listener alive. Each use calls get() and
   * null-checks the result.
   */
  private WeakReference<Context> mContextRef;
  private WeakReference<Callbacks> mCallbacksRef;

  /**
   * Set by present() and read by every private helper, so the helpers rely on present() having set
   * them first.
   */
  private ViewHolder mViewHolder;
  private SPGProperty mProperty;

  /**
   * Lazy cache: null until the first rating-text visibility check, then fixed for this presenter's
   * lifetime. A later change in screen width or text size is not measured again.
   */
  private Boolean mRoomForRatingText;

  /**
   * Click flags are read during present(), so their setters must be called before it. Only the
   * image starts out clickable.
   */
  private boolean mCategoryClickable = false;
  private boolean mStarRatingClickable = false;
  private boolean mAddressClickable = false;
  private boolean mCityStateZipClickable = false;
  private boolean mPhoneClickable = false;
  private boolean mImageClickable = true;
  private boolean mPropertyClickable = false;
  private boolean mShowDistance = false;

  /**
   * Format string for the distance label, given the formatted distance as its single argument. It
   * defaults to the current-location text.
   */
  private int mDistanceResId;
  private String mDesiredUnits;
  private boolean mMetricDistance;

  /**
   * Reads the metric preference once and resolves the matching units label. The key is
   * bMetricDistance, and false means miles. A later preference change needs a new presenter.
   */
  public SPGPropertyPresenter(final Context context, final Callbacks callbacks) {
    mContextRef = new WeakReference<>(context);
    mCallbacksRef = new WeakReference<>(callbacks);

    // With a null context no preferences are read. Units stay null, metric stays false and the
    // distance resource stays 0 unless setDistanceResId() is called.
    if (context != null) {
      SharedPreferences prefs =
          context.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE,
              Context.MODE_PRIVATE);

      // get the user's distance preference
      mMetricDistance = prefs.getBoolean("bMetricDistance", false);

      // resolve the desired units label
      mDesiredUnits = context.getString(
          mMetricDistance ? R.string.distance_km : R.string.distance_mi);
      mDistanceResId = R.string.search_distance_current_location;
    }
  }

  public void setCategoryClickable(boolean clickable){
    mCategoryClickable = clickable;
  }

  public void setStarRatingClickable(boolean clickable){
    mStarRatingClickable = clickable;
  }

  public void setAddressClickable(boolean clickable){
    mAddressClickable = clickable;
  }

  public void setCityStateZipClickable(boolean clickable){
    mCityStateZipClickable = clickable;
  }

  public void setPhoneClickable(boolean clickable){
    mPhoneClickable = clickable;
  }

  public void setImageClickable(boolean clickable){
    mImageClickable = clickable;
  }

  public void setPropertyClickable(boolean clickable){
    mPropertyClickable = clickable;
  }

  /**
   * Controls both whether getFormattedDistance() builds any text and whether the distance view is
   * shown.
   */
  public void setShowDistance(boolean showDistance) {
    mShowDistance = showDistance;
  }

  public void setDistanceResId(int resId){
    mDistanceResId = resId;
  }

  /**
   * Animates the image load by default.
   */
  public void present(final ViewHolder viewHolder, final SPGProperty property) {
    present(viewHolder, property, true);
  }

  /**
   * Each call rebinds the presenter to a new holder and property, so one presenter can be reused
   * across recycled rows. The image, property, category and phone listeners are set or cleared on
   * every call.
   */
  public void present(final ViewHolder viewHolder, final SPGProperty property, boolean animateImage) {
    // Both fields must be set before any helper below runs, since all of them read mViewHolder and
    // mProperty.
    mViewHolder = viewHolder;
    mProperty = property;

    // Load Views
    setImageDrawable(getLoadingImage());

    // Status "N" turns off both click targets for this property only. The stored flags are
    // restored afterwards, so later present() calls use the configured clickability.
    if ("N".equalsIgnoreCase(property.getPropertyStatus())) {
      final boolean imageClickable = mImageClickable;
      final boolean propertyClickable = mPropertyClickable;
      setImageClickable(false);
      setImageListener(null);
      setPropertyClickable(false);
      setPropertyListener(null);
      setImageClickable(imageClickable);
      setPropertyClickable(propertyClickable);
    } else {
      setImageClickable(mImageClickable);
      setImageListener(property);
      setPropertyClickable(mPropertyClickable);
      setPropertyListener(property);
    }

    // Runs after the placeholder and listeners are set. If no usable URL is found, the placeholder
    // stays.
    loadImage(animateImage);

    setTitle(getFormattedTitle());
    setName(mProperty.getName());
    setDescription(getFormattedDescription());
    setCategory(getFormattedCategory());
    setCategoryListener();
    setCategoryDescription(mProperty.getSpgCategoryDescription());
    setCategoryDescriptionVisibility(getCategoryDescriptionVisibility());
    setAddress(mProperty.getAddress());
    setAddressListener();
    setCityStateZip(mProperty.getCityStateZip());
    setCityStateZipListener();
    setCountry(mProperty.getCountry());
    setCityStateCountry(mProperty.getCityStateCountry());
    setPhone(mProperty.getPhone());
    setPhoneListener();
    setFax(getFormattedFax());
    // getFormattedDistance() already returns empty text when distance is off, and the view is also
    // hidden then.
    setDistance(getFormattedDistance());
    setDistanceVisibility( (mShowDistance ) ? View.VISIBLE : View.GONE);

    setStarRating(mProperty.getGuestRating());
    setStarRatingListener();
    // Stars need a positive guest rating and no localization rule hiding stars. The star text and
    // star layout below depend only on a positive rating.
    setStarRatingVisibility((mProperty.getGuestRating() > 0) && !LocalizationTools.shouldHideStarsFromReviews() ? View.VISIBLE : View.GONE);
    setStarText(getFormattedStarText());
    setStarTextVisibility((mProperty.getGuestRating() > 0) ? View.VISIBLE : View.GONE);
    setStarLayoutVisibility((mProperty.getGuestRating() > 0) ? View.VISIBLE : View.GONE);
    setNoAvailability(getFormattedNoAvailability());
    // The not-bookable message text is always filled in; only its visibility depends on the
    // property being pre-active.
    setNoAvailabilityVisibility(isUnavailable() ? View.VISIBLE : View.GONE);
    // The above and inline rating texts are complementary: exactly one of them is visible, decided
    // by the cached fit check.
    setRatingTextAboveVisibility(getRatingTextAboveVisibility());
    setRatingTextInLineVisibility(getRatingTextInLineVisibility());
  }

  private void setImageDrawable(final Drawable drawable){
    // The placeholder is applied on every present(), before loadImage() puts in the real image.
    if (mViewHolder.mImage != null){
      mViewHolder.mImage.setImageDrawable(drawable);
    }
  }

  /**
   * When enabled, the listener captures this property, so a later present() on the same view
   * replaces it with the new one. When disabled, the button is both disabled and stripped of its
   * listener.
   */
  private void setPropertyListener(final SPGProperty property) {
    if (mViewHolder.mPropertyButton != null) {
      if(mPropertyClickable){
        mViewHolder.mPropertyButton.setEnabled(true);
        mViewHolder.mPropertyButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            final Callbacks callbacks = mCallbacksRef.get();
            if (callbacks != null) {
              callbacks.onPropertyClick(property);
            }
          }
        });
      } else{
        mViewHolder.mPropertyButton.setEnabled(false);
        mViewHolder.mPropertyButton.setOnClickListener(null);
      }
    }
  }

  /**
   * Same pattern as setPropertyListener(), reporting onImageClick with the captured property.
   */
  private void setImageListener(final SPGProperty property) {
    if (mViewHolder.mImage != null) {
      if(mImageClickable) {
        mViewHolder.mImage.setEnabled(true);
        mViewHolder.mImage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            final Callbacks callbacks = mCallbacksRef.get();
            if (callbacks != null) {
              callbacks.onImageClick(property);
            }
          }
        });
      }
      else{
        mViewHolder.mImage.setEnabled(false);
        mViewHolder.mImage.setOnClickListener(null);
      }
    }
  }

  private void setTitle(final CharSequence text) {
    if (mViewHolder.mTitle != null) {
      mViewHolder.mTitle.setText(text);
    }
  }

  private void setName(final CharSequence text) {
    if (mViewHolder.mName != null) {
      mViewHolder.mName.setText(text);
    }
  }

  private void setDescription(final CharSequence text) {
    if (mViewHolder.mDescription != null) {
      mViewHolder.mDescription.setText(text);
    }
  }

  /**
   * Shown only for non-empty category text and a participation level of 2. The text style is
   * reapplied each time, and that step is skipped if the context is gone.
   */
  private void setCategory(final CharSequence text) {
    if (mViewHolder.mCategory != null) {
      if (!TextUtils.isEmpty(text) && mProperty.getSpgParticipationLevel() == 2) {
        mViewHolder.mCategory.setVisibility(View.VISIBLE);
        final Context context = mContextRef.get();
        mViewHolder.mCategory.setText(text);
        if (context != null) {
          mViewHolder.mCategory.setTextAppearance(context, R.style.Text);
        }
      }
      else {
        mViewHolder.mCategory.setVisibility(View.GONE);
      }
    }
  }

  /**
   * A listener is attached only when clicking is enabled and the participation level is 0.
   * Otherwise any listener from an earlier present() is removed.
   */
  private void setCategoryListener() {
    if (mViewHolder.mCategory != null){
      if(mCategoryClickable && mProperty.getSpgParticipationLevel() == 0) {
        mViewHolder.mCategory.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            final Callbacks callbacks = mCallbacksRef.get();
            if (callbacks != null) {
              callbacks.onCategoryClick();
            }
          }
        });
      } else {
        mViewHolder.mCategory.setOnClickListener(null);
      }
    }
  }

  private void setCategoryDescription(final CharSequence text) {
    if (mViewHolder.mCategoryDescription != null) {
      mViewHolder.mCategoryDescription.setText(text);
    }
  }

  private void setCategoryDescriptionVisibility(final int visibility) {
    if (mViewHolder.mCategoryDescription != null) {
      mViewHolder.mCategoryDescription.setVisibility(visibility);
    }
  }

  /**
   * Clickable addresses are underlined and set as spannable text, so the underline span is kept.
   */
  private void setAddress(final CharSequence text) {
    if (mViewHolder.mAddress != null) {
      if(mAddressClickable) {
        mViewHolder.mAddress.setText(StringTools.convertToUnderlined(text), TextView.BufferType.SPANNABLE);
      }
      else{
        mViewHolder.mAddress.setText(text);
      }
    }
  }

  /**
   * Only attaches a listener. Taps on the address and on city/state/zip both go to
   * onAddressClick().
   */
  private void setAddressListener(){
    if(mViewHolder.mAddress != null && mAddressClickable) {
      mViewHolder.mAddress.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final Callbacks callbacks = mCallbacksRef.get();
          if (callbacks != null) {
            callbacks.onAddressClick();
          }
        }
      });
    }
  }

  private void setCityStateZip(final CharSequence text) {
    if (mViewHolder.mCityStateZip != null) {
      if(mCityStateZipClickable) {
        mViewHolder.mCityStateZip.setText(StringTools.convertToUnderlined(text), TextView.BufferType.SPANNABLE);
      }
      else
      {
        mViewHolder.mCityStateZip.setText(text);
      }
    }
  }

  private void setCityStateZipListener(){
    if(mViewHolder.mCityStateZip != null && mCityStateZipClickable) {
      mViewHolder.mCityStateZip.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final Callbacks callbacks = mCallbacksRef.get();
          if (callbacks != null) {
            callbacks.onAddressClick();
          }
        }
      });
    }
  }

  private void setCountry(final CharSequence text) {
    if (mViewHolder.mCountry != null) {
      mViewHolder.mCountry.setText(text);
    }
  }

  private void setCityStateCountry(final CharSequence text) {
    if (mViewHolder.mCityStateCountry != null) {
      mViewHolder.mCityStateCountry.setText(text);
    }
  }

  /**
   * Clickability comes from isPhoneClickable(), which also checks the number itself. Only the
   * plain branch resets the text color to the normal text color.
   */
  private void setPhone(CharSequence text) {
    if (mViewHolder.mPhone != null) {
      if (isPhoneClickable()) {
        mViewHolder.mPhone.setText(StringTools.convertToUnderlined(text), TextView.BufferType.SPANNABLE);
      }
      else {
        mViewHolder.mPhone.setText(text);
        final Context context = mContextRef.get();
        if (context != null) {
          mViewHolder.mPhone.setTextColor(context.getResources().getColor(R.color.text_normal));
        }
      }
    }
  }

  private void setFax(final CharSequence text) {
    if (mViewHolder.mFax != null) {
      mViewHolder.mFax.setText(text);
    }
  }

  /**
   * Uses the same isPhoneClickable() test as setPhone(), so the underline and the listener stay in
   * step. A non-clickable phone view loses any earlier listener.
   */
  private void setPhoneListener() {
    if (mViewHolder.mPhone != null && isPhoneClickable()) {
      mViewHolder.mPhone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final Callbacks callbacks = mCallbacksRef.get();
          if (callbacks != null) {
            callbacks.onPhoneNumberClick();
          }
        }
      });
    } else if (mViewHolder.mPhone != null) {
      mViewHolder.mPhone.setOnClickListener(null);
    }
  }

  private void setDistance(final CharSequence text) {
    if (mViewHolder.mDistance != null) {
      mViewHolder.mDistance.setText(text);
    }
  }

  private void setDistanceVisibility(final int visibility){
    if (mViewHolder.mDistance != null){
      mViewHolder.mDistance.setVisibility(visibility);
    }
  }

  private void setStarRating(final double value) {
    if (mViewHolder.mStarRating != null){
      // The rating is narrowed from double to float for StarView.
      mViewHolder.mStarRating.setValue((float) value);
    }
  }

  private void setStarRatingListener() {
    if (mViewHolder.mStarRating != null && mStarRatingClickable) {
      mViewHolder.mStarRating.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final Callbacks callbacks = mCallbacksRef.get();
          if (callbacks != null) {
            callbacks.onStarRatingClick();
          }
        }
      });
    }
  }

  private void setStarRatingVisibility(final int visibility) {
    if (mViewHolder.mStarRating != null) {
      mViewHolder.mStarRating.setVisibility(visibility);
    }
  }

  private void setStarText(final CharSequence text) {
    if (mViewHolder.mStarText != null) {
      mViewHolder.mStarText.setText(text);
    }
  }

  private void setStarTextVisibility(final int visibility) {
    if (mViewHolder.mStarText != null) {
      mViewHolder.mStarText.setVisibility(visibility);
    }
  }

  private void setStarLayoutVisibility(final int visibility) {
    if (mViewHolder.mStarLayout != null) {
      mViewHolder.mStarLayout.setVisibility(visibility);
    }
  }

  private void setNoAvailability(final CharSequence text) {
    if (mViewHolder.mNoAvailability != null) {
      mViewHolder.mNoAvailability.setText(text);
    }
  }

  private void setNoAvailabilityVisibility(final int visibility) {
    if (mViewHolder.mNoAvailability != null) {
      mViewHolder.mNoAvailability.setVisibility(visibility);
    }
  }

  private void setRatingTextAboveVisibility(final int visibility) {
    if (mViewHolder.mRatingTextAbove != null) {
      mViewHolder.mRatingTextAbove.setVisibility(visibility);
    }
  }

  private void setRatingTextInLineVisibility(final int visibility) {
    if (mViewHolder.mRatingTextInline != null) {
      mViewHolder.mRatingTextInline.setVisibility(visibility);
    }
  }

  /**
   * Prefers the thumbnail and falls back to the cover image. The relative path is appended to the
   * image URL base for this context.
   */
  private void loadImage(boolean animateImage) {
    final Context context = mContextRef.get();
    if (context != null && mViewHolder.mImage != null) {
      // Building a URI only checks the syntax of the joined URL. A URISyntaxException skips the
      // load, which keeps the placeholder, and is logged at debug level.
      try {
        String propertyImage = mProperty.getThumbnailImage();

        if (TextUtils.isEmpty(propertyImage)){
          propertyImage = mProperty.getCoverImage();
        }

        if (!TextUtils.isEmpty(propertyImage)){
          String fullImageUrl = UrlTools.getImageUrlBase(context) + propertyImage;
          // URL checking
          new URI(fullImageUrl);
          // The same loader drawable shown as the placeholder is passed to the image helper, along
          // with the animation flag.
          PresenterTools.setImage(mViewHolder.mImage, fullImageUrl, R.drawable.loader_550x369_draneria, animateImage);
        }
      }
      catch (URISyntaxException e) {
        Log.d("SPGPropertyPresenter", "Bad characters in a URL, will not attempt to load image");
      }
    }
  }

  /**
   * Returns null without a context, and setImageDrawable() then sets a null drawable on the image
   * view.
   */
  private Drawable getLoadingImage() {
    final Context context = mContextRef.get();
    return (context != null) ? context.getResources().getDrawable(R.drawable.loader_550x369_draneria) : null;
  }

  /**
   * Builds HTML and parses it with Html.fromHtml(). The property name comes first in bold,
   * optionally followed by a line break and an opening or new-hotel label.
   */
  private CharSequence getFormattedTitle() {
    String newDateFormatted = "";
    String newDateUnformatted = mProperty.getOpeningDate();
    DateTime openingDateTime = null;
    // An empty or unparseable opening date leaves openingDateTime null, which sends the logic
    // below to the branch that clears the label.
    if (!TextUtils.isEmpty(newDateUnformatted)) {
      openingDateTime = DateTools.parseSearchDate(newDateUnformatted);
      if(openingDateTime != null) newDateFormatted = DateTools.createOpeningDate(openingDateTime);
    }

    String newText = newDateFormatted;
    try {

      // Brand-specific cutoff: a hotel that opened on or after it counts as new. If building a
      // DateTime here throws IllegalInstantException, the catch leaves newText as the formatted
      // date with no line break.
      DateTime newHotelCutoff = new DateTime(HotelTools.getDestinationOpenByToForBrandCode(mProperty.getBrandCode()));
      // An opening instant at or after now takes precedence. For example, an opening date a month
      // ahead gives a line break plus the opening string filled with the formatted date.
      if (openingDateTime != null && openingDateTime.compareTo(new DateTime(System.currentTimeMillis())) >= 0) {
        // If the context is gone, newText keeps the bare formatted date.
        final Context context = mContextRef.get();
        if (context != null) {
          newText = context.getResources()
              .getString(R.string.search_results_opening);
          newText = String.format(newText, newDateFormatted);
          // The leading break puts the label on its own line below the bold name.
          newText = "<br/>" + newText;
        }
      } else if (openingDateTime != null && openingDateTime.compareTo(newHotelCutoff) >= 0) {
        final Context context = mContextRef.get();
        if (context != null) {
          newText = context.getResources().getString(R.string.search_results_new_hotel);
          newText = "<br/>" + newText;
        }
      } else {
        // Older or undated hotels show only the name.
        newText = "";
      }
    } catch (IllegalInstantException iie){
      Log.d("SPGPropertyPresenter", "Illegal instant when attempting to create opening date string");
    }

    final StringBuilder htmlstring = new StringBuilder();
    htmlstring.append("<b>");
    htmlstring.append(mProperty.getName());
    htmlstring.append("</b>");
    htmlstring.append(newText);
    return Html.fromHtml(htmlstring.toString());
  }

  /**
   * A null overview gives empty text; otherwise its HTML markup is rendered.
   */
  private CharSequence getFormattedDescription() {
    String description = mProperty.getShortMarketingOverview();
    return (description != null) ? Html.fromHtml(mProperty.getShortMarketingOverview()) : "";
  }

  /**
   * Category wording is built by HotelTools from the context and the property; it is empty without
   * a context.
   */
  private CharSequence getFormattedCategory() {
    final Context context = mContextRef.get();
    return (context != null) ? HotelTools.getSpgCategoryText(context, mProperty) : "";
  }

  /**
   * Passes the API distance and its unit, plus the preferred units label and metric flag, to
   * LocationTools. The result is inserted into the configured format string.
   */
  private CharSequence getFormattedDistance() {

    String distance = "";
    if (mShowDistance) {
      double apiDistance = mProperty.getRelPositionDistance();
      String apiUnits = mProperty.getRelPositionUnit();

      // Format the distance string
      final Context context = mContextRef.get();
      if (context != null) {
        distance = context.getString(mDistanceResId,
            LocationTools.getFormattedDistance(apiDistance, apiUnits, mDesiredUnits, mMetricDistance));
      }
    }

    return distance;
  }

  /**
   * Prefixes the fax number with the localized fax title by plain concatenation. The result is
   * empty when either the fax or the context is missing.
   */
  private CharSequence getFormattedFax() {
    final Context context = mContextRef.get();
    String faxText = "";
    if (context != null && !TextUtils.isEmpty(mProperty.getFax())) {
      faxText = context.getString(R.string.title_fax) + mProperty.getFax();
    }
    return faxText;
  }

  /**
   * Truncates the rating to one decimal place and drops the decimal when it is zero: 4.25 becomes
   * "4.2", while 4.0 and 4.04 both become "4". The result is inserted into the "out of" rating
   * string.
   */
  private CharSequence getFormattedStarText() {

    String formatString = "";

    final Context context = mContextRef.get();
    if (context != null) {
      double rating = mProperty.getGuestRating();

      String ratingString;
      // The int cast truncates toward zero rather than rounding, so 4.29 gives 42 and then 4.2.
      float oneDecimalRating = (int) (rating * 10.0);
      oneDecimalRating /= 10.0F;

      double floorVal = Math.floor(rating);
      // Compares the truncated float with the floor of the double. Equal means there is no tenths
      // digit to show, and the int cast of rating gives the whole number.
      if (oneDecimalRating == floorVal) {
        ratingString = (int) rating + "";
      } else {
        ratingString = oneDecimalRating + "";
      }
      formatString = context.getResources()
          .getString(R.string.ratings_rating_out_of, ratingString);
    }
    return formatString;
  }

  /**
   * Measures the rating string, filled with a sample value of 3.3, using the above-rating view's
   * paint. Returns 0 when that view or the context is missing.
   */
  private float getTextLength(){
    float textLength = 0;
    if(mViewHolder.mRatingTextAbove != null){
      final Context context = mContextRef.get();
      if (context != null) {
        String max = context.getResources().getString(R.string.ratings_rating_out_of, Float.toString(3.3f));
        textLength = mViewHolder.mRatingTextAbove.getPaint().measureText(max);
      }
    }
    return textLength;
  }

  /**
   * Screen width in pixels minus the reserved width. On a 1080 px screen at density 3.0 this gives
   * 1080 - 318 * 3 = 126 px. The result can be negative on narrow screens, and it is 0 without a
   * context.
   */
  private int getViewWidth(){
    int marginWidth = 0;
    final Context context = mContextRef.get();
    if (context != null) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      float scaleFactor = context.getResources().getDisplayMetrics().density;
      marginWidth = (int) ((float) metrics.widthPixels - (float) WIDTH_OF_STUFF_AROUND_RATING * scaleFactor);
    }
    return marginWidth;
  }

  /**
   * Visible only for a non-null, non-empty description; the text itself is set either way.
   */
  private int getCategoryDescriptionVisibility() {
    final String categoryDescription = mProperty.getSpgCategoryDescription();
    int visibility = View.GONE;
    if (categoryDescription != null && !categoryDescription.isEmpty()) {
      visibility = View.VISIBLE;
    }

    return visibility;
  }

  /**
   * There is room when localization hides the stars or the sample text fits. Whichever of this
   * check and the inline check runs first fills the shared cache.
   */
  private int getRatingTextAboveVisibility() {
    if(mRoomForRatingText == null){
      mRoomForRatingText = LocalizationTools.shouldHideStarsFromReviews() || getTextLength() < getViewWidth();
    }

    int roomAboveVisibility = mRoomForRatingText ? View.GONE : View.VISIBLE;

    // Returns VISIBLE whenever there is no room and GONE when there is, so this view is shown
    // exactly when the inline one is hidden.
    return (mProperty.getGuestRating() > 0 && (!mRoomForRatingText)) ? View.VISIBLE : roomAboveVisibility;
  }

  private int getRatingTextInLineVisibility() {
    if(mRoomForRatingText == null){
      mRoomForRatingText = LocalizationTools.shouldHideStarsFromReviews() || getTextLength() < getViewWidth();
    }

    // The inline text is used whenever the rating text fits beside the stars.
    return mRoomForRatingText ? View.VISIBLE : View.GONE;
  }

  /**
   * Returns the not-bookable-yet message, or empty text without a context.
   */
  private CharSequence getFormattedNoAvailability(){
    final Context context = mContextRef.get();
    return (context != null) ? context.getResources().getString(R.string.error_not_bookable_yet) : "";
  }

  /**
   * Pre-active properties count as unavailable only when they also carry a status.
   */
  private boolean isUnavailable(){
    return mProperty.getPropertyStatus() != null && mProperty.isPreActive();
  }

  /**
   * Requires the phone flag, a non-null number, and a number that does not contain "announce" in
   * any letter case. Locale.US keeps the lowercasing independent of the device locale.
   */
  private boolean isPhoneClickable() {
    final String mainPhone = mProperty.getPhone();
    return mPhoneClickable && mainPhone != null && !mainPhone.toLowerCase(Locale.US).contains("announce");
  }
}
