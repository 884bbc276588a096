/*
 * Draws the signed-in member's card as a bitmap and shows it over a card background image. refresh
 * reads the user info, sets the background view through ViewUtils, then drawCard scales the
 * layout's background resource to fit the screen and paints text and a logo onto it at positions
 * given for a 1080 x 720 design. refresh runs once in onCreateView after both ImageViews are
 * found, and again for each user-info-changed broadcast, whose receiver lives on the hosting
 * activity from onCreateView until onDestroyView.
 */
package com.draneria.spg.account.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.CardTools;
import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.R;
import com.draneria.spg.common.view.ViewUtils;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment that draws the member card of the signed in user
 */
public class MemberCardFragment extends Fragment {

    private static final Logger logger = LoggerFactory.getLogger(MemberCardFragment.class);

    private ImageView cardImage;
    private ImageView foregroundImage;

    /**
     * Ignores the intent's contents and redraws the whole card from the user info that
     * AccountUtils holds.
     */
    BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Returns a bitmap of exactly the target size. An already matching bitmap is copied as mutable
     * ARGB_8888, because drawCard wraps the result in a Canvas, which needs a mutable bitmap.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        return needsScaling(bitmap, targetWidth, targetHeight) ? Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true) :  bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Only valid after onCreateView has looked up both ImageViews.
     */
    private void refresh() {
        UserInfo userInfo = AccountUtils.getUserInfo(getActivity());
        ViewUtils.setCardImage(cardImage, userInfo);
        drawCard(userInfo);
    }

    private void drawCard(UserInfo userInfo) {
        Context context = getActivity();

        // Card layout details for this member
        CardTools.CardLayout cardDetails = CardTools.getCardLayout(userInfo);

        String tierStr = HotelTools.getDisplayString(context, CardTools.getCardDescription(context, cardDetails, userInfo));

        // getActivity returns null while the fragment is detached, and then nothing is drawn.
        if (context == null) return;

        // Get phone display characteristics
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Sort out which dimension is bigger
        if (screenHeight <= screenWidth) {
            // XOR swap so that screenWidth holds the shorter side in either orientation: 1920 x
            // 1080 becomes width 1080, height 1920. Equal sides pass through unchanged.
            screenWidth ^= screenHeight;
            screenHeight ^= screenWidth;
            screenWidth ^= screenHeight;
        }

        // Set up background parameters
        final int bgDimWidth = 1080;
        final int bgDimHeight = 720;

        // Use the bgDim to determine what the foreground image dimension will be
        int fgWidth, fgHeight;

        // Stretch the foreground image to match the screen width, if possible
        fgWidth = screenWidth;
        // The card's long side is 1080 / 720 = 1.5 times its short side, so a short screen side of
        // 1080 gives 1620, with integer division.
        fgHeight = screenWidth * bgDimWidth / bgDimHeight;

        // If we end up outside the screen's height band, back off and match the screen's height instead
        if (screenHeight < fgHeight) {
            // On a 1200 x 1600 screen the first try gives 1800, which is taller than 1600, so the
            // card becomes 1600 * 720 / 1080 = 1066 by 1600.
            fgWidth = screenHeight * bgDimHeight / bgDimWidth;
            fgHeight = screenHeight;
        }

        // Scale to scene dimension
        float fgScaleFactor = 1.0f * fgHeight / bgDimWidth;

        // We're using the member card fill image on background and then adding other elements onto it.
        // The text positions are given for 1080 x 720 (width x height) pixels, so
        // we need to scale it first to match display density
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), cardDetails.backgroundResId);
        if (bitmap == null) {
            logger.error("Failed to scale the foreground image for profile member card");
            return;
        }
        // Target width is fgHeight, so the 1080 design side becomes the bitmap width. With
        // fgHeight 1620 the bitmap is 1620 x 1080, and fgScaleFactor (fgHeight / 1080) is 1.5, so
        // design point (795, 90) lands at (1192.5, 135).
        bitmap = scaleBitmap(bitmap, fgHeight, fgWidth);
        if (bitmap != null) {
            final Canvas canvas = new Canvas(bitmap);
            // One Paint serves every item, so the typeface, size and alignment set for one item
            // carry over to later ones until they are changed.
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTypeface(ResourcesCompat.getFont(context, R.font.stag_sans_light));
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            // Add logo
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.spg_logo_194x104);
            if (logo != null) {
                if(null != logo) {
                    // Only the position is scaled; the logo is drawn at its decoded size.
                    canvas.drawBitmap(logo, 795 * fgScaleFactor, 90 * fgScaleFactor, paint);
                }
            }

            // Last name
            if (!TextUtils.isEmpty(userInfo.getLastName())) {
                paint.setTextSize(39 * fgScaleFactor);
                String lastName = userInfo.getLastName().toUpperCase(Locale.getDefault())
                        .substring(0, Math.min(16, userInfo.getLastName().length()));
                canvas.drawText(lastName, 188 * fgScaleFactor, 146 * fgScaleFactor, paint);
            }


            // Shift the text to the right when the card carries a badge
            int visaOffset=0;
            // With either badge, each left-aligned item below moves 49 design pixels right:
            // leftMargin 127, which is 190.5 pixels at scale 1.5.
            if (cardDetails.hasPrimaryBadge || cardDetails.hasSecondaryBadge) {
                visaOffset=49;
            }

            // The remaining items use the same X placement from the left margin
            int leftMargin = 78 + visaOffset;
            float getLeftMargin = leftMargin * fgScaleFactor;

            // Member Number
            paint.setTypeface(ResourcesCompat.getFont(context, R.font.stag_sans_medium));
            // This size 30 stays in force through the tier, expiry and affiliation lines; only the
            // typeface changes below.
            paint.setTextSize(30 * fgScaleFactor);

            if (!TextUtils.isEmpty(userInfo.getMembershipNumber())) {
                canvas.drawText(userInfo.getMembershipNumber(), getLeftMargin, 315 * fgScaleFactor, paint);
            }

            // Member Since/Legacy
            paint.setTypeface(ResourcesCompat.getFont(context, R.font.stag_sans_book));


            //legacy
            if (cardDetails.isLegacy) {
                // Legacy members get a fixed label instead of the join year. Non-legacy members
                // without a member-since date get no line at all.
                canvas.drawText(context.getString(R.string.card_legacy_member),
                        getLeftMargin,
                        353 * fgScaleFactor,
                        paint);
            } else {
                if (userInfo.getMemberSince() != null) {
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy");
                    canvas.drawText(context.getString(R.string.card_member_since,
                            userInfo.getMemberSince().toString(fmt)),
                            getLeftMargin,
                            353 * fgScaleFactor,
                            paint);
                }
            }

            // display tier string
            String tierString = AccountUtils.getTierName(context, userInfo.getLevel(), true, false, true);
            if (!TextUtils.isEmpty(tierString)) {
                canvas.drawText(tierString,
                        165 * fgScaleFactor,
                        193 * fgScaleFactor,
                        paint);
            }

            // offset calculate for categories that don't have an expiration date
            int newtop=39;

            // Expires
            cardDetails.showExpiration=cardDetails.showExpiration & (userInfo.getMemberExpires() != null);
            // The line above writes the result back onto the layout object: expiry shows only if
            // the layout allows it and a date exists. The date uses a fixed month-first pattern in
            // Locale.US, whatever the device locale.
            if (cardDetails.showExpiration) {
                DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yyyy").withLocale(Locale.US);
                String str=context.getString(R.string.card_valid_until, userInfo.getMemberExpires().toString(fmt));
                canvas.drawText(str,
                        getLeftMargin,
                        391 * fgScaleFactor,
                        paint);
                // Expiry fills the 391 slot, so the affiliation lines stay at 430 and 469. Without
                // expiry, newtop stays 39 and they move up to 391 and 430.
                newtop=0;
            }

            // determine if we have a user affiliation
            UserInfo.ExternalMembership affiliation = userInfo.getHighestRankedAffiliation(context, true);
            if (affiliation != null) {
                // Get external membership details
                String affiliationName = HotelTools.getProgramName(context, affiliation.getMemberPrefCodeOrProgramId()).trim();
                String affiliationDetail = HotelTools.getProgramDescription(context, affiliation.getMemberPrefCodeOrProgramId()).trim();

                // The description is drawn only along with a non-empty name, even when the
                // description itself is empty.
                if (!TextUtils.isEmpty(affiliationName)) {
                   canvas.drawText(affiliationName,
                           getLeftMargin,
                           (430 - newtop) * fgScaleFactor,
                           paint);
                   canvas.drawText(affiliationDetail,
                           getLeftMargin,
                           (469 - newtop) * fgScaleFactor,
                           paint);
                }
            }

            // Display the user's first name
            paint.setTextSize(83 * fgScaleFactor);
            String firstName = userInfo.getFirstName();
            // Sentence case from the first character turns "mARIA" into "Maria". A result longer
            // than 12 characters is cut to its first letter, so a 13-letter name prints as one
            // capital, at size 83.
            if (!TextUtils.isEmpty(firstName)) {
                // Convert to sentence case
                firstName = firstName.substring(0,1).toUpperCase(Locale.getDefault())+firstName.substring(1, firstName.length()).toLowerCase(Locale.getDefault());

                // Long names are cut to their initial
                if (firstName.length() > 12) {
                    firstName=firstName.substring(0,1);
                }
                canvas.drawText(firstName,
                        210 * fgScaleFactor,
                        88 * fgScaleFactor,
                        paint);
            }

            // Tier detail
            paint.setTextAlign(Paint.Align.RIGHT);
            // With right alignment, x 997 is where the text ends, whatever its length. A null or
            // empty tierStr draws as an empty string.
            paint.setTextSize(24 * fgScaleFactor);
            canvas.drawText(TextUtils.isEmpty(tierStr) ? "" : tierStr,
                    997 * fgScaleFactor,
                    638 * fgScaleFactor,
                    paint);

            // All done!  Display the card...
            foregroundImage.setImageBitmap(bitmap);
        } else {
            logger.error("Failed to scale the foreground image for profile member card");
        }
    }

    /**
     * Registered on the activity, so unregisterReceiver in onDestroyView must run on that same
     * activity.
     */
    private void registerUserInfoReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AccountUtils.ACTION_USER_INFO_CHANGED);
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
    }

    private static boolean needsScaling(Bitmap bitmap, int targetWidth, int targetHeight) {
        return (targetWidth!= bitmap.getWidth() || targetHeight!= bitmap.getHeight());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_member_card, container, false);
        cardImage = (ImageView) fragmentView.findViewById(R.id.img_card);
        foregroundImage = (ImageView) fragmentView.findViewById(R.id.member_card_foreground);

        // The first draw happens before the receiver is registered.
        refresh();
        registerUserInfoReceiver();
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(userInfoReceiver);
        super.onDestroyView();
    }
}
