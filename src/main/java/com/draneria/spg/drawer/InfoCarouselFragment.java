/*
 * Shows a swipeable set of info pages, each an image plus an HTML body drawn in a WebView, with
 * the page set chosen by a mode argument. onActivityCreated picks a screen name and starts a
 * background task that reads raw HTML resources into an ordered collection; on completion
 * loadComplete wraps that collection in the pager adapter and passes it to setAdapter. Each page
 * the adapter builds registers its WebView and container with the fragment through addContainers;
 * destroyItem releases one such pair, and onDestroyView detaches and destroys whatever is left.
 * Taps on web links open an external viewer, and one custom link starts the registration activity.
 */
package com.draneria.spg.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.StringTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.mci.MciRegisterActivity;
import com.draneria.spg.misc.SPGProgramActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InfoCarouselFragment extends CarouselFragment
{
	
	/**
	 * Mode values for the page set; MODE_PROGRAM_INFO is also the fallback whenever the mode
	 * argument is absent.
	 */
	public static final int MODE_PROGRAM_INFO = 1;
	public static final int MODE_ACCESS = 2;
	
	private static final String ARG_MODE = "mode";

	/**
	 * Stores no mode, header or indicator flags, so every later read of ARG_MODE falls back to
	 * MODE_PROGRAM_INFO.
	 */
	public static Fragment newInstance(String buttonText, boolean doOmniture)
	{
		Bundle args = new Bundle();
		args.putString("button_text", buttonText);
		args.putBoolean("bLetActivityDoOmniture", doOmniture);
		InfoCarouselFragment fragment = new InfoCarouselFragment();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Same as the five-argument factory with the mode fixed to MODE_PROGRAM_INFO.
	 */
	public static Fragment newInstance(String buttonText, boolean showHeader, boolean showPagingIndicator, boolean doOmniture)
	{
		return newInstance(buttonText, showHeader, showPagingIndicator, MODE_PROGRAM_INFO, doOmniture);
	}
	public static Fragment newInstance(String buttonText, boolean showHeader, boolean showPagingIndicator, int mode, boolean doOmniture)
	{
		Bundle args = new Bundle();
		args.putString("button_text", buttonText);
		args.putBoolean("show_header", showHeader);
		args.putBoolean("bShowPageIndicator", showPagingIndicator);
		args.putInt(ARG_MODE, mode);
		args.putBoolean("bLetActivityDoOmniture", doOmniture);
		InfoCarouselFragment fragment = new InfoCarouselFragment();
		fragment.setArguments(args);
		return fragment;
	}	
	
	@Override
	public void onActivityCreated(Bundle savedState)
	{
		super.onActivityCreated(savedState);
		
		setDrawerHeader(getText(R.string.drawer_spg_about));
		
		mWebViews = new ArrayList<WebView>();
		mWebViewContainers = new ArrayList<FrameLayout>();
		
		// Any mode other than the two constants leaves mScreenName as it was.
		switch(getArguments().getInt(ARG_MODE, MODE_PROGRAM_INFO))
		{
		case MODE_ACCESS:
			mScreenName = "ProgramBenefitsAboutYourSPG";
			break;
		case MODE_PROGRAM_INFO:
			mScreenName = "SPGProgram";
			break;
		}
		
		// Runs after both lists exist, because each page the adapter builds calls addContainers on
		// them.
		loadProgramInformation();
		
		logFlurryEvent("About the SPG Program");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// Containers are emptied before the WebViews are destroyed, so each WebView is already
		// detached from its parent; nulling both lists makes a later releaseContainer return at
		// once.
		if (mWebViewContainers != null)
		{
			for(FrameLayout fl : mWebViewContainers)
				fl.removeAllViews();
			
			mWebViewContainers = null;
		}
		
		if (mWebViews != null)
		{
			for(WebView wv : mWebViews)
				wv.destroy();
			
			mWebViews = null;
		}
	}

	@Override
	protected void onButtonClick()
	{
		startActivity(new Intent(getActivity(), SPGProgramActivity.class));
	}

	/**
	 * Parallel lists: entry i of each belongs to the same page, and addContainers and
	 * releaseContainer add and remove at matching positions to keep them aligned.
	 */
	private ArrayList<WebView> mWebViews;
	private ArrayList<FrameLayout> mWebViewContainers;
	
	public void addContainers(FrameLayout webview_container, WebView webview)
	{
		mWebViewContainers.add(webview_container);
		mWebViews.add(webview);
	}
	
	private void releaseContainer(View page)
	{
		if (mWebViewContainers == null || mWebViews == null || page == null)
			return;
		// The page's own container is found in the list by equality, and the same index then picks
		// its paired WebView; a page not in the list gives -1 and nothing is released.
		int index = mWebViewContainers.indexOf(page.findViewById(R.id.item_webview));
		if (index >= 0)
		{
			FrameLayout container = mWebViewContainers.remove(index);
			WebView webview = mWebViews.remove(index);
			container.removeView(webview);
			webview.destroy();
		}
	}
	
	private void loadProgramInformation()
	{
		LoadProgramInformationTask lpit = new LoadProgramInformationTask(this);
		// The mode becomes the task's only parameter, read back as params[0].
		lpit.execute(getArguments().getInt(ARG_MODE, MODE_PROGRAM_INFO));
	}

	public void loadComplete(ProgramInformationCollection result)
	{
		ProgramInformationAdapter  adapter = new ProgramInformationAdapter(this, result);
		setAdapter(adapter);
	}

	/**
	 * Insertion order is page order: position n in the pager is the n-th add call.
	 */
	private static class ProgramInformationCollection
	{	
		private ArrayList<ProgramInfo> mInfos = new ArrayList<ProgramInfo>();
		public int size()
		{
			return mInfos.size();
		}
		public void add(String html, int drawableId)
		{	
			ProgramInfo pi = new ProgramInfo();
			pi.setHtml(html);
			pi.setImageId(drawableId);
			
			mInfos.add(pi);
		}
		public ProgramInfo get(int position)
		{
			return mInfos.get(position);
		}
	}
	
	/**
	 * Only html and imageId are set by ProgramInformationCollection.add, so heading and text stay
	 * null and instantiateItem hides both text views.
	 */
	private static class ProgramInfo
	{
		private int imageId;
		private String heading;
		private String text;

		private String html;

		public int getImageId()
		{
			return imageId;
		}
		public void setImageId(int drawableId)
		{
			imageId = drawableId;
		}
		public String getHeading()
		{
			return heading;
		}
		public String getText()
		{
			return text;
		}
		public void setHtml(String html) 
		{
			this.html = html;
		}
		public String getHtml()
		{
			return html;
		}
	}

	private static class LoadProgramInformationTask extends AsyncTask<Integer, Integer, ProgramInformationCollection>
	{
		/**
		 * Held weakly so a pending task does not keep the fragment alive; once cleared, the
		 * background step returns an empty collection and the result step does nothing.
		 */
		private final WeakReference<InfoCarouselFragment> mFragment;

		public LoadProgramInformationTask(InfoCarouselFragment fragment)
		{
			mFragment = new WeakReference<InfoCarouselFragment>(fragment);
		}

		@Override
		protected ProgramInformationCollection doInBackground(Integer... params)
		{
			ProgramInformationCollection pic = new ProgramInformationCollection();
			InfoCarouselFragment fragment = mFragment.get();
			// When the fragment is gone or not added, the collection stays empty, so the adapter
			// reports zero pages.
			if (fragment != null && fragment.isAdded())
			{
				Activity activity = fragment.getActivity();
				switch(params[0].intValue())
				{
				case MODE_PROGRAM_INFO:
					pic.add(StringTools.getRawResourceString(activity, R.raw.programinformation_a), R.drawable.info_01_general);					
					// The keyless page is added second only when a user id is stored; for example,
					// a signed-in user gets 4 program pages and anyone else gets 3.
					if (!TextUtils.isEmpty(UserTools.getUserId(activity)))
					{
						pic.add(StringTools.getRawResourceString(activity, R.raw.programinformation_spgkeyless), R.drawable.mci_spgkeyless_optin_drawer_image);
					}
					pic.add(StringTools.getRawResourceString(activity, R.raw.programinformation_b), R.drawable.info_02_general);
					pic.add(StringTools.getRawResourceString(activity, R.raw.programinformation_uber), R.drawable.info_uber);
					break;
				case MODE_ACCESS:
					pic.add(StringTools.getRawResourceString(activity, R.raw.access_1) , R.drawable.access_1);
					pic.add(StringTools.getRawResourceString(activity, R.raw.access_2), R.drawable.access_2);
					pic.add(StringTools.getRawResourceString(activity, R.raw.access_3), R.drawable.access_3);
					pic.add(StringTools.getRawResourceString(activity, R.raw.access_4), R.drawable.access_4);					
					break;
				}
			}
			return pic;
		}
		
		@Override
		protected void onPostExecute(ProgramInformationCollection result)
		{
			InfoCarouselFragment fragment = mFragment.get();
			// Unlike the background step, this checks only that the fragment still exists, not
			// isAdded.
			if (fragment != null)
				fragment.loadComplete(result);
		}

	}

	
	public static class ProgramInformationAdapter extends PagerAdapter
	{
		
		/**
		 * Custom-scheme link matched case-insensitively against the URL a page tries to open.
		 */
		private static final String KEYLESS_URI_LINK = "com.draneria.spg://mciregisteractivity";
		private WeakReference<InfoCarouselFragment> mFragment;
		private ProgramInformationCollection mCollection;

		
		public ProgramInformationAdapter(InfoCarouselFragment fragment, ProgramInformationCollection result)
		{
			mFragment = new WeakReference<InfoCarouselFragment>(fragment);
			mCollection = result;
		}
		
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view)
		{
			InfoCarouselFragment fragment = mFragment.get();
			// The fragment destroys the page's WebView first, then the remaining view tree is
			// emptied and the page is taken out of the pager.
			if (fragment != null && view instanceof View)
				fragment.releaseContainer((View) view);
			if (view instanceof ViewGroup)
				removeAllChildren((ViewGroup)view);
			
	        collection.removeView((View) view);
		}
		
		/**
		 * Depth-first: each child group is emptied before its parent, and groups that reject
		 * removeAllViews are left as they are.
		 */
		private void removeAllChildren(ViewGroup viewGroup)
		{
			if (viewGroup != null)
			{
				for(int i = 0; i < viewGroup.getChildCount(); i++)
				{
					if (viewGroup.getChildAt(i) instanceof ViewGroup)
					{
						removeAllChildren((ViewGroup)viewGroup.getChildAt(i));
					}
				}
				try
				{
					viewGroup.removeAllViews();
				}
				catch (UnsupportedOperationException e)
				{
					// the view does not support removing views
				}
			}
		}
		@Override
		public void finishUpdate(ViewGroup container)
		{
		}

		@Override
		public int getCount()
		{
			// Null-safe count; a missing collection shows an empty pager.
			return mCollection == null ? 0 : mCollection.size();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position)
		{
			
			// Stays null when the fragment is gone or not added, and that null is what the pager
			// receives as the page key.
			View v = null;
			InfoCarouselFragment fragment = mFragment.get();
			if (fragment != null && fragment.isAdded())
			{
				Activity activity = fragment.getActivity();
				v = activity.getLayoutInflater().inflate(R.layout.carousel_item_web, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) v.findViewById(R.id.item_heading);
				holder.text = (TextView) v.findViewById(R.id.item_text);
				holder.photo = (ImageView) v.findViewById(R.id.item_image);
				holder.webview = new WebView(activity);
				holder.webview.setWebViewClient(new WebViewClient()
				{

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						// Returning true stops the WebView loading the URL itself; any URL
						// starting with "http", which includes https, and the keyless link are
						// handed to activities, while all others load inside the page.
						boolean bHandled = true;
						if (url != null && url.startsWith("http"))
						{
							Uri uri = Uri.parse(url);
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
						else if(KEYLESS_URI_LINK.equalsIgnoreCase(url))
						{
							view.getContext().startActivity(MciRegisterActivity.newIntent(view.getContext()));
						}
						else
							bHandled = false;
						return bHandled;
					}
				});
				// The WebView is created in code and placed in the layout's item_webview frame;
				// that frame is what releaseContainer looks up later.
				FrameLayout webview_container = (FrameLayout) v.findViewById(R.id.item_webview);
				webview_container.addView(holder.webview);
				fragment.addContainers(webview_container, holder.webview);
				
				// The position indexes the collection directly, so it must be below getCount.
				ProgramInfo info = mCollection.get(position);
	
	
				int imageId = info.getImageId();
				String heading = info.getHeading();
				String text = info.getText();
	
				if (TextUtils.isEmpty(heading))
				{
					holder.text.setVisibility(View.GONE);
				}
				else
				{
					holder.text.setText(heading);
				}
				if (TextUtils.isEmpty(text))
				{
					holder.title.setVisibility(View.GONE);
				}
				else
				{
					holder.title.setText(text);
				}
	
				holder.photo.setImageResource(imageId);
				holder.photo.setVisibility(View.VISIBLE);
				
				if (info.getHtml() != null)
				{
					holder.webview.getSettings().setUseWideViewPort(true);
					// A viewport tag is prepended so the width matches the device; with a null
					// base URL the HTML is loaded as-is.
					String metaData = "<head><meta name='viewport' content='height=0, width=device-width'/></head>";
					holder.webview.loadDataWithBaseURL(null, metaData + info.getHtml(), "text/html", "utf-8", null);
					
				}
				
				holder.webview.setBackgroundColor(0xFFEAEAEA);
		        // The page is inserted at child index 0 of the pager.
		        collection.addView(v, 0);
			}
	        return v;
	        
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Pages are their own keys, so a page matches only the exact view returned by
			// instantiateItem.
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{			
		}

		/**
		 * Nothing is saved, and restoreState ignores its input, so pages are rebuilt from the
		 * collection.
		 */
		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container)
		{			
		}
		
		/**
		 * A local grouping of one page's views while it is filled in; it is not stored on the
		 * view.
		 */
		private class ViewHolder
		{
	    	public WebView webview;
			public ImageView photo;
			public TextView title;
			public TextView text;
		}
		

	}

}
