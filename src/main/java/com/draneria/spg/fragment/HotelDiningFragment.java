/*
 * Shows a hotel's dining venues in a list. Once the property record loads for the hotel code in
 * the arguments, each row is bound from the cursor with a name, a description, labelled info
 * lines, an optional thumbnail and menu links read from the media content provider. Tapping a
 * phone line opens the dialer. Tapping a menu link opens a web URL, or for PDF links opens a copy
 * in the external Download folder, downloading it first through the activity's image manager when
 * it is absent. Download results reach handleImageResult, which pairs each one with the oldest
 * pending link and opens the PDF only for the last clicked one.
 */
package com.draneria.spg.fragment;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.FileTools;
import com.torlator.tools.ImageManager;
import com.torlator.tools.SimpleImageViewIR;
import com.torlator.tools.SimpleResultIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGDining;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class HotelDiningFragment extends PropertyLoadFragment implements AlertDialogFragment.OnDialogButtonClickListener {

	/**
	 * The hotel code goes into the bundle from getArgumentBundle, and later code reads it back
	 * under the key property_code, so both must use the same key.
	 */
	public static final Fragment newInstance(String hotelCode) {
		final HotelDiningFragment f = new HotelDiningFragment();
		f.setArguments(getArgumentBundle(hotelCode));
		
		return f;
	}

	/**
	 * Tag under which the missing-PDF-viewer dialog is shown.
	 */
	private static final String DIALOG_PDF_READER_MISSING = "pdf_reader_missing";
	/**
	 * Placeholder 1 takes the raw phone number, so "5551234" gives "tel:5551234".
	 */
	private static final String URI_CALL = "tel:%1$s";

	private ListView mDiningList;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;
	/**
	 * Number dialled by onPhoneClick; each phone listener writes its own number here just before
	 * calling it.
	 */
	private String mPhoneNumber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mEvents = "event1,event2,event8,event64,event68";
		View fView = inflater.inflate(R.layout.fragment_hotel_dining, null);		
		mDiningList = (ListView)fView.findViewById(R.id.list_dinings);
		mEmptyLayout = (RelativeLayout)fView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout)fView.findViewById(R.id.layout_loading);
		
		return fView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		
		// Without arguments nothing is loaded and setNoRow is never called.
		if (getArguments() != null) {
			String hotelCode = getArguments().getString("property_code");
			loadProperty(hotelCode, 107);
		}
	}

	@Override
	protected void onLoaded(Cursor details) {
		updateDiningList(details);
	}
	
	private void updateListAdapter(Cursor c) {
		mDiningList.setAdapter(new DiningAdapter(getActivity(), c));		
	}
	
	/**
	 * Shows either the list or the empty view and always hides the loading view, since it runs
	 * once loading has finished either way.
	 */
	private void setNoRow(boolean noRow) {
		mDiningList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);		
		mEmptyLayout.setVisibility(noRow? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Only a null cursor shows the empty view; a cursor with zero rows still shows the list, which
	 * then has no rows.
	 */
	private void updateDiningList(Cursor c) {
		if(c == null)
			setNoRow(true);
		else {
			setNoRow(false);
			updateListAdapter(c);
		}
	}
	
	/**
	 * Caption and URL of one menu document, as read from the media table.
	 */
	protected class MenuLink {
		public String caption;
		public String url;
	}
	
	/**
	 * Returns every media row of type Doc owned by "dining" for this hotel and owner id, sorted by
	 * caption, or an empty list when none match. Rows missing a caption or a URL are dropped, and
	 * spaces in URLs become %20, so "menus/lunch menu.pdf" becomes "menus/lunch%20menu.pdf".
	 */
	public ArrayList<MenuLink> getMenuLinks(String hotelCode, String diningId) {
		ContentResolver cr = getActivity().getContentResolver();
		
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[4];
		String[] projection = new String[] { "caption", "url_l" };
		String sortOrder = "caption";
		
		// The arguments carry no % or _ wildcards, so each like compares against the whole value.
		selection.append("FK_prop_hotelCode" + "=?")
		.append(" AND ").append("type").append(" like ?")
		.append(" AND ").append("ownerTable").append(" like ?")
		.append(" AND ").append("FK_id").append(" like ?");

		selectionArgs[0] = hotelCode;
		selectionArgs[1] = "Doc";
		selectionArgs[2] = "dining";
		selectionArgs[3] = diningId;
		

		Cursor menuCursor = cr.query(PropertyDBHelper.PropertyDB.Media.CONTENT_URI,
						projection, selection.toString(), selectionArgs, sortOrder);
		
		// On an empty cursor this leaves it after the last row, so the loop body never runs.
		menuCursor.moveToFirst();
		
		ArrayList<MenuLink> menus = new ArrayList<MenuLink>();
		
		while (!menuCursor.isAfterLast()) {
			Log.d(TAG, "Dana gets: " + menuCursor.getString(0) + " and " + menuCursor.getString(1));
			Log.d(TAG, "Should be: " + menuCursor.getString(menuCursor.getColumnIndex("caption")) + " and " + 
					menuCursor.getString(menuCursor.getColumnIndex("url_l")));
			// Columns 0 and 1 follow the projection order: caption, then url_l.
			if (!TextUtils.isEmpty(menuCursor.getString(0)) && !TextUtils.isEmpty(menuCursor.getString(1))) {
				MenuLink menu = new MenuLink();
				menu.caption = menuCursor.getString(0);
				menu.url = menuCursor.getString(1).replace(" ", "%20");
				menus.add(menu);
			}
			
			menuCursor.moveToNext();
		}
		menuCursor.close();
		
		return menus;
	}
	
	/**
	 * Only the last path segment of the argument is used, so a path that getLocalUrl already built
	 * maps back to the same file.
	 */
	private boolean menuFileExists(String url) {
		final File file = new File (getLocalUrl(url));
		return file.exists();
	}
	
	private String getLocalUrl(String remoteUrl) {
		final String filename = remoteUrl.substring(remoteUrl.lastIndexOf('/'), remoteUrl.length());
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download" + filename;
	}
	
	private void showDownloadError() {
		Toast.makeText(getActivity(), getString(R.string.error_could_not_save_to_external_storage), Toast.LENGTH_LONG).show(); 
	}
	
	/**
	 * Any app that views application/pdf may take the file URI; when none is installed, the dialog
	 * offering a viewer is shown instead.
	 */
	private void launchMenuPdf(File file) {		
		final Uri path = Uri.fromFile(file);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            startActivity(intent);
        } 
        catch(ActivityNotFoundException e) {
            handleMissingPdfViewer();
        }
	}

	/**
	 * This fragment's id goes with the dialog, and the button clicks come back through the two
	 * handlers below.
	 */
	private void handleMissingPdfViewer() {
        final AlertDialogFragment f = AlertDialogFragment.newInstance(
        		getString(R.string.pdf_reader_missing_error_title), 
        		getString(R.string.pdf_reader_missing_error_message), 
        		R.string.pdf_reader_missing_ok_button, 
        		this.getId());

        f.show(getFragmentManager(), DIALOG_PDF_READER_MISSING);
    }

	@Override
	public void handleNegativeClick(String dialogFragmentTag) { }

	@Override
	public void handlePositiveClick(String dialogFragmentTag) {
		final Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(getString(R.string.pdf_google_play_uri)));
		startActivity(intent);	    			
	}
	
	/**
	 * Rows map to cursor positions. As a ResultHandler the adapter also receives download results:
	 * mClickedMenuLinks queues the links with pending downloads in click order, and
	 * mLastClickedMenuLink marks the one whose PDF is opened when its download ends.
	 */
	private class DiningAdapter extends BaseAdapter implements ListAdapter, SimpleResultIR.ResultHandler {
		LayoutInflater mLayoutInflater;
		private Cursor mCursor;
		private final ArrayList<ViewHolder.MenuLink> mClickedMenuLinks = new ArrayList<ViewHolder.MenuLink>();
		private ViewHolder.MenuLink mLastClickedMenuLink;

		public DiningAdapter(Context c, Cursor cursor) {
			mCursor = cursor;
		}

		public int getCount() {
			return mCursor.getCount();
		}

		public Object getItem(int position) {
			// Each call moves the shared cursor and builds a new SPGDining from the current row.
			mCursor.moveToPosition(position);			
			SPGDining feature = new SPGDining(mCursor);
			return feature;
		}

		/**
		 * The position serves as the id, which is what hasStableIds vouches for.
		 */
		public long getItemId(int position) {
			return position;
		}
		
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
		/**
		 * A reused row gets its ViewHolder back from the view tag, so every field is reset here or
		 * it would keep the previous venue's content. Each bind also runs a media query for that
		 * venue's menu links.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			SPGDining dining = (SPGDining) getItem(position);
					
			if (convertView == null) {
				mLayoutInflater = getLayoutInflater(null);
				convertView = mLayoutInflater.inflate(R.layout.list_item_dining, parent, false);
				viewHolder = new ViewHolder();
				
				viewHolder.getViews((ViewGroup) convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			viewHolder.mName.setText(dining.getName());

			if (!TextUtils.isEmpty(dining.getShortDesc())) {
				viewHolder.mShortDesc.setText(dining.getShortDesc());
				viewHolder.mShortDesc.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mShortDesc.setVisibility(View.GONE);
			}			
			
			// Cleared first because the helpers below only append; a recycled row would otherwise
			// keep the old lines.
			viewHolder.mInfo.setText("");
			appendOptionalInfo(viewHolder.mInfo, getString(R.string.dining_cuisine), dining.getCuisine(), true);
			appendOptionalInfo(viewHolder.mInfo, getString(R.string.dining_dress_code), dining.getDressCode(), true);
			appendOptionalInfo(viewHolder.mInfo, getString(R.string.dining_hours), dining.getHours(), true);
			appendOptionalInfo(viewHolder.mInfo, getString(R.string.dining_atmosphere), dining.getAtmosphere(), true);
			appendOptionalInfo(viewHolder.mInfo, getString(R.string.dining_setting), dining.getSetting(), true);
			// The phone line comes last and so gets no trailing line break.
			appendPhoneInfo(viewHolder.mInfo, getString(R.string.dining_phone), dining.getPhone(), false);

			String imageUrl = dining.getThumbnail();
			if(!TextUtils.isEmpty(imageUrl)) { 			
				((BaseActivity)getActivity()).getImageManager().getImage(UrlTools.getImageUrlBase(getActivity()) + imageUrl,
						new SimpleImageViewIR(viewHolder.mImage));
				viewHolder.mImage.setVisibility(View.VISIBLE);
				viewHolder.mImage.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							final Intent i = new Intent(getActivity(), HotelDetailActivity.class);
							i.putExtra("type", R.id.btnHotelDiningPhoto);
							String hotelCode = getArguments().getString("property_code");
							i.putExtra("hotel_code", hotelCode);
							startActivity(i);
						}
					});
				// The info text takes weight 2 beside the thumbnail and weight 3 when the
				// thumbnail is gone.
				setLayoutWeight(viewHolder.mInfo, 2);
			} else {
				viewHolder.mImage.setVisibility(View.GONE);
				setLayoutWeight(viewHolder.mInfo, 3);
			}
									
			// The venue name is passed as the owner id of the media query.
			ArrayList<MenuLink> menus = getMenuLinks(getArguments().getString("property_code"), dining.getName());
		
			ViewHolder.MenuLink menuLink;
			viewHolder.mMenuLayout.removeAllViews();
			// Menu views get sequential ids from 5000, restarting for each row, so the first three
			// are 5000, 5001 and 5002.
			int menuId = 5000;

			for(final MenuLink menu: menus) {
				menuLink = viewHolder.getNewMenuLink();
				menuLink.mLayoutView = getActivity().getLayoutInflater().inflate(R.layout.include_progressable_text, null);
				menuLink.mLayoutView.setId(menuId ++);
				menuLink.mProgressBar = (ProgressBar) menuLink.mLayoutView.findViewById(R.id.progress_bar);
				menuLink.mText = (TextView) menuLink.mLayoutView.findViewById(R.id.text);
				menuLink.mText.setText(StringTools.convertToUnderlined(menu.caption), TextView.BufferType.SPANNABLE);

				// Empty URLs and absolute http or https URLs stay as they are; relative ones get
				// the image URL base put in front.
				if(TextUtils.isEmpty(menu.url) || menu.url.toLowerCase(Locale.US).startsWith("http"))
					menuLink.mRemoteUrl = menu.url;
				else
					menuLink.mRemoteUrl = UrlTools.getImageUrlBase(getActivity()) + menu.url;
				
				menuLink.mImage = (ImageView) menuLink.mLayoutView.findViewById(R.id.image_icon);
				
				// The tag lets onMenuClick get the link back from the clicked view.
				menuLink.mLayoutView.setTag(menuLink);
				menuLink.mLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuClick(v);
					}
				});
				
				viewHolder.mMenuLayout.addView(menuLink.mLayoutView);			
			}
			
			return convertView;
		}
		
		/**
		 * The view must sit in a LinearLayout, since any other params type throws
		 * ClassCastException on the cast.
		 */
		private void setLayoutWeight(View v, float weight) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
			lp.weight = weight;
			v.setLayoutParams(lp);
		}
		
		/**
		 * Appends "label: value" with the label in dark grey, plus a break when asked; an empty or
		 * null value appends nothing.
		 */
		private void appendOptionalInfo(TextView textView, String label, String value, boolean drawNewline) {
			if (!TextUtils.isEmpty(value)) {
				textView.append(Html.fromHtml(
					"<font color=\"" + 
					getResources().getColor(R.color.dark_grey_text) +
					"\">" + label + ": </font>" + value
				));
				
				if (drawNewline) {
					textView.append(Html.fromHtml("<br />"));
				}
			}
		}

		private void appendPhoneInfo(TextView textView, String label, String value, boolean drawNewline) {
			// Cleared first so that a recycled row with no phone does not dial the previous row's
			// number.
			textView.setOnClickListener(null);
			if (!TextUtils.isEmpty(value)) {
				textView.append(Html.fromHtml(
					"<font color=\"" + 
					getResources().getColor(R.color.dark_grey_text) +
					"\">" + label + ": </font>" +
					"<font color=\"" + 
					getResources().getColor(R.color.orange_text) +
					"\">" + value + "</font>"
				));
				
				if (drawNewline) {
					textView.append(Html.fromHtml("<br />"));
				}
				// Until a click overwrites it, this holds the number of the last row bound.
				mPhoneNumber = value;
				// each row dials its own number, not the one of the last bound row
				final String phoneNumber = value;
				textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPhoneNumber = phoneNumber;
							onPhoneClick(v);
						}});
			}			
		}
		
		/**
		 * ACTION_DIAL only opens the dialer with the number filled in and places no call.
		 */
		protected void onPhoneClick(View v) {
	        if (!TextUtils.isEmpty(mPhoneNumber)) {
        		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(URI_CALL, mPhoneNumber))));
	        }
		}
		
		/**
		 * Any URL containing "pdf" anywhere, ignoring case, takes the PDF path; every other
		 * non-empty URL is opened with ACTION_VIEW.
		 */
		protected void onMenuClick(View v) {
			ViewHolder.MenuLink menuLink = (ViewHolder.MenuLink) v.getTag();
			String remoteUrl = menuLink.mRemoteUrl;
			
			if(!TextUtils.isEmpty(remoteUrl)) {

				if(remoteUrl.toLowerCase(Locale.US).contains("pdf")) {
					final String localUrl = getLocalUrl(remoteUrl);
					// getLocalUrl is applied again inside menuFileExists, which gives the same
					// path because only the last segment is kept.
					final boolean menuFileExists = menuFileExists(localUrl);
					if (menuFileExists) {
						launchMenuPdf(new File(localUrl));		
					} else {
						final ImageManager manager = ((BaseActivity)getActivity()).getImageManager();
						final SimpleResultIR result = new SimpleResultIR(this);
						// The spinner stands in for the icon until handleImageResult restores it.
						menuLink.mProgressBar.setVisibility(View.VISIBLE);
						menuLink.mImage.setVisibility(View.INVISIBLE);
						// Queued for the result handler and marked as the latest click, so only
						// the newest request opens its PDF.
						mClickedMenuLinks.add(menuLink);
						mLastClickedMenuLink = menuLink;
						manager.getImage(remoteUrl, result);
					}
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(remoteUrl));
					startActivity(i);
				}
			}
		}
		
		/**
		 * Caches a row's child views so rebinding skips findViewById.
		 */
		private class ViewHolder {
			public TextView mName;
			public TextView mShortDesc;
			public ImageView mImage;
			public TextView mInfo;
			public LinearLayout mMenuLayout;
			
			public void getViews(ViewGroup v) {
				// A null group leaves every field null.
				if (v != null) {
					mName = (TextView)v.findViewById(R.id.txtTitle);
					mShortDesc = (TextView)v.findViewById(R.id.txtShortDesc);
					mImage = (ImageView)v.findViewById(R.id.imgFeatureThumb);
					mInfo = (TextView)v.findViewById(R.id.txtInfo);
					mMenuLayout = (LinearLayout)v.findViewById(R.id.layoutMenuLinks);
				}
			}
			
			public MenuLink getNewMenuLink() {
				MenuLink link = new MenuLink();
				
				return link;
			}
			
			/**
			 * State of one displayed menu link: where it points and the views that switch between
			 * spinner and icon.
			 */
			public class MenuLink {
				public String mRemoteUrl;
				public View mLayoutView;
				public ImageView mImage;
				public ProgressBar mProgressBar;
				public TextView mText;
			}
		}


		@Override
		public void handleImageResult(SimpleResultIR result) {
			// Takes the oldest pending link and restores its icon only when its URL matches the
			// result's URL. It then moves the file into the public Download folder under the name
			// that getLocalUrl builds, so a later click finds it there. The PDF opens when no
			// pending link was found or when the dequeued link is the last clicked one.
			File oldFile = new File(result.getLocalUrl());
			ViewHolder.MenuLink clickedMenuLink = null;
			
			// The break comes right after the remove, so the iterator is never advanced after the
			// list changes.
			synchronized (mClickedMenuLinks) {
				for(ViewHolder.MenuLink menuLink: mClickedMenuLinks) {
					clickedMenuLink = menuLink;
					mClickedMenuLinks.remove(menuLink);
					break;
				}
			}
			
			if(clickedMenuLink != null && clickedMenuLink.mRemoteUrl.equals(result.getRemoteUrl())) {
				clickedMenuLink.mProgressBar.setVisibility(View.INVISIBLE);
				clickedMenuLink.mImage.setVisibility(View.VISIBLE);
			}

			if (!oldFile.exists()) {
				showDownloadError();
			} else {
				final String fileName = result.getRemoteUrl().substring(result.getRemoteUrl().lastIndexOf('/'), result.getRemoteUrl().length());
				File publicFile = null;
				try {
					publicFile = FileTools.moveFileToPublicStorage(result.getLocalUrl(), fileName, "/Download", true);
				} catch (IOException e) {
					e.printStackTrace();
					// On an IOException the method shows the download error and ends, and the file
					// is not opened.
					showDownloadError();
					return;
				}
				
				// A null result shows the same message as showDownloadError.
				if(publicFile == null) {
					Toast.makeText(getActivity(), getString(R.string.error_could_not_save_to_external_storage), Toast.LENGTH_LONG).show();
				} else if (clickedMenuLink == null // this can occur if no pending link was found for this result 
						|| mLastClickedMenuLink == clickedMenuLink) {
					
					// Cleared so that a later result for this link does not open the file again.
					mLastClickedMenuLink = null;
					launchMenuPdf(publicFile);
				}
			}
		}
	}
}
