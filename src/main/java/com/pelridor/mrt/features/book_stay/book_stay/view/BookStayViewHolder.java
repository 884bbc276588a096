/*
 * Binds one promo item to a full-screen card. It tints a loading layer, the offer box and a
 * top-to-bottom gradient from the model's hex colors, places the offer box by orientation and
 * promo position, fills the texts and call-to-action button, and starts the background image. The
 * image is either a bundled drawable or a URI load posted 100 ms later through a Handler. That
 * load shows any cached bitmap first, then loads through Picasso with this holder as the callback.
 * onSuccess fades in the plain and gradient layers and fades out the loading layer. mDidImageLoad
 * and mPendingImageUri are the state shared by onBind, the delayed runnable and the Picasso
 * callbacks.
 */
package com.pelridor.mrt.features.book_stay.book_stay.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.book_stay.BitmapCache;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.book_stay.book_stay.presenter.BookStayAdapter;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Book Stay RecyclerView ViewHolder.
 */
public class BookStayViewHolder extends RecyclerView.ViewHolder implements Callback {
    private static final String TAG = BookStayViewHolder.class.getSimpleName();

    // Animation configs
    private static final int ANIM_IMAGE_FADE_DURATION = 200;

    /**
     * Used as the right margin of the offer box in the "high" position when
     * BuildFlags.enableCertificatePinning is set. Being zero, it leaves that margin unchanged from
     * the zero default.
     */
    private static final int BOOK_STAY_SPG_LOGO_MARGIN_ZERO = 0;
    private static final int BOOK_STAY_SPG_LOGO_MARGIN_LEFT = 50;

    /**
     * Put in front of the six-digit gradient hex to make an #AARRGGBB string. FF gives an opaque
     * start color and 00 a transparent end color; for example, 112233 becomes #FF112233 fading to
     * #00112233.
     */
    private static final String OPACITY_HEX_CODE_100_PERCENT = "FF";
    private static final String OPACITY_HEX_CODE_00_PERCENT = "00";
    /**
     * Set to true by the default image, a cached bitmap or onSuccess. Nothing here sets it back to
     * false, so once true, every later onBind shows the plain and gradient layers at once.
     */
    private boolean mDidImageLoad = false;
    /**
     * The URI of the most recently scheduled load. The delayed runnable compares against it to
     * drop stale requests, and the default-image path sets it to null so any queued runnable
     * returns early.
     */
    private Uri mPendingImageUri;

    /**
     * Filled with the key color while no image is shown. It is hidden once an image appears.
     */
    private View mFullScreenAdLoadingLayer;
    private View mFullScreenAdPlainLayer;
    private View mFullScreenAdGradientLayer;
    private View mFullScreenLayout;
    private View mViewOfferLayout;
    private View mViewOfferButtonLayout;
    private RelativeLayout mViewOfferContentLayout;
    private TextView mHeadlineTextView;
    private TextView mOfferDescriptionTextView;
    private TextView mViewOfferTextView;
    private PicassoImageView mFullScreenImage;

    /**
     * Constructs a BookStayViewHolder.
     *
     * @param itemView the item view, provided by the caller.
     */
    public BookStayViewHolder(final View itemView) {
        // The casts need the layout to hold these exact view types under these ids. Otherwise
        // construction throws ClassCastException.
        super(itemView);
        mFullScreenImage = (PicassoImageView) itemView.findViewById(R.id.picasso_view);
        mFullScreenAdLoadingLayer = itemView.findViewById(R.id.full_screen_relative_layout_loading_layer);
        mFullScreenAdPlainLayer = itemView.findViewById(R.id.full_screen_relative_layout_plain_layer);
        mFullScreenAdGradientLayer = itemView.findViewById(R.id.full_screen_relative_layout_gradient_layer);
        mFullScreenLayout = itemView.findViewById(R.id.full_screen_relative_layout_main_layer);
        mViewOfferContentLayout = (RelativeLayout) itemView.findViewById(R.id.view_offer_content_layout);
        mViewOfferLayout = itemView.findViewById(R.id.view_offer_layout);
        mViewOfferButtonLayout = itemView.findViewById(R.id.view_offer_button_layout);
        mHeadlineTextView = (TextView) itemView.findViewById(R.id.headline_text_view);
        mOfferDescriptionTextView = (TextView) itemView.findViewById(R.id.offer_description_text_view);
        mViewOfferTextView = (TextView) itemView.findViewById(R.id.view_offer_text_view);
    }

    /**
     * Performs the binding of a model.  The ViewHolder should update all child views of
     * the {@link #itemView} to display the contents of the provided model along
     * with any appropriate styling.
     *
     * @param bookStayModel book stay AdobeForWEMObjectResponse model
     */
    public void onBind(final AdobeForWEMObjectResponse bookStayModel,
                       final int position,
                       final BookStayAdapter.OnBookStayItemClickListener listener,
                       final Picasso picasso,
                       @NonNull final Activity activity) {
        // On an early return, the views keep whatever state the previous bind left in them.
        if (bookStayModel == null || activity == null) {
            // There is nothing to bind to.
            return;
        }

        // Get image parameters that are needed to create an image url
        float density = activity.getResources().getDisplayMetrics().density;
        // Orientation picks which promo-position field is read and which dp offsets are used
        // below.
        int deviceOrientation = activity.getResources().getConfiguration().orientation;

        final Context appContext = activity.getApplicationContext();

        // Set Text, padded to at least 18 characters
        String headline = bookStayModel.getHeadlineText();
        // Short headlines get trailing spaces up to 18 characters; for example, "Stay" (4
        // characters) gets 14 spaces. Longer headlines pass through unchanged. A null headline
        // would throw here.
        if (headline.length() < 18) {
            while (headline.length() < 18) {
                headline = headline + " ";
            }
        }

        // Colors are applied only when a key color exists; otherwise the layers keep their earlier
        // colors. Color.parseColor throws IllegalArgumentException for a malformed string, and
        // that is caught below.
        if (StringUtils.isNotEmpty(bookStayModel.getKeyColorHexString())) {
            try {
                // Set the background color of loading layer
                mFullScreenAdLoadingLayer.setBackgroundColor(Color.parseColor("#" + bookStayModel.getKeyColorHexString()));
                // The loading layer shows the key color until an image has loaded. The main layer
                // is made visible along with it.
                mFullScreenAdLoadingLayer.setVisibility(View.VISIBLE);
                mFullScreenLayout.setVisibility(View.VISIBLE);

                // Set Background color for Offer Box
                mViewOfferLayout.setBackgroundColor(Color.parseColor("#" + bookStayModel.getKeyColorHexString()));

                // Set Color for Gradient Layer
                final int startColor =
                        Color.parseColor("#" + OPACITY_HEX_CODE_100_PERCENT + bookStayModel.getGradientColorHexString());
                final int endColor =
                        Color.parseColor("#" + OPACITY_HEX_CODE_00_PERCENT + bookStayModel.getGradientColorHexString());

                // Opaque at the top, fading to transparent at the bottom, over whatever is drawn
                // beneath the gradient layer.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{startColor, endColor});

                mFullScreenAdGradientLayer.setBackground(gradientDrawable);
            } catch (final IllegalArgumentException illegalArgumentException) {
                // A bad key or gradient string lands here. Steps that ran before the failing parse
                // keep their effect, and the offer box falls back to black.
                Log2.error(TAG, "Invalid color hex string", illegalArgumentException);
                mViewOfferLayout.setBackgroundColor(Color.BLACK);
            }
        }

        // On the "default" image path this sets mDidImageLoad synchronously. That is why the check
        // further down sees it during this same bind.
        setAndLoadFullScreenImage(picasso, bookStayModel, activity);

        String promoBoxPosition;
        int defaultDistanceFromTop;
        int distanceFromBottom;

        // Offsets are in dp and are multiplied by density below; the int cast truncates. For
        // example, portrait with density 2.0 gives a 380 px top or 130 px bottom margin, and 65 ×
        // 1.5 = 97.5 becomes 97.
        if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            promoBoxPosition = bookStayModel.getPromoBoxPositionPortrait();
            defaultDistanceFromTop = 190;
            distanceFromBottom = 65;
        } else {
            promoBoxPosition = bookStayModel.getPromoBoxPositionLandscape();
            defaultDistanceFromTop = 150;
            distanceFromBottom = 35;
        }

        if (StringUtils.isNotEmpty(promoBoxPosition)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    mViewOfferContentLayout.getLayoutParams();
            // The same layout params object carries over between binds. Without clearing all three
            // rules, a previous item's rule would combine with the new one.
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.removeRule(RelativeLayout.CENTER_VERTICAL);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

            // "high" pins the box to the top with a top margin, or to the bottom when
            // BuildFlags.enableCertificatePinning is set. "low" always pins to the bottom. Any
            // other value adds no rule and keeps the margins from earlier binds.
            if (promoBoxPosition.equalsIgnoreCase("high")) {
                if (BuildFlags.enableCertificatePinning) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.setMargins(0, 0, BOOK_STAY_SPG_LOGO_MARGIN_ZERO, (int) (distanceFromBottom * density));
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.setMargins(0, (int) (defaultDistanceFromTop * density), 0, 0);
                }
            } else if (promoBoxPosition.equalsIgnoreCase("low")) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(0, 0, 0, (int) (distanceFromBottom * density));
            } else if (promoBoxPosition.equalsIgnoreCase("center")) {
                // With the flag set, "center" behaves like "low". Otherwise the box is centered
                // vertically and its margins are left as they were.
                if (BuildFlags.enableCertificatePinning) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.setMargins(0, 0, 0, (int) (distanceFromBottom * density));
                } else {
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
            // The params are set back so the view lays out again with the new rules.
            mViewOfferContentLayout.setLayoutParams(lp);
        } else {
            // No position given: use the default position for the Offer Box.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    mViewOfferContentLayout.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.removeRule(RelativeLayout.CENTER_VERTICAL);
            // With no position, placement matches the "center" case: bottom-aligned under the
            // flag, otherwise centered.
            if (BuildFlags.enableCertificatePinning) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(0, 0, 0, (int) (distanceFromBottom * density));
            } else {
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            mViewOfferContentLayout.setLayoutParams(lp);
        }

        // Set Description
        mOfferDescriptionTextView.setText(bookStayModel.getBodyText());

        // Set/Show Offer Box Button and its click listener
        mViewOfferButtonLayout.setOnClickListener(new View.OnClickListener() {
            // position and bookStayModel are captured at bind time, so a click reports the item
            // this holder was last bound to.
            @Override
            public void onClick(View v) {
                // With no listener, clicks are ignored but the button still shows.
                if (listener != null) {
                    listener.onOfferButtonClickListener(bookStayModel, position);
                }
            }
        });
        // "N/A", in any case, counts as no call to action. INVISIBLE hides the button but keeps
        // its space in the layout.
        if (StringUtils.isNotEmpty(bookStayModel.getCallToActionText()) &&
                !bookStayModel.getCallToActionText().equalsIgnoreCase("N/A")) {
            mViewOfferTextView.setText(bookStayModel.getCallToActionText());
            mViewOfferButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mViewOfferButtonLayout.setVisibility(View.INVISIBLE);
        }

        // Covers an image that has already loaded. The URI load is delayed and cannot have
        // finished yet during this call.
        if (mDidImageLoad) {
            mFullScreenAdPlainLayer.setVisibility(View.VISIBLE);
            mFullScreenAdGradientLayer.setVisibility(View.VISIBLE);
            mFullScreenAdLoadingLayer.setVisibility(View.GONE);
        }

        // With the flag set, the headline is shown as-is and the offer box gets a drawable
        // background, replacing the key color set above. Strict mode adds one leading space;
        // otherwise the padded headline is used as-is.
        if (BuildFlags.enableCertificatePinning) {
            handleChangesForSPG(headline);
        } else if (BuildFlags.enableStrictMode) {
            mHeadlineTextView.setText(" " + headline);
        } else {
            mHeadlineTextView.setText(headline);
        }
    }

    private void setAndLoadFullScreenImage(final Picasso picasso,
                                           final AdobeForWEMObjectResponse
                                                   adobeForWEMObjectResponse,
                                           @NonNull final Activity activity) {
        // A null model leaves the image and its layers untouched.
        if (adobeForWEMObjectResponse != null) {
            // A "default" meta tag, in any case, uses the bundled drawable and makes no network
            // request.
            if (StringUtils.equalsIgnoreCase(
                    adobeForWEMObjectResponse.getMetaTags(),
                    "default")) {
                // Clearing the pending URI makes any runnable still queued from an earlier bind
                // fail its identity check and return.
                mPendingImageUri = null;
                if (picasso != null) {
                    // Cancelling the in-flight request stops a late Picasso result from replacing
                    // the default image.
                    picasso.cancelRequest(mFullScreenImage);
                }
                mFullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mFullScreenImage.setImageResource(R.drawable.book_stay_default_image);
                mDidImageLoad = true;
                if (mViewOfferLayout != null) {
                    mFullScreenAdPlainLayer.setVisibility(View.VISIBLE);
                    mFullScreenAdGradientLayer.setVisibility(View.VISIBLE);
                    mFullScreenAdLoadingLayer.setVisibility(View.GONE);
                }
            } else {
                // These stay 0 when the screen size is unavailable or too short. buildImageUri
                // receives those zeros.
                int displayPixelWidth = 0;
                int displayPixelHeight = 0;

                int[] screenSizePixels = AppUtils.getScreenSizePixels(activity);
                if (screenSizePixels != null && screenSizePixels.length > 1) {
                    displayPixelWidth = screenSizePixels[0];
                    displayPixelHeight = screenSizePixels[1];
                }
                final Uri uri = BookStayHelper.buildImageUri(adobeForWEMObjectResponse,
                        displayPixelWidth, displayPixelHeight);
                // When no URI can be built, no load is scheduled for this bind.
                if (uri != null) {
                    mPendingImageUri = uri;
                    // new Handler() uses the calling thread's Looper, so the runnable runs on the
                    // thread that called onBind, 100 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This compares identity, not equals. Each schedule stores its own Uri
                            // object, so only the most recently scheduled runnable goes on, even
                            // if an older one has the same address.
                            if (uri != mPendingImageUri) {
                                return;
                            }
                            // A cached bitmap is shown immediately. It also becomes the
                            // placeholder that Picasso keeps on screen while it loads.
                            if (BitmapCache.containsBitmap(uri)) {
                                // Show the cached bitmap while Picasso loads the image.
                                mFullScreenImage.setImageBitmap(BitmapCache.getBitmap(uri));
                                mDidImageLoad = true;
                                if (mViewOfferLayout != null) {
                                    mFullScreenAdPlainLayer.setVisibility(View.VISIBLE);
                                    mFullScreenAdGradientLayer.setVisibility(View.VISIBLE);
                                    mFullScreenAdLoadingLayer.setVisibility(View.GONE);
                                }
                            }
                            // fit() waits until the view has a measured size. noFade avoids
                            // cross-fading over the placeholder. Passing this routes the result to
                            // onSuccess or onError.
                            picasso.load(uri)
                                    .fit()
                                    .centerCrop()
                                    .noFade()
                                    .placeholder(mFullScreenImage.getDrawable())
                                    .into(mFullScreenImage, BookStayViewHolder.this);
                        }
                    }, 100);
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        // Each layer animates only if it is hidden or transparent. A layer already shown by the
        // cached-bitmap or mDidImageLoad path is not faded again.
        mDidImageLoad = true;
        if (mViewOfferLayout != null) {
            if (mFullScreenAdPlainLayer.getVisibility() != View.VISIBLE ||
                    mFullScreenAdPlainLayer.getAlpha() == 0) {
                mFullScreenAdPlainLayer.setVisibility(View.VISIBLE);
                mFullScreenAdPlainLayer.setAlpha(0f);
                mFullScreenAdPlainLayer.animate().setDuration(ANIM_IMAGE_FADE_DURATION).alpha(1f).start();
            }
            if (mFullScreenAdGradientLayer.getVisibility() != View.VISIBLE ||
                    mFullScreenAdGradientLayer.getAlpha() == 0) {
                mFullScreenAdGradientLayer.setVisibility(View.VISIBLE);
                mFullScreenAdGradientLayer.setAlpha(0f);
                mFullScreenAdGradientLayer.animate().setDuration(ANIM_IMAGE_FADE_DURATION).alpha(1f).start();
            }
            // The loading layer fades out if it is visible or fully opaque. The listener sets it
            // to GONE on both end and cancel, so it leaves the layout either way.
            if (mFullScreenAdLoadingLayer.getVisibility() == View.VISIBLE ||
                    mFullScreenAdLoadingLayer.getAlpha() == 1f) {
                // Hide the loading layer.
                mFullScreenAdLoadingLayer.setAlpha(1f);
                mFullScreenAdLoadingLayer.animate().setDuration(ANIM_IMAGE_FADE_DURATION).alpha(0f)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(final Animator animation) {
                                        hideLoadingLayer();
                                    }

                                    @Override
                                    public void onAnimationCancel(final Animator animation) {
                                        hideLoadingLayer();
                                    }

                                    private void hideLoadingLayer() {
                                        mFullScreenAdLoadingLayer.setVisibility(View.GONE);
                                    }
                                }
                        ).start();
            }
        }
    }

    @Override
    public void onError() {
    }

    /**
     * Shows the headline unchanged and swaps the offer box background to a drawable, overriding
     * the key color or black set earlier in onBind.
     */
    private void handleChangesForSPG(String headline) {
        mHeadlineTextView.setText(headline);
        mViewOfferLayout.setBackgroundResource(R.drawable.book_stay_offer_layout);
    }
}
