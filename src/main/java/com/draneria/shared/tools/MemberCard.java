/*
 * Builds a member card image and saves it as a JPEG in the app cache, along with a drawer-sized
 * copy of the downloaded property photo. composite is the entry point. It sizes the card to the
 * screen in landscape and asks getLevelInfo which overlay, default property and text options fit
 * the user's level. It then downloads the property photo through fetchBitmapFromURL and draws
 * overlay, logo and member text on a scaled copy. Finally it hands the downloaded photo to
 * compositeNavDrawerImage. Network and file I/O block the calling thread.
 */
package com.draneria.shared.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.draneria.shared.R;
import com.draneria.shared.model.UserInfo;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberCard {

	/**
	 * Public so the finished card can be found in the cache directory by this name.
	 */
	public static final String MY_CARD_FN = "mycard.jpg";

	public static final String NAV_MENU_IMG_FN = "nav_menu_img.jpg";
	
	private static final Logger log = LoggerFactory.getLogger(MemberCard.class);
	/**
	 * Level-detail values, compared ignoring case, that mark lifetime platinum and lifetime gold;
	 * either one also moves the left text column right in composite.
	 */
	private static final String LPLAT = "LPLAT";
	private static final String LGOLD = "LGOLD";
	
//	LEGACY
	private static final String LEGACY_PP = "LEGPP";
	/**
	 * Legacy program ids; which of these, together with LEGACY_PP, count as legacy depends on the
	 * level letter in getLevelInfo.
	 */
	private static final String LEGACY_G = "LEGG";
	private static final String LEGACY_V = "LEGV";
	
	/**
	 * Default property ids per tier, used for the card's hotel name and photo when the user has no
	 * card property that resolves to a hotel name.
	 */
	private static final String DEFAULT_BASE_IMAGE_PROP_ID = "3081";
	private static final String DEFAULT_GOLD_IMAGE_PROP_ID = "73";
	private static final String DEFAULT_PLATINUM_IMAGE_PROP_ID = "1585";
	
	/**
	 * Reference card size in pixels; the drawing coordinates in composite are given at this size
	 * and multiplied by a scale factor, and the pair fixes the 3:2 aspect ratio.
	 */
	private static final int CARD_WIDTH = 1080;
	private static final int CARD_HEIGHT = 720;

	/**
	 * Chooses card options from the first letter of the level string only. An empty level, and
	 * every letter other than G, B, C, P and V, gets the base overlay, the base default property
	 * and no expiry. The pro flag only picks the _pro variant of the chosen overlay. Legacy status
	 * is checked only for G, B/C and P/V levels; any one matching membership sets it, and later
	 * memberships never clear it.
	 */
	private static LevelInfo getLevelInfo(final UserInfo userInfo) {
		
		final LevelInfo li = new LevelInfo();
		
		// Both lifetime flags come from the level detail whatever the level is, so a base member
		// with detail LPLAT still gets the shifted text column.
		li.lifetimePlatinum = LPLAT.equalsIgnoreCase(userInfo.getLevelDetail());
		li.lifetimeGold = LGOLD.equalsIgnoreCase(userInfo.getLevelDetail());
		
		final String level = userInfo.getLevel();
		// Only the string "true", in any case, counts as pro; null or any other value is not pro.
		boolean pro = "true".equalsIgnoreCase(userInfo.getProMemberFlag());
		ArrayList<UserInfo.ExternalMembership> memberships = userInfo.getMemberships();
		
		/*
		 * Here are the stock members card backgrounds available as the final overlay in compositing.
		 * 
		 * 	- overlay_base 
		 *	- overlay_gold
		 *	- overlay_life_gold
		 *	- overlay_life_plat
		 *	- overlay_plat
		 *	- overlay_plat_life_gold
		 * 
		 * 	- overlay_base_pro 
		 *	- overlay_gold_pro
		 *	- overlay_life_gold_pro
		 *	- overlay_life_plat_pro
		 *	- overlay_plat_pro
		 *	- overlay_plat_life_gold_pro
		 */
		
		if (TextUtils.isEmpty(level)) {
			// Base member, new or unknown
			li.overlayId = pro ? R.drawable.overlay_base_pro : R.drawable.overlay_base;
			li.showExpiry = false;
			li.kitPropId = DEFAULT_BASE_IMAGE_PROP_ID;
		}
		else {

			switch (level.charAt(0)) {
			
				case 'A':
					li.overlayId = pro ? R.drawable.overlay_base_pro : R.drawable.overlay_base;
					li.showExpiry = false;
					li.kitPropId = DEFAULT_BASE_IMAGE_PROP_ID;
					break;
					
				case 'G': // Gold

					for (UserInfo.ExternalMembership member : memberships) {
						// Legacy Gold must have LEGPP or LEGG in membership information in order to be displayed as a legacy card.
						if (LEGACY_PP.equalsIgnoreCase(member.getProgramId()) || LEGACY_G.equalsIgnoreCase(member.getProgramId())) {
							li.isLegacyMember = true;
						}
					}
					
					li.kitPropId = DEFAULT_GOLD_IMAGE_PROP_ID;
					
					if (li.lifetimeGold) {
						// lifetime gold doesn't expire
						li.showExpiry = false;
						li.overlayId = pro ? R.drawable.overlay_life_gold_pro : R.drawable.overlay_life_gold;
					}
					else {
						// standard gold, does expire
						li.showExpiry = true;
						li.overlayId = pro ? R.drawable.overlay_gold_pro : R.drawable.overlay_gold;
					}
					break;

				case 'C':
				case 'B':
					
					for (UserInfo.ExternalMembership member : memberships) {
						// Must have LEGPP in membership information in order to be displayed as a legacy card.
						if (LEGACY_PP.equalsIgnoreCase(member.getProgramId())) {
							li.isLegacyMember = true;
						}
					}
			
					li.kitPropId = DEFAULT_BASE_IMAGE_PROP_ID;
					li.showExpiry = false;
					li.overlayId = pro ? R.drawable.overlay_base_pro : R.drawable.overlay_base;
					break;
					
				case 'P': // Platinum
				case 'V':
					
					for (UserInfo.ExternalMembership member : memberships) {
						// Must have LEGPP, LEGG or LEGV in membership information in order to be displayed as a legacy card.
						if (LEGACY_PP.equalsIgnoreCase(member.getProgramId()) || LEGACY_G.equalsIgnoreCase(member.getProgramId()) || LEGACY_V.equalsIgnoreCase(member.getProgramId())) {
							li.isLegacyMember = true;
						}
					}
					
					li.kitPropId = DEFAULT_PLATINUM_IMAGE_PROP_ID;
					
					// Lifetime platinum wins over lifetime gold. A P or V level with detail LGOLD
					// gets the platinum-over-lifetime-gold overlay and still shows expiry.
					if (li.lifetimePlatinum) {
						// lifetime doesn't expire
						li.showExpiry = false;
						li.overlayId = pro ? R.drawable.overlay_life_plat_pro : R.drawable.overlay_life_plat;
					}
					else if (li.lifetimeGold) {
						// platinum on top of lifetime gold, does expire
						li.showExpiry = true;
						li.overlayId = pro ? R.drawable.overlay_plat_life_gold_pro : R.drawable.overlay_plat_life_gold;
					}
					else {
						// standard platinum, does expire
						li.showExpiry = true;
						li.overlayId = pro ? R.drawable.overlay_plat_pro : R.drawable.overlay_plat;
					}
					break;
					
				case 'S':
				case 'Q':
				case 'N':
					li.kitPropId = DEFAULT_BASE_IMAGE_PROP_ID;
					li.showExpiry = false;
					li.overlayId = pro ? R.drawable.overlay_base_pro : R.drawable.overlay_base;
					break;
				case 'E':
				case 'O':
				default:
					li.kitPropId = DEFAULT_BASE_IMAGE_PROP_ID;
					li.showExpiry = false;
					li.overlayId = pro ? R.drawable.overlay_base_pro : R.drawable.overlay_base;
					break;
			}
		}
		
		return li;
	}

	/**
	 * Do the compositing in the calling thread, typically perform this on a thread other than the UI thread.
	 * 
	 * @param c Context object to use for resource lookups
	 * @param userInfo The user object to build the card for
	 */
	public static void composite(final Context c, final UserInfo userInfo) {
		// The card is sized from the screen taken in landscape, with the larger side as width. It
		// fills the screen height at 3:2 unless that is wider than the screen; in that case it
		// fills the width. For 1920x1080, 1080*1080/720 = 1620 fits, giving 1620x1080. For
		// 1024x768, 1152 is too wide, so the card becomes 1024x682 after integer division.
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		if (height > width) {
			int tmp = height;
			height = width;
			width = tmp;
		}
		int targetWidth = height * CARD_WIDTH / CARD_HEIGHT;
		int targetHeight = height;
		if (width < targetWidth) {
			targetWidth = width;
			targetHeight = width * CARD_HEIGHT / CARD_WIDTH;
		}

		// define the card member level and overlay
		final LevelInfo li = getLevelInfo(userInfo);
		String HotelName;
		if (!TextUtils.isEmpty(userInfo.getCardPropId())) {
			String propID = userInfo.getCardPropId();
			HotelName = HotelTools.getCardHotelName(c, propID);
			if (TextUtils.isEmpty(HotelName)) {
				HotelName = HotelTools.getCardHotelName(c, li.kitPropId);
			} else {
				li.kitPropId = propID;
			}
		} else {
			HotelName = HotelTools.getCardHotelName(c, li.kitPropId);
		}
		
		// get the image from the server
		String ImageURLString = HotelTools.getCardHotelImage(c, li.kitPropId);
		
		// A non-200 status, undecodable content or an overlay that cannot be decoded all end here
		// without writing either file.
		SPGApiTools.BitmapResult br = fetchBitmapFromURL(ImageURLString);
		
		if (br.errorCode != HttpStatus.SC_OK) {
			log.error("Bitmap Result Error: " + br.errorCode + " " + br.errorMessage);
		}
		else {
			Bitmap bitmap = br.content;
			if (bitmap == null) {
				log.error("No picture returned for member card");
			}
			else {
				Bitmap picture;
				boolean scaleLogo = false;
				// A Canvas needs a mutable bitmap: scaling produces a new one, and an exact-size
				// download is copied as ARGB_8888 instead. scaleLogo records that the logo must be
				// scaled too.
				if (targetWidth != bitmap.getWidth() || targetHeight != bitmap.getHeight()) {
					picture = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
					scaleLogo = true;
				}
				else {
					// have to get a mutable version
					picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);

				}
				// Every drawing coordinate below is reference-card pixels times this factor; at
				// 1620/1080 = 1.5 the logo lands at (1192.5, 135).
				float scale = 1.0f * targetWidth / CARD_WIDTH;
				
				Bitmap overlay = BitmapFactory.decodeResource(c.getResources(), li.overlayId);
				if (overlay != null) {

					if (targetWidth != overlay.getWidth() || targetHeight != overlay.getHeight()) {
						overlay = Bitmap.createScaledBitmap(overlay, targetWidth, targetHeight, true);
					}
					Bitmap logo = BitmapFactory.decodeResource(c.getResources(), R.drawable.spg_logo_194x104);
					if (scaleLogo) {
						logo = Bitmap.createScaledBitmap(logo, (int)(logo.getWidth() * scale), (int)(logo.getHeight() * scale), true);
					}
					
					// The x position of the left text column: 90, or 139 on lifetime cards.
					// At scale 1.5 these become 135 and 208.5.
					int leftColumnX = 90 + (li.lifetimePlatinum || li.lifetimeGold ? 49 : 0);
					// Membership number, legacy or since line, expiry and affiliation lines all
					// share this x, so the lifetime shift moves the whole column together.
					float lifetimeX = leftColumnX * scale;
					
					Canvas can = new Canvas(picture);
					Paint p = new Paint();
					p.setColor(Color.WHITE);
					// Each text group uses the typeface and size set last before it, so the order
					// of the setTypeface and setTextSize calls decides how each item looks.
					p.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/StagSans-Light.otf"));
					p.setFilterBitmap(true);
					p.setAntiAlias(true);
					// The overlay goes down first so the logo and all text draw on top of it.
					can.drawBitmap(overlay, 0, 0, p);
					can.drawBitmap(logo, 795 * scale, 90 * scale, p);
					
					p.setTextSize(39 * scale);
					if(!TextUtils.isEmpty(userInfo.getLastName())) {
						// At most the first 16 characters of the uppercased last name are drawn.
						can.drawText(userInfo.getLastName().toUpperCase(Locale.getDefault()).substring(0, Math.min(16, userInfo.getLastName().length())), 188 * scale, 146 * scale, p);
					}
					p.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/StagSans-Medium.otf"));
					p.setTextSize(30 * scale);



					if (!TextUtils.isEmpty(userInfo.getMembershipNumber())) {
						can.drawText(userInfo.getMembershipNumber(), lifetimeX, 315 * scale, p);
					}
					
					p.setTypeface(Typeface.createFromAsset(c.getAssets(), "fonts/StagSans-Book.otf"));
					//Date and Legacy Member
					DateTimeFormatter df = DateTimeFormat.forPattern("yyyy");
					// Legacy members get the legacy label in place of the member-since year; both
					// use the line at y 353.
					if (li.isLegacyMember) {
						can.drawText(c.getString(R.string.card_legacy_member), lifetimeX, 353 * scale, p);
					}
					else if (userInfo.getMemberSince() != null) {
						can.drawText(c.getString(R.string.card_member_since, userInfo.getMemberSince().toString(df)), lifetimeX, 353 * scale, p);
					}

					//Level title
					String levelTitle = UserTools.getUserLevelTitle(c, userInfo.getLevel(), true, false, true);
					if (!TextUtils.isEmpty(levelTitle)) {
						can.drawText(levelTitle, 165 * scale, 193 * scale , p);
					}
					
					// Expiry is shown only if the level allows it and a date exists; the result
					// also decides where the affiliation lines go.
					li.showExpiry &= userInfo.getMemberExpires() != null;
					if (li.showExpiry) {
						DateTimeFormatter expiryDateFormat = DateTimeFormat.forPattern("MM/dd/yyyy");
						expiryDateFormat = expiryDateFormat.withLocale(Locale.US);
						 
						 can.drawText(c.getString(R.string.card_valid_until, userInfo.getMemberExpires().toString(expiryDateFormat)), lifetimeX, 391 * scale, p);
					}
					UserInfo.ExternalMembership affiliation = userInfo.getHighestRankedAffiliation(c); //get affiliation that takes precedence
					if (affiliation != null) {
						String affiliationName1 = HotelTools.getAffiliationLine1(c, affiliation.getProgramId()).trim();
						String affiliationName2 = HotelTools.getAffiliationLine2(c, affiliation.getProgramId()).trim();
						if (!TextUtils.isEmpty(affiliationName1)) {
							can.drawText(affiliationName1, lifetimeX, (430 - (li.showExpiry ? 0 : 39)) * scale, p);
							can.drawText(affiliationName2, lifetimeX, (469 - (li.showExpiry ? 0 : 39)) * scale, p);
						}
					}
					
					// first name
					p.setTextSize(83 * scale);
					String name = userInfo.getFirstName();
					if (!TextUtils.isEmpty(name)) {
						// The first letter is uppercased and the rest lowercased. A name over 12
						// characters collapses to its capitalized initial, so a 13-letter name
						// draws as one letter. A one-letter name works because substring(1, 1) is
						// empty.
						name = name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1, name.length()).toLowerCase(Locale.getDefault());
						if (name.length() > 12) {
							name = name.substring(0, 1);
						}
						can.drawText(name, 210 * scale, 88 * scale, p);
					}
					
					// Right alignment anchors the hotel name's right edge at 997 reference pixels,
					// so longer names extend to the left.
					p.setTextAlign(Paint.Align.RIGHT);
					p.setTextSize(24 * scale);
					//hotel name
					if(TextUtils.isEmpty(HotelName)){
						HotelName = "";
					}
					
					can.drawText(HotelName, (932+65)*scale,(576+62)*scale, p);
					
					String filePath = c.getCacheDir().getAbsolutePath() + "/" + MY_CARD_FN;
					// Overwrites any earlier card at JPEG quality 80; a write failure is only
					// printed and the drawer image is still made.
					try {
						FileOutputStream out = new FileOutputStream(filePath);
						picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					
					//now save the same image to the nav drawer image
					compositeNavDrawerImage(c, userInfo, bitmap);
				}
			}
		}
	}
	
	/**
	 * Scales the given bitmap to the drawer width at the card's 3:2 ratio and saves it at JPEG
	 * quality 90. A 300-pixel drawer width gives a 300x200 image.
	 */
	private static void compositeNavDrawerImage(final Context c, final UserInfo userInfo, Bitmap picture) {
		
		int targetWidth = c.getResources().getDimensionPixelSize(R.dimen.nav_drawer_width);
		int targetHeight = targetWidth * CARD_HEIGHT / CARD_WIDTH;
		
		Bitmap bitmap;

		if (targetWidth != picture.getWidth() || targetHeight != picture.getHeight()) {
			bitmap = Bitmap.createScaledBitmap(picture, targetWidth, targetHeight, true);
		}
		else {
			// have to get a mutable version
			bitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		String filePath = c.getCacheDir().getAbsolutePath() + "/" + NAV_MENU_IMG_FN;
		
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads and decodes one image with an HTTP GET, using 30-second connect and read timeouts.
	 * errorCode holds the HTTP status, errorMessage holds a reason or error text, and content is
	 * set only after a 200. An empty URL, or one URI.create rejects, returns before any request is
	 * made.
	 */
	private static SPGApiTools.BitmapResult fetchBitmapFromURL(String URLString) {
		//Get a bitmap via the URL string

		// create a response we'll use to return the users response
		SPGApiTools.BitmapResult response = new SPGApiTools.BitmapResult();
		
		if (!TextUtils.isEmpty(URLString)) {
			
			log.debug("Downloading: " + URLString);
			
			final HttpGet request; // use HttpGet to download Image
			try {
				request = new HttpGet(URI.create(URLString));
			}
			catch (IllegalArgumentException e) {
				response.errorMessage = "Unknown character in username";
				return response;
			}
			
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000); //Time out after 30 seconds
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			
			BufferedInputStream btreader = null;
			
			HttpEntity entity = null;
			
			org.apache.http.client.HttpClient client = null;
			
			// A 200 breaks out with the stream still open. Other statuses and exceptions leave
			// btreader null, so nothing is decoded.
			for (int i = 0; i < 1; i++) { // currently only one try
				btreader = null;
				entity = null; // make sure we don't try and reuse
				client = new DefaultHttpClient(httpParams);
				
				try {
					HttpResponse httpResponse = client.execute(request);
					response.errorCode = httpResponse.getStatusLine().getStatusCode();
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						entity = httpResponse.getEntity();

						btreader = new BufferedInputStream(entity.getContent(), 8192);
						break;
					}
					else {
						response.errorMessage = httpResponse.getStatusLine().getReasonPhrase();
					}
				}
				catch (final ClientProtocolException e) {
					log.debug("download error", e);
				}
				catch (final IllegalStateException e) {
					log.debug("download error", e);
				}
				catch (SocketTimeoutException e) {
					response.errorMessage = "Download timed out";
					log.debug("Download timed out", e);
				}
				catch (IOException e) {
					log.debug("download error", e);
				}
			}
			if (btreader != null) {
				// Decoding must finish before the connection manager shuts down below, since the
				// stream reads from that connection. decodeStream gives null for data that is not
				// an image, and composite logs that as no picture.
				response.content = BitmapFactory.decodeStream(btreader);
				try {
					btreader.close();
				}
				catch (IOException e) {
					log.debug("download error", e);
				}
			}
			// Runs after success or failure once a client exists, releasing its connection.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		else {
			log.info("Null URL parameter");
		}
		return response;
	}
	
	/**
	 * Card options set by getLevelInfo and read by composite, which may replace kitPropId and
	 * clear showExpiry afterwards. overlayId is a drawable resource id; every level branch sets
	 * it.
	 */
	private static class LevelInfo {
		boolean isLegacyMember = false;
		int overlayId = -1;
		boolean showExpiry = false;
		String kitPropId = null;
		boolean lifetimePlatinum = false;
		boolean lifetimeGold = false;
	}
	
}
