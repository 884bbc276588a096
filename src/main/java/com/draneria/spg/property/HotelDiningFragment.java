/*
 * Shows a hotel's dining outlets as a list. Each row has info text, an optional thumbnail, a
 * tappable phone number and menu links. onActivityCreated starts a property load from the fragment
 * arguments. The loader's cursor arrives in onLoadFinished, is copied into SPGDining objects and
 * is handed to DiningAdapter. For each row, the adapter queries the media provider for document
 * links tied to the hotel and the outlet's name. A link whose URL contains "pdf" opens a copy
 * under external storage's Download folder, downloading it through HttpClientService first if
 * needed; other links open through a view intent.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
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

import com.torlator.http.BRHttpProgress;
import com.torlator.http.BRHttpRequest;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpClientService;
import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.SPGDining;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.AlertDialogFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Also receives the button callbacks of the dialog shown when no app can display a PDF.
 */
public class HotelDiningFragment extends PropertyLoadFragment implements AlertDialogFragment.OnDialogButtonClickListener {
	/**
	 * Fragment-manager tag for that dialog; handlePositiveClick ignores the tag it receives.
	 */
	private static final String DIALOG_PDF_READER_MISSING = "pdf_reader_missing";
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;
	private ListView mDiningList;


	/**
	 * The property goes into the argument bundle, and onActivityCreated reads it back under the
	 * key "propertyarg", so the bundle must hold it under that key.
	 */
	public static final Fragment newInstance(SPGProperty property) {
		HotelDiningFragment f = new HotelDiningFragment();
		f.setArguments(getArgumentBundle(property));
	    return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters from XML are not
		// resolved against the container.
		View v = inflater.inflate(R.layout.fragment_hotel_dining, null);
		mDiningList = (ListView) v.findViewById(R.id.list_dinings);
		
		mEmptyLayout = (RelativeLayout) v.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout) v.findViewById(R.id.layout_loading);
		
		return v;
	}

	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		// With no arguments or no property, no load starts and the list, empty and loading layouts
		// keep their inflated visibility.
		if (getArguments() != null) {
			mProperty = getArguments().getParcelable("propertyarg");
			if (mProperty != null) {
				loadProperty(mProperty.getHotelCode(), 107);
			}
		}

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		updateDiningList(cursor);
	}

	private void updateListAdapter(ArrayList<SPGDining> diningList) {
	    mDiningList.setAdapter(new DiningAdapter(diningList));
	}

	
	/**
	 * The loading layout is hidden in both cases, and the list uses INVISIBLE rather than GONE, so
	 * it keeps its space while the empty layout shows.
	 */
	private void setNoRow(boolean noRow) {
		mDiningList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(noRow ?  View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}
	

	/**
	 * Only a null cursor shows the empty layout. A cursor with zero rows still shows the list,
	 * because moveToFirst leaves it after the last row, so the loop adds nothing and the adapter
	 * gets an empty list.
	 */
	private void updateDiningList(Cursor cursor) {
		  
		if (cursor == null) {
			setNoRow(true);
			
		} else {
			setNoRow(false);
			
			ArrayList<SPGDining> list = new ArrayList<SPGDining> ();
		    
		    if (cursor != null) {
		    	cursor.moveToFirst();
		    	while (!cursor.isAfterLast()) {
		    		list.add(new SPGDining(cursor));
		    		cursor.moveToNext();
		    	}
		    	
		    	// The rows are copied into SPGDining objects. The cursor belongs to the loader,
		    	// which closes it.
			}		    
		    updateListAdapter(list);
		}  
	}
	
	/**
	 * Holds one row's views. When getViews gets a null group it returns early and every field
	 * stays null.
	 */
	public static class ViewHolder implements BaseFragment.BaseViewHolder {
		public TextView mName;
		public TextView mShortDesc;
		public ImageView mImage;
		public TextView mInfo;
		public LinearLayout mMenuLayout;

		@Override
		public void getViews(ViewGroup v) {
			if (v != null) {
				this.mName = (TextView) v.findViewById(R.id.txtTitle);
				this.mShortDesc = (TextView) v.findViewById(R.id.txtShortDesc);
				this.mImage = (ImageView) v.findViewById(R.id.imgFeatureThumb);
				this.mInfo = (TextView) v.findViewById(R.id.txtInfo);
				this.mMenuLayout = (LinearLayout) v.findViewById(R.id.layoutMenuLinks);
			}
		}
		
		/**
		 * ViewHolder.MenuLink is an inner, non-static class, so it can only be created through a
		 * holder instance such as this one.
		 */
		public MenuLink getNewMenuLink() {
			return new MenuLink();
		}

		/**
		 * Views and the absolute URL for one menu link. setupMenus stores it as the link view's
		 * tag so that onMenuClick can recover it.
		 */
		public class MenuLink {
			public ImageView mImage;
			public View mLayoutView;
			public ProgressBar mProgressBar;
			public TextView mText;
			public String mRemoteUrl;
		}
		
	}
	
	
	/**
	 * One raw row from the media provider, with its spaces already encoded. It is separate from
	 * ViewHolder.MenuLink even though the names match.
	 */
	protected class MenuLink {
		public String caption;
		public String url;
	}	

	
	/**
	 * Also acts as the download listener. mClickedMenuLinks queues links whose downloads are
	 * pending, oldest first; mLastClickedMenuLink is the newest of them; mFilePath is the local
	 * path of the last PDF clicked.
	 */
	private class DiningAdapter extends BaseAdapter implements ListAdapter, HttpClientService.HttpClientListener {
		private ArrayList<SPGDining> mItems;
		private final List<ViewHolder.MenuLink> mClickedMenuLinks = new LinkedList<ViewHolder.MenuLink>();
		private ViewHolder.MenuLink mLastClickedMenuLink;
		private String mFilePath;

		public DiningAdapter(ArrayList<SPGDining> diningList) {
			mItems = diningList;
		}


		@Override
		public int getCount() {
			return mItems.size();
		}


		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}


		@Override
		public long getItemId(int position) {
			// Ids are just positions, and hasStableIds reports them as stable.
			return position;
		}
		
		
		@Override
		public boolean hasStableIds() {
			return true;
		}

		
		private void setupTextForViewHolder(ViewHolder holder, SPGDining dining) {
			holder.mName.setText(dining.getName());
			
			if (!TextUtils.isEmpty(dining.getShortDesc())) {
				holder.mShortDesc.setText(dining.getShortDesc());
				holder.mShortDesc.setVisibility(View.VISIBLE);
			} else {
				holder.mShortDesc.setVisibility(View.GONE);
			}
			
			// Rows are recycled, so the info text is cleared first; otherwise the appends below
			// would add to the previous outlet's text. The phone line comes last and gets no
			// trailing break.
			holder.mInfo.setText("");
			appendOptionalInfo(holder.mInfo, getString(R.string.dining_cuisine), dining.getCuisine(), true);
			appendOptionalInfo(holder.mInfo, getString(R.string.dining_dress_code), dining.getDressCode(), true);
			appendOptionalInfo(holder.mInfo, getString(R.string.dining_hours), dining.getHours(), true);
			appendOptionalInfo(holder.mInfo, getString(R.string.dining_atmosphere), dining.getAtmosphere(), true);
			appendOptionalInfo(holder.mInfo, getString(R.string.dining_setting), dining.getSetting(), true);
			appendPhoneInfo(holder.mInfo, getString(R.string.dining_phone), dining.getPhone(), false);		        
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SPGDining dining = (SPGDining) getItem(position);

			// The cast on the next line needs the returned view's tag to be a ViewHolder.
			convertView = getAdapterConvertView(ViewHolder.class, R.layout.list_item_dining, convertView, parent);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			setupTextForViewHolder(holder, dining);
			setupDiningImage(holder, dining);
			setupMenus(holder, dining);
			
			return convertView;
		}

		
		/**
		 * Runs a provider query on the calling thread every time a row is bound. Old link views
		 * are removed first because recycled rows still hold the previous outlet's links.
		 */
		private void setupMenus(ViewHolder holder, SPGDining dining) {
			ArrayList<MenuLink> menus = getMenuLinks(mProperty.getHotelCode(), dining.getName());

	    	holder.mMenuLayout.removeAllViews();
	    	
	    	// Ids restart at 5000 in each row and go up by one per link; for example, two links
	    	// get 5000 and 5001.
	    	int menuId = 5000;
	    	for (MenuLink menu : menus) {
				final ViewHolder.MenuLink menuLink = holder.getNewMenuLink();
				menuLink.mLayoutView = getActivity().getLayoutInflater().inflate(R.layout.include_progressable_text, null);
				menuLink.mLayoutView.setId(menuId++);
				menuLink.mProgressBar = (ProgressBar) menuLink.mLayoutView.findViewById(R.id.progress_bar);
				menuLink.mText = (TextView) menuLink.mLayoutView.findViewById(R.id.text);
				menuLink.mText.setText(StringTools.convertToUnderlined(menu.caption), TextView.BufferType.SPANNABLE);
				

				// A relative URL such as "/menus/a.pdf" gets the image base prepended. Anything
				// starting with "http", checked case-insensitively and so including "https", is
				// kept as it is.
				if (!TextUtils.isEmpty(menu.url) && !menu.url.toLowerCase(Locale.US).startsWith("http")) { 
					menuLink.mRemoteUrl = UrlTools.getImageUrlBase(getActivity()) + menu.url;
				} else {
					menuLink.mRemoteUrl = menu.url;
				}
			
				menuLink.mImage = (ImageView) menuLink.mLayoutView.findViewById(R.id.image_icon);
				
				menuLink.mLayoutView.setTag(menuLink);
				
				menuLink.mLayoutView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuClick(v);
					}
				});			
				

                holder.mMenuLayout.addView(menuLink.mLayoutView);
			}
		}



		/**
		 * With a thumbnail, the info text gets weight 2 beside the image; without one it gets 3.
		 * The image click opens the property's dining photos, not those of this outlet.
		 */
		private void setupDiningImage(ViewHolder holder, SPGDining dining) {
	        String imageUrl = dining.getThumbnail();
	        if (!TextUtils.isEmpty(imageUrl)) {
	            String remoteUrl = UrlTools.getImageUrlBase(getActivity())+imageUrl;
	            PresenterTools.setImage(holder.mImage, getActivity(), remoteUrl, R.drawable.loading_photo);
	            holder.mImage.setVisibility(View.VISIBLE);
	            holder.mImage.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Context context = v.getContext();
						context.startActivity(HotelDetailActivity.newIntent(context, mProperty, HotelDetailActivity.HotelDetailType.DINING_PHOTOS));
					}
				});
	            setLayoutWeight(holder.mInfo, 2);
	        } else {
	            holder.mImage.setVisibility(View.GONE);
	            setLayoutWeight(holder.mInfo, 3);
	        }
	    }

		
		/**
		 * Expects the view's parent to be a LinearLayout, since the parameters are cast to
		 * LinearLayout.LayoutParams.
		 */
		private void setLayoutWeight(View v, float weight) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
			lp.weight = weight;
			v.setLayoutParams(lp);
			
		}

		
		/**
		 * Empty or null values add nothing. The label is wrapped in a font tag carrying the colour
		 * resource's int value; the value follows unescaped, so any markup inside it is parsed.
		 */
		private void appendOptionalInfo(TextView textView, String label, String value, boolean drawNewline) {
			if (!TextUtils.isEmpty(value)) {
				textView.append(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.dark_grey_text) +
						"\">"+ label + ": </font>"+value));
				if (drawNewline) {
					textView.append(Html.fromHtml("<br />"));
				}
			}
		}

		/**
		 * The raw number is stored as the tag for onPhoneClick. The else branch clears the tag and
		 * the listener, so a recycled row can't dial the previous outlet.
		 */
		private void appendPhoneInfo(TextView textView, String label, String value, boolean drawNewline) {
			if (!TextUtils.isEmpty(value)) {
				textView.append(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.dark_grey_text) +
						"\">"+ label + ": </font><font color=\"" + getResources().getColor(R.color.orange_text) +
						"\">"+value+"</font>"));
				if (drawNewline) {
					textView.append(Html.fromHtml("<br />"));
				}
				textView.setTag(value);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPhoneClick(v);							
					}
				});					
			} else {
				textView.setTag(null);
				textView.setOnClickListener(null);
			}		
		}
		
		
	    protected void onPhoneClick(View v) {
	    	String phoneNumber = (String) v.getTag();
			if (!TextUtils.isEmpty(phoneNumber)) {
				TelephonyTools.callPhoneNumberOrToast(getActivity(), phoneNumber);
			}
		}


	    protected void onMenuClick(View v) {
	    	ViewHolder.MenuLink menuLink = (ViewHolder.MenuLink) v.getTag();
	    	String remoteUrl = menuLink.mRemoteUrl;
			if (!TextUtils.isEmpty(remoteUrl)) {
				if (remoteUrl.toLowerCase(Locale.US).contains("pdf")) {
					mFilePath = getLocalUrl(remoteUrl);
					
					File targetFile = new File(mFilePath);
					
					if (targetFile.exists()) {
						launchMenuPdf(targetFile);
					} else {
						BRHttpRequest request = new BRHttpRequest(remoteUrl);
						request.setDownloadFilePath(mFilePath);
						HttpClientService.performHttpRequest(getActivity(), this, request);
						
						menuLink.mProgressBar.setVisibility(View.VISIBLE);
						menuLink.mImage.setVisibility(View.INVISIBLE);
						mClickedMenuLinks.add(menuLink);
						mLastClickedMenuLink = menuLink;
					}
					
				} else {
					// Decoding reverses the %20 that getMenuLinks added. If decoding fails the
					// string stays empty and nothing opens.
					String decodedUrl = "";
					try {
						decodedUrl = URLDecoder.decode(remoteUrl, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					if (!TextUtils.isEmpty(decodedUrl)) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl));						
							startActivity(i);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * requestId is not used. The result is paired with the oldest queued link, and that link's
		 * icon is restored. The PDF opens only if this link is still the last one clicked, so an
		 * earlier download that finishes after a newer click is not shown. With an empty queue,
		 * mFilePath is used and the file opens.
		 */
		@Override
	    public void onHttpClientResult(int requestId, boolean success, BRHttpResponse response) {
	        if (!TextUtils.isEmpty(mFilePath)) {
	        	ViewHolder.MenuLink clickedMenuLink = null;
	        	synchronized (mClickedMenuLinks) {
	        		if (!mClickedMenuLinks.isEmpty()) {
	        			clickedMenuLink = mClickedMenuLinks.remove(0);
	        		}
	        	}
	        	
	        	String filePath = clickedMenuLink != null ? getLocalUrl(clickedMenuLink.mRemoteUrl) : mFilePath;
	        	if (clickedMenuLink != null) {
	        		clickedMenuLink.mProgressBar.setVisibility(View.INVISIBLE);
	        		clickedMenuLink.mImage.setVisibility(View.VISIBLE);
	        	}
	        	if (!success) {
	        		showDownloadError();
	        	} else {
	    			File targetFile = new File(filePath);
	    			if (!targetFile.exists()) {
	    				showDownloadError();
	    			} else if (clickedMenuLink == null || mLastClickedMenuLink == clickedMenuLink) {
	    				// only open the most recently requested menu
	    				mLastClickedMenuLink = null;
	    				launchMenuPdf(targetFile);
	    			}
	    		}
	        }
	    }

	    @Override
	    public void onHttpClientProgress(int requestId, BRHttpProgress progress) {
	    }

	}

	/**
	 * Builds "FK_HOTEL_CODE=? AND TYPE like ? AND OWNER_TABLE like ? AND FK_ID like ?" with the
	 * arguments [hotelCode, "Doc", "dining", diningId]. Each Arrays.copyOf grows the argument
	 * array by one so it stays aligned with the placeholders. Results are sorted by caption.
	 */
	public ArrayList<MenuLink> getMenuLinks(String hotelCode, String diningId) {
		ContentResolver provider = getActivity().getContentResolver();
		String sortOrder = DraneriaDBHelper.PropertyDB.Media.Columns.CAPTION.toString();	
		String[] projection = new String[] { DraneriaDBHelper.PropertyDB.Media.Columns.CAPTION.toString(), DraneriaDBHelper.PropertyDB.Media.Columns.URL.toString()};				
		
		String selection = DraneriaDBHelper.PropertyDB.Media.Columns.FK_HOTEL_CODE+"=?";
		String[] selectArgs = new String[] {hotelCode};
		
		String type = " AND " + DraneriaDBHelper.PropertyDB.Media.Columns.TYPE + " like ?";
		selectArgs = Arrays.copyOf(selectArgs, selectArgs.length + 1);
		selectArgs[selectArgs.length - 1] = "Doc";
		selection += type;
		
		String ownerTable = " AND " + DraneriaDBHelper.PropertyDB.Media.Columns.OWNER_TABLE + " like ?";
		selectArgs = Arrays.copyOf(selectArgs, selectArgs.length + 1);
		selectArgs[selectArgs.length - 1] = "dining";
		selection += ownerTable;

		String fkId = " AND " + DraneriaDBHelper.PropertyDB.Media.Columns.FK_ID + " like ?";
		selectArgs = Arrays.copyOf(selectArgs, selectArgs.length + 1);
		selectArgs[selectArgs.length - 1] = diningId;
		selection += fkId;

		
		final Cursor cursor = provider.query(DraneriaDBHelper.PropertyDB.Media.sContentUri, projection, selection,
				selectArgs, sortOrder);

		cursor.moveToFirst();
		ArrayList<MenuLink> menus = new ArrayList<MenuLink>();
		while (!cursor.isAfterLast()) {
			// Rows with an empty caption or URL are skipped; spaces in URLs become %20.
			if (!TextUtils.isEmpty(cursor.getString(0)) && !TextUtils.isEmpty(cursor.getString(1))) {
				MenuLink menu = new MenuLink();
				menu.caption = cursor.getString(0);
				menu.url = cursor.getString(1).replace(" ", "%20");
				menus.add(menu);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return menus;
	}
	
	
	/**
	 * extractFilenameFromUrl keeps the leading slash, so "/x/menu.pdf" yields the external storage
	 * path plus "/Download/menu.pdf". An empty URL yields the Download folder itself.
	 */
	private String getLocalUrl(String remoteUrl) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download" + extractFilenameFromUrl(remoteUrl);		
	}
	

	private String extractFilenameFromUrl(String url) {
		return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf('/'), url.length());
	}

	
	/**
	 * Used both when the request fails and when the downloaded file is missing.
	 */
	private void showDownloadError() {
		PresenterTools.showSnackbarOrDialog(getActivity(), getBaseActivity().findContentView(), 
				getString(R.string.error_could_not_save_to_external_storage));
	}

	
	/**
	 * Passes a file URI with the PDF MIME type. If no activity accepts it, the missing-viewer
	 * dialog is shown instead.
	 */
	private void launchMenuPdf(File file) {
		Uri path = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(path, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try {		    
			startActivity(intent);
		} catch(ActivityNotFoundException e) {
			handleMissingPdfViewer();			
		}
	}

	
	private void handleMissingPdfViewer() {
		AlertDialogFragment f = AlertDialogFragment.newInstance(getString(R.string.pdf_reader_missing_error_title),
				getString(R.string.pdf_reader_missing_error_message),
				R.string.pdf_reader_missing_ok_button, getId());		
	    f.show(getFragmentManager(), DIALOG_PDF_READER_MISSING);
	}


	/**
	 * Opens the URI held in a string resource, and shows a toast if nothing can handle it. The
	 * negative button takes no action.
	 */
	@Override
	public void handlePositiveClick(String dialogFragmentTag) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pdf_google_play_uri)));
			startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_application_found),
                    Toast.LENGTH_LONG).show();
        }
	    
	}
	
	
	@Override
	public void handleNegativeClick(String dialogFragmentTag) {
	}
	
}
