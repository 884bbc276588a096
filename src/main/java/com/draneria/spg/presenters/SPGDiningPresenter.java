/*
 * Fills a dining details screen from an SPGDining record and wires up its buttons. A ViewHolder
 * looks up the views once, then present() writes each text field or hides its row when the value
 * is empty. present() also queries the media content provider through getMediaItems twice: "DOC"
 * rows feed the reserve and learn-more buttons, and "LINK" rows become inflated menu entries.
 * Tapping a menu entry runs loadAndLaunchMenuPdf, which reuses a file already under the external
 * Download folder or downloads it through HttpClientService, then opens it in a PDF viewer. Image
 * taps and a missing viewer are reported through Callbacks.
 */
package com.draneria.spg.presenters;

import android.animation.LayoutTransition;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.http.BRHttpProgress;
import com.torlator.http.BRHttpRequest;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpClientService;
import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.SPGDining;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SPGDiningPresenter {
	
	/**
	 * A null holder makes this do nothing. Otherwise holder.mContents must carry a
	 * LayoutTransition, and dining and callbacks are used without null checks. Rows are only ever
	 * hidden here, never shown again.
	 */
	public static void present(final Context context, final ViewHolder holder, final SPGDining dining, final String hotelCode, final Callbacks callbacks) {
		if (holder != null) {
			// this setup for animated showing/hiding
			final LayoutTransition transition = holder.mContents.getLayoutTransition();
			// CHANGING and DISAPPEARING stay on, so a row set to GONE animates out and its
			// siblings slide up. APPEARING is off, so rows and menu entries added here appear
			// without animation.
			transition.enableTransitionType(LayoutTransition.CHANGING);
			transition.disableTransitionType(LayoutTransition.APPEARING);
	        transition.enableTransitionType(LayoutTransition.DISAPPEARING);
	        // Views being removed start their own animation at once, as does the
	        // sibling-resizing step.
	        transition.getAnimator(LayoutTransition.DISAPPEARING).setStartDelay(0);
	        transition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING).setStartDelay(0);
			
			// set cover image, if it has one
			if (TextUtils.isEmpty(dining.getCoverImage()) == false) {
				// The cover image value is a path relative to the image base URL. The click
				// listener is installed only when an image exists, so an empty cover never calls
				// onImageClick.
				String imageUrl = UrlTools.getImageUrlBase(context.getApplicationContext()) + dining.getCoverImage();
				PresenterTools.setImage(holder.mImage, context.getApplicationContext(), imageUrl);
				holder.mImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callbacks.onImageClick();
					}
				});
			}
			// set title
			PresenterTools.setText(holder.mName, dining.getName());
			// set cuisine, if present
			if (TextUtils.isEmpty(dining.getCuisine()) == false) {
				PresenterTools.setText(holder.mCuisine, dining.getCuisine());
			} else {
				PresenterTools.setVisibility(holder.mCuisine, View.GONE);
			}
			// set phone number
			if (TextUtils.isEmpty(dining.getPhone()) == false) {
				PresenterTools.setText(holder.mPhone, dining.getPhone());
				PresenterTools.setOnClickListener(holder.mPhone, new OnClickListener() {
					@Override
					public void onClick(View v) {
						onPhoneClick(context, v, dining.getPhone());
					}
				});
			} else {
				PresenterTools.setVisibility(holder.mPhoneLayout, View.GONE);
			}
			// set hours
			if (TextUtils.isEmpty(dining.getHours()) == false) {
				// Each semicolon and the spaces after it become a line break, e.g. "Mon-Fri 7-10;
				// Sat 8-11" shows as "Mon-Fri 7-10" and "Sat 8-11" on two lines.
				String hours = dining.getHours().replaceAll(";( )*", "\n");
				PresenterTools.setText(holder.mHours, hours);
			} else {
				PresenterTools.setVisibility(holder.mHoursLayout, View.GONE);
			}
			// set atmosphere 
			if (TextUtils.isEmpty(dining.getAtmosphere()) == false) {
				PresenterTools.setText(holder.mAtmosphere, dining.getAtmosphere());
			} else {
				PresenterTools.setVisibility(holder.mAtmosphereLayout, View.GONE);
			}
			// set dress code
			if (TextUtils.isEmpty(dining.getDressCode()) == false) {
				PresenterTools.setText(holder.mDressCode, dining.getDressCode());
			} else {
				PresenterTools.setVisibility(holder.mDressCodeLayout, View.GONE);
			}
			// set parking
			if (TextUtils.isEmpty(dining.getParking()) == false) {
				PresenterTools.setText(holder.mParking, dining.getParking());
			} else {
				PresenterTools.setVisibility(holder.mParkingLayout, View.GONE);
			}
			// set setting
			if (TextUtils.isEmpty(dining.getSetting()) == false) {
				PresenterTools.setText(holder.mSetting, dining.getSetting());
			} else {
				PresenterTools.setVisibility(holder.mSettingLayout, View.GONE);
			}
			// set chef
			if (TextUtils.isEmpty(dining.getChef()) == false) {
				PresenterTools.setText(holder.mChef, dining.getChef());
			} else {
				PresenterTools.setVisibility(holder.mChefLayout, View.GONE);
			}
			// set learn more
			if (TextUtils.isEmpty(dining.getShortDesc()) == false) {
				PresenterTools.setText(holder.mLearnMore, dining.getShortDesc());
			} else {
				PresenterTools.setVisibility(holder.mLearnMoreLayout, View.GONE);
			}
			// set reserve button and learn more button
			ArrayList<MediaItem> links = getMediaItems(context, hotelCode, dining.getName(), MEDIA_FORMAT_DOC);
			// find reserve button 
			if (holder.mBtnReserve != null) {
				// The reserve link is the first DOC item whose caption equals "Reserve Now",
				// ignoring case. With no such item the button is hidden rather than left without a
				// target.
				String reserveURL = "";
				for (MediaItem link : links) {
					if (MEDIA_CAPTION_RESERVE_NOW.equalsIgnoreCase(link.caption)) {
						reserveURL = link.url;
						break;
					}
				}
				if (TextUtils.isEmpty(reserveURL) == false) {
					final String finalUrl = reserveURL;
					PresenterTools.setOnClickListener(holder.mBtnReserve, new OnClickListener() {
						@Override
						public void onClick(View v) {
							launchWebUrl(context, finalUrl);
						}
					});
				} else {
					PresenterTools.setVisibility(holder.mBtnReserve, View.GONE);
				}
			}
			// find learn more button: first link that is not the reserve link
			if (holder.mBtnLearnMore != null) {
				// The learn-more link is the first DOC item that is not the reserve link, so the
				// provider's row order decides which one wins. If the only DOC item is the reserve
				// link, this button is hidden.
				String moreInfoURL = "";
				for (MediaItem link : links) {
					if (MEDIA_CAPTION_RESERVE_NOW.equalsIgnoreCase(link.caption) == false) {
						moreInfoURL = link.url;						
						break;
					}
				}
				if (TextUtils.isEmpty(moreInfoURL) == false) {
					final String finalUrl = moreInfoURL;
					PresenterTools.setOnClickListener(holder.mBtnLearnMore, new OnClickListener() {
						@Override
						public void onClick(View v) {
							launchWebUrl(context, finalUrl);
						}
					});
				} else {
					PresenterTools.setVisibility(holder.mBtnLearnMore, View.GONE);
				}
			}

			// set menu 
			links = getMediaItems(context, hotelCode, dining.getName(), MEDIA_FORMAT_LINK);
			// The menu label layout and its container are both hidden when there is no container
			// or there are no LINK rows.
			if (holder.mMenuContent == null || links.isEmpty() == true) {
				PresenterTools.setVisibility(holder.mMenuLayout, View.GONE);
				PresenterTools.setVisibility(holder.mMenuContent, View.GONE);
			} else {
				// Each LINK row adds one tappable entry, in cursor order, after any children
				// already in the container.
				for (MediaItem link : links) {
					addMenuLink(context, holder.mMenuContent, link, callbacks);
				}
			}			
		}
	}

	/**
	 * present installs this only for a non-empty phone, so the emptiness test is just a guard
	 * before handing the number to TelephonyTools.
	 */
	private static void onPhoneClick(Context context, View v, String phone) {
		if (TextUtils.isEmpty(phone) == false) {
			TelephonyTools.callPhoneNumberOrToast(context, phone);
		}
	}
	
	/**
	 * The row is inflated with attachToRoot false, so it gets layout params from parentView but is
	 * attached only by the addView at the end. Its caption is shown, and a tap starts the PDF load
	 * for that item.
	 */
	private static void addMenuLink(final Context context, ViewGroup parentView, final MediaItem menu, final Callbacks callbacks) {
		View childView = LayoutInflater.from(context).inflate(R.layout.item_dining_details_menu, parentView, false);
		TextView textView = (TextView)childView.findViewById(R.id.diningPresenter_menu_item);
		textView.setText(menu.caption);
		childView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAndLaunchMenuPdf(context, menu, callbacks);
			}
		});
		parentView.addView(childView);
	}
	
	/**
	 * Relative URLs are prefixed with the image base. Any URL starting with "http", in any case,
	 * counts as absolute, which covers https. For example, "menus/lunch.pdf" becomes the base
	 * followed by "menus/lunch.pdf".
	 */
	protected static void loadAndLaunchMenuPdf(final Context context, final MediaItem menu, final Callbacks callbacks) {
		String url = menu.url;
		// if the URL is not absolute, then generate a fully qualified path
		if (TextUtils.isEmpty(url) == false && url.toLowerCase(Locale.US).startsWith("http") == false) {
			url = UrlTools.getImageUrlBase(context) + menu.url;
		}
		// only PDF files are handled
		if (TextUtils.isEmpty(url) != false || url.toLowerCase(Locale.US).contains("pdf") != true) {
			return;
		}
		// see if file is already downloaded
		final String filePath = getLocalUrl(url);
		File file = new File(filePath);
		if (file.exists()) {
			launchMenuPdf(context, file, callbacks);
		} else {
			// not downloaded yet, go get it
			BRHttpRequest request = new BRHttpRequest(url);
			// The download writes straight to the same path that the exists check above reads, so
			// a finished download is reused on later taps.
			request.setDownloadFilePath(filePath);

			HttpClientService.HttpClientListener listener = new HttpClientService.HttpClientListener() {
				@Override
				public void onHttpClientResult(int requestId, boolean success, BRHttpResponse response) {
					// A failed download returns here with no callback, so the user gets no viewer
					// and no message.
					if (success == false) {
						// stop processing if the download failed
						return;
					}
					// open viewer on the downloaded file
					File file = new File(filePath);
					launchMenuPdf(context, file, callbacks);
				}

				@Override
				public void onHttpClientProgress(int requestId, BRHttpProgress progress) {
					// ignore
				}
			};
			HttpClientService.performHttpRequest(context, listener, request);
		}
	}
	
	private static void launchMenuPdf(Context context, File file, Callbacks callbacks) {
		// launch file, if it is available
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			callbacks.onMissingPdfViewer();
		}
	}
	
	// generate local path for download
	private static String getLocalUrl(String remoteUrl) {
		// Builds the root as the external storage directory plus "/Download". The existing comment
		// below shows the file name that gets appended.
		String localUrl = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
		localUrl += "/Download";
		// The file name is prefixed with a hash of the whole url, e.g. ".../lunch.pdf" gives
		// "<external storage>/Download/<hash>_lunch.pdf".
		localUrl += "/" + Integer.toHexString(remoteUrl.hashCode()) + "_" + extractFilenameFromUrl(remoteUrl).substring(1);
		
		// Integer.toHexString prints negative hashes as eight hex digits, e.g. a hash of -1 gives
		// "ffffffff". substring(1) drops the slash that extractFilenameFromUrl keeps.
		return localUrl;
	}

	private static String extractFilenameFromUrl(String url) {
		if (TextUtils.isEmpty(url) == true) {
			return "";
		}
		return url.substring(url.lastIndexOf('/'), url.length());
	}
	
	/**
	 * Percent escapes are decoded before parsing, and URLDecoder also turns '+' into a space. The
	 * %20 that getMediaItems puts in therefore comes back as a space here.
	 */
	protected static void launchWebUrl(Context context, String url) {
		// replace url encoding to specialized characters
		String decodedUrl = "";
		try {
			// UTF-8 is always supported, so the catch leaves decodedUrl empty only in theory. An
			// empty result means nothing is launched.
			decodedUrl = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		// if the decoded url is not empty, try to launch the url in the
		//  default web browser
		if (TextUtils.isEmpty(decodedUrl) == false) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl));
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// With no app to handle the URL, the stack trace is printed and the tap has no
				// other effect.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fixed filter values for getMediaItems: media type, owning table, the two formats this screen
	 * reads, and the caption that marks the reserve link.
	 */
	private static final String MEDIA_TYPE_DOC = "Doc";
	private static final String MEDIA_TABLE_OWNER_DINING = "dining";
	private static final String MEDIA_FORMAT_LINK = "LINK";
	private static final String MEDIA_FORMAT_DOC = "DOC";
	private static final String MEDIA_CAPTION_RESERVE_NOW = "Reserve Now";
	
	/**
	 * Returns the caption and URL pairs of media rows for one hotel and dining name in the given
	 * format, in cursor order. An empty list means no usable rows.
	 */
	public static ArrayList<MediaItem> getMediaItems(Context context, String hotelCode, String name, String format) {
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		ContentResolver resolver = context.getApplicationContext().getContentResolver();
		String[] projection = new String[] {
				PropertyDB.Media.Columns.CAPTION.toString(),
				PropertyDB.Media.Columns.URL.toString(),
		};
		// The five placeholders are hotel code, type, owner table, format and name, and the args
		// array grows one slot at a time to keep that order. The values are compared with SQL
		// LIKE, so a '%' or '_' in the name acts as a wildcard.
		String selection = PropertyDB.Media.Columns.FK_HOTEL_CODE + "=?";
		String[] selectionArgs;
		selectionArgs = new String[] {
				hotelCode,
		};
		selection += " AND " + PropertyDB.Media.Columns.TYPE + " like ?";
		selectionArgs = Arrays.copyOf(selectionArgs, 2);
		selectionArgs[1] = MEDIA_TYPE_DOC;
		selection += " AND " + PropertyDB.Media.Columns.OWNER_TABLE + " like ?";
		selectionArgs = Arrays.copyOf(selectionArgs, 3);
		selectionArgs[2] = MEDIA_TABLE_OWNER_DINING;
		selection += " AND " + PropertyDB.Media.Columns.FORMAT + " like ?";
		selectionArgs = Arrays.copyOf(selectionArgs, 4);
		selectionArgs[3] = format;
		selection += " AND " + PropertyDB.Media.Columns.FK_ID + " like ?";
		selectionArgs = Arrays.copyOf(selectionArgs, 5);
		selectionArgs[4] = name;
		
        // Columns come back in projection order, so index 0 is the caption and index 1 is the URL.
        Cursor c = resolver.query(PropertyDB.Media.sContentUri, projection, selection, selectionArgs, null);
    	c.moveToFirst();
        while (c.isAfterLast() == false) {
        	// Rows lacking either a caption or a URL are skipped rather than producing half-filled
        	// items.
        	if (TextUtils.isEmpty(c.getString(0)) == false && TextUtils.isEmpty(c.getString(1)) == false) {
        		MediaItem item = new MediaItem();
        		item.caption = c.getString(0);
        		// Spaces are escaped, e.g. "menus/Lunch Menu.pdf" becomes
        		// "menus/Lunch%20Menu.pdf". The local file name hash is therefore computed on the
        		// escaped form.
        		item.url = c.getString(1).replace(" ", "%20");
        		items.add(item);
        	}
            c.moveToNext();
        }
        c.close();
        
        return items;
	}
	/**
	 * Caption and URL of one media row. Items built by getMediaItems always have both fields
	 * non-empty.
	 */
	protected static class MediaItem {
		public String caption;
		public String url;
	}
	
	/**
	 * Events the host handles: a tap on the cover image, and a PDF that no installed activity can
	 * view.
	 */
	public static interface Callbacks {
		void onImageClick();
		void onMissingPdfViewer();
	}
	
	/**
	 * Caches the detail screen's views so present() does not look them up again. present tests
	 * only mBtnReserve, mBtnLearnMore and mMenuContent for null before using them.
	 */
	public static class ViewHolder {
		protected ViewGroup mContents;
		protected ViewGroup mPhoneLayout;
		protected ViewGroup mHoursLayout;
		protected ViewGroup mAtmosphereLayout;
		protected ViewGroup mDressCodeLayout;
		protected ViewGroup mParkingLayout;
		protected ViewGroup mSettingLayout;
		protected ViewGroup mChefLayout;
		protected ViewGroup mMenuLayout;
		protected ViewGroup mMenuContent;
		protected ViewGroup mLearnMoreLayout;
		
		protected TextView mName;
		protected TextView mCuisine;
		protected TextView mPhone;
		protected TextView mHours;
		protected TextView mAtmosphere;
		protected TextView mDressCode;
		protected TextView mParking;
		protected TextView mSetting;
		protected TextView mChef;
		protected TextView mLearnMore;
		protected ImageView mImage;
		protected View mBtnReserve;
		protected View mBtnLearnMore;
		
		/**
		 * A null root leaves every field null until getViews is called with a real root.
		 */
		public ViewHolder(ViewGroup root) {
			if (root != null) {
				getViews(root);
			}
		}
		
		public void getViews(ViewGroup root) {
			mContents = (ViewGroup)root.findViewById(R.id.diningPresenter_contents);
			mPhoneLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_phone_layout);
			mHoursLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_hours_layout);
			mAtmosphereLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_atmosphere_layout);
			mDressCodeLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_dress_code_layout);
			mParkingLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_parking_layout);
			mSettingLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_setting_layout);
			mChefLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_chef_layout);
			mMenuLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_menu_layout);
			mMenuContent = (ViewGroup)root.findViewById(R.id.diningPresenter_menu_content);
			mLearnMoreLayout = (ViewGroup)root.findViewById(R.id.diningPresenter_learn_more_layout);
		
			mName = (TextView)root.findViewById(R.id.diningPresenter_name);
			mCuisine = (TextView)root.findViewById(R.id.diningPresenter_cuisine);
			mPhone = (TextView)root.findViewById(R.id.diningPresenter_phone);
			mHours = (TextView)root.findViewById(R.id.diningPresenter_hours);
			mAtmosphere = (TextView)root.findViewById(R.id.diningPresenter_atmosphere);
			mDressCode = (TextView)root.findViewById(R.id.diningPresenter_dress_code);
			mParking = (TextView)root.findViewById(R.id.diningPresenter_parking);
			mSetting = (TextView)root.findViewById(R.id.diningPresenter_setting);
			mChef = (TextView)root.findViewById(R.id.diningPresenter_chef);
			mLearnMore = (TextView)root.findViewById(R.id.diningPresenter_learn_more);
			
			mImage = (ImageView)root.findViewById(R.id.diningPresenter_image);
			mBtnReserve = root.findViewById(R.id.diningPresenter_btn_reserve);
			mBtnLearnMore = root.findViewById(R.id.diningPresenter_btn_learn_more);
		}
	}
}
