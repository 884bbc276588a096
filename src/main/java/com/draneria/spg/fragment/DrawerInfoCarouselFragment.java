/*
 * Builds a drawer carousel of HTML pages. The pages are chosen by a mode argument: the
 * program-info mode gives three pages and the access mode gives four. Once the activity exists, an
 * AsyncTask reads each page's HTML from raw resources into an ordered collection, and
 * onPostExecute hands that collection to a new pager adapter. The adapter creates a WebView for
 * each page and registers it, with its frame, in two parallel fragment lists. Each pair is
 * released when the pager destroys its page, and whatever is still listed is released in
 * onDestroyView.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.StringTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGProgramActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Drawer carousel whose pages are HTML shown in WebViews, with the set of pages picked by the mode
 * argument. Each WebView and its frame are recorded so they can be released when their page is
 * destroyed or in onDestroyView.
 */
public class DrawerInfoCarouselFragment extends DrawerCarouselFragment {

	public static final int MODE_PROGRAM_INFO = 1;
	public static final int MODE_ACCESS = 2;

	private ArrayList<FrameLayout> mWebViewContainers;
	private ArrayList<WebView> mWebViews;

	/**
	 * Stores no mode argument, so every later read of the mode falls back to MODE_PROGRAM_INFO.
	 */
	public static Fragment newInstance(String actionButtonText,
			boolean bDoOmniture) {
		Bundle args = new Bundle();
		args.putString("button_text", actionButtonText);
		args.putBoolean("bLetActivityDoOmniture", bDoOmniture);
		DrawerInfoCarouselFragment f = new DrawerInfoCarouselFragment();
		f.setArguments(args);
		return f;
	}

	public static Fragment newInstance(String actionButtonText,
			boolean bShowHeader, boolean bShowPageIndicator, boolean bDoOmniture) {
		return newInstance(actionButtonText, bShowHeader, bShowPageIndicator,
				MODE_PROGRAM_INFO, bDoOmniture);
	}

	public static Fragment newInstance(String actionButtonText,
			boolean bShowHeader, boolean bShowPageIndicator, int nMode,
			boolean bDoOmniture) {
		Bundle args = new Bundle();
		args.putString("button_text", actionButtonText);
		args.putBoolean("show_header", bShowHeader);
		args.putBoolean("bShowPageIndicator",
				bShowPageIndicator);
		// Read back both for the screen name and for choosing pages, so the two always follow the
		// same mode.
		args.putInt(ARG_MODE, nMode);
		args.putBoolean("bLetActivityDoOmniture", bDoOmniture);
		DrawerInfoCarouselFragment f = new DrawerInfoCarouselFragment();
		f.setArguments(args);
		return f;
	}

	private static final String ARG_MODE = "mode";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The header text is the same whatever the mode.
		setDrawerHeader(getText(R.string.drawer_spg_about));

		// The lists must exist before the load task finishes, because each page the adapter
		// instantiates is appended to them.
		mWebViews = new ArrayList<WebView>();
		mWebViewContainers = new ArrayList<FrameLayout>();

		// A mode other than the two constants matches no case, leaving the screen name as
		// inherited.
		switch (getArguments().getInt(ARG_MODE, MODE_PROGRAM_INFO)) {
		case MODE_PROGRAM_INFO:
			mScreenName = "SPGProgram";
			break;
		case MODE_ACCESS:
			mScreenName = "ProgramBenefitsAboutYourSPG";
			break;
		}

		loadProgramInformation();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Containers are emptied first, so each WebView is detached from its parent before it is
		// destroyed.
		if (mWebViewContainers != null) {
			for (FrameLayout fl : mWebViewContainers) {
				fl.removeAllViews();
			}
			// Setting the lists to null makes any later releaseContainer call return at once.
			mWebViewContainers = null;
		}

		if (mWebViews != null) {
			for (WebView webview : mWebViews) {
				webview.destroy();
			}
			mWebViews = null;
		}
	}

	@Override
	protected void onButtonClick() {
		startActivity(new Intent(getActivity(), SPGProgramActivity.class));
	}

	/**
	 * Pages come from raw resources, not a cursor, so there is nothing to do here.
	 */
	@Override
	protected void onLoaded(Cursor details) {
	}

	/**
	 * Pages are built on demand: getCount is the collection size, and each page is inflated fresh
	 * with nothing recycled.
	 */
	public static class ProgramInformationAdapter extends PagerAdapter {

		/**
		 * Filled for one page while it is set up; it is not attached to the view.
		 */
		private class ViewHolder {
			public TextView text;
			public TextView title;
			public WebView webview;
			public ImageView photo;
		}

		/**
		 * Weak references keep the adapter from holding the fragment or activity alive. Once
		 * either is cleared, pages stop being created or registered.
		 */
		private WeakReference<DrawerInfoCarouselFragment> mFragment;
		private WeakReference<BaseActivity> mActivity;
		private ProgramInformationCollection mCollection;

		public ProgramInformationAdapter(BaseActivity activity,
				DrawerInfoCarouselFragment fragment,
				ProgramInformationCollection result) {
			mActivity = new WeakReference<BaseActivity>(activity);
			mFragment = new WeakReference<DrawerInfoCarouselFragment>(fragment);
			mCollection = result;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The page's WebView is destroyed and dropped from the fragment's lists, then nested
			// groups are emptied depth-first before the page leaves the pager.
			DrawerInfoCarouselFragment fragment = mFragment.get();
			// The WebView must be released before children are removed. After removeAllChildren
			// the frame is detached, findViewById can no longer find it, and the WebView would
			// stay in the fragment's lists.
			if (fragment != null && object instanceof View) {
				fragment.releaseContainer((View) object);
			}
			if (object instanceof ViewGroup) {
				removeAllChildren((ViewGroup) object);
			}
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Children are visited before their parent is emptied. The catch covers groups such as
		 * AdapterView, whose removeAllViews throws UnsupportedOperationException.
		 */
		private void removeAllChildren(ViewGroup vg) {
			if (vg != null) {
				for (int i = 0; i < vg.getChildCount(); i++) {
					if (vg.getChildAt(i) instanceof ViewGroup) {
						removeAllChildren((ViewGroup) vg.getChildAt(i));
					}
				}
				try {
					vg.removeAllViews();
				} catch (UnsupportedOperationException e) {
					// ignore
				}
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// A null collection, as when the load found no activity, gives an empty pager rather
			// than a crash.
			return mCollection == null ? 0 : mCollection.size();
		}	

		@Override
		public Object instantiateItem(View container, int position) {

			BaseActivity activity = mActivity.get();
			if (activity == null) {
				// With the activity gone, no page is created and null is returned as the page
				// object.
				return null;
			}

			View v = activity.getLayoutInflater().inflate(
					R.layout.drawer_carousel_item_web, null);

			ViewHolder h = new ViewHolder();
			h.title = (TextView) v.findViewById(R.id.item_heading);
			h.text = (TextView) v.findViewById(R.id.item_text);
			h.photo = (ImageView) v.findViewById(R.id.item_image);
			// Created in code and added to the layout's frame, so the fragment can track and
			// destroy exactly this instance.
			h.webview = new WebView(activity);

			final FrameLayout webview_container = (FrameLayout) v.findViewById(R.id.item_webview);
			webview_container.addView(h.webview);

			DrawerInfoCarouselFragment fragment = mFragment.get();
			if (fragment != null) {
				// Skipped when the fragment has been collected, so the WebView is then not in the
				// lists that onDestroyView releases.
				fragment.addContainers(webview_container, h.webview);
			}

			ProgramInfo info = mCollection.get(position);

			int imageId = info.getImageId();
			String title = info.getHeading();
			String text = info.getText();

			if (TextUtils.isEmpty(title)) {
				h.text.setVisibility(View.GONE);
			} else {
				h.text.setText(title);
			}
			if (TextUtils.isEmpty(text)) {
				h.title.setVisibility(View.GONE);
			} else {
				h.title.setText(text);
			}
			h.photo.setImageResource(imageId);
			h.photo.setVisibility(View.VISIBLE);

			// Pages without HTML leave the WebView blank. A null base URL means the HTML is loaded
			// as a plain string.
			if (info.getHtml() != null) {
				h.webview.loadDataWithBaseURL(null, info.getHtml(), "text/html", "utf-8",null);
			}
			h.webview.setBackgroundColor(0xffeaeaea);

			((ViewPager) container).addView(v, 0);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated view itself, so identity comparison is enough.
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state, and restoreState has nothing
			// to apply.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Both lists are appended in the same call, so index i in each refers to the same page.
	 */
	public void addContainers(FrameLayout webview_container, WebView webview) {
		mWebViewContainers.add(webview_container);
		mWebViews.add(webview);
	}

	private void releaseContainer(View page) {
		if (mWebViewContainers == null || mWebViews == null || page == null) {
			return;
		}
		// The frame is located inside the page and matched by identity. For example, a frame at
		// index 2 removes entry 2 from both lists, keeping them aligned. A page that was never
		// registered gives -1 and is left alone.
		int index = mWebViewContainers.indexOf(page.findViewById(R.id.item_webview));
		if (index >= 0) {
			FrameLayout container = mWebViewContainers.remove(index);
			WebView webview = mWebViews.remove(index);
			// The WebView is detached from its frame before destroy, in the same order
			// onDestroyView uses.
			container.removeView(webview);
			webview.destroy();
		}
	}

	private void loadProgramInformation() {
		LoadProgramInformation loadTask = new LoadProgramInformation();
		// The mode is passed as the task parameter, so the background code does not read the
		// fragment's arguments.
		loadTask.execute(getArguments().getInt(ARG_MODE, MODE_PROGRAM_INFO));
	}

	private class LoadProgramInformation extends
			AsyncTask<Integer, Integer, ProgramInformationCollection> {

		@Override
		protected ProgramInformationCollection doInBackground(Integer... params) {

			ProgramInformationCollection pic = new ProgramInformationCollection();
			Integer nMode = params[0];
			FragmentActivity activity = getActivity();
			// A detached fragment yields a null collection, which the adapter treats as zero
			// pages.
			if (activity == null) {
				pic = null;
			} else {
				switch (nMode) {
				// Pages appear in the order they are added, so the first add here becomes pager
				// position 0.
				case MODE_PROGRAM_INFO:
					pic.add(StringTools.getRawResourceString(activity,
							R.raw.programinformation_a), R.drawable.info_01_general);
					pic.add(StringTools.getRawResourceString(activity,
							R.raw.programinformation_b), R.drawable.info_02_general);
					pic.add(StringTools.getRawResourceString(activity,
							R.raw.programinformation_c), R.drawable.info_04_amexus);
					break;
				case MODE_ACCESS:
					pic.add(StringTools.getRawResourceString(activity,
							R.raw.access_1), R.drawable.access_1);
					pic.add(StringTools.getRawResourceString(activity,
							R.raw.access_2), R.drawable.access_2);
					pic.add(StringTools.getRawResourceString(activity,
							R.raw.access_3), R.drawable.access_3);
					pic.add(StringTools.getRawResourceString(activity,
							R.raw.access_4), R.drawable.access_4);
					break;
				}
			}
			return pic;
		}

		@Override
		protected void onPostExecute(ProgramInformationCollection result) {
			// Runs on the main thread, which the adapter and setAdapter need.
			loadComplete(result);
		}
	}

	/**
	 * Assumes the host activity is a BaseActivity, since the cast would fail otherwise.
	 */
	public void loadComplete(ProgramInformationCollection result) {
		ProgramInformationAdapter adapter = new ProgramInformationAdapter(
				(BaseActivity) getActivity(), this, result);
		setAdapter(adapter);
	}

	/**
	 * An ordered list of pages: position n is the nth call to add.
	 */
	private class ProgramInformationCollection {

		private ArrayList<ProgramInfo> mInfos;

		public ProgramInformationCollection() {
			mInfos = new ArrayList<ProgramInfo>();
		}

		public int size() {
			return mInfos.size();
		}

		/**
		 * Only the HTML and the image resource are stored, so heading and text stay null.
		 */
		public void add(String html, int resource_id) {
			ProgramInfo pi = new ProgramInfo();
			pi.setHtml(html);
			pi.setImageId(resource_id);
			mInfos.add(pi);

		}

		public ProgramInfo get(int position) {
			return mInfos.get(position);
		}
	}

	private class ProgramInfo {

		private int imageId;

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}

		private String heading;
		private String text;
		private String html;

		public String getHeading() {
			return heading;
		}

		public String getText() {
			return text;
		}

		public void setHtml(String html) {
			this.html = html;
		}

		public String getHtml() {
			return html;
		}
	}
}
