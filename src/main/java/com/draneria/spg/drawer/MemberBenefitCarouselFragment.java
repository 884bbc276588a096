/*
 * Shows membership benefit HTML pages in a swipeable carousel. newInstance stores a level filter,
 * a style and an optional startup filter in the arguments. onActivityCreated reads them and starts
 * LoadBenefitsTask, which reads raw HTML resources off the main thread into a BenefitCollection.
 * onPostExecute passes that collection to loadComplete, which installs a BenefitAdapter and may
 * jump to a startup page. With a usable filter there is one page; without one there are three
 * pages, in the order a, g, p. Each page the adapter builds gets a new WebView that is registered
 * through addContainers, so onDestroyView can detach and destroy every WebView built so far.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.StringTools;
import com.draneria.spg.R;
import com.draneria.spg.misc.SPGProgramViewPagerActivity;
import com.draneria.spg.presenters.PresenterTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MemberBenefitCarouselFragment extends CarouselFragment {

    /**
     * Argument keys read back in onActivityCreated, onButtonClick and loadComplete; the other keys
     * in newInstance are plain literals shared with CarouselFragment.
     */
    private static final String ARG_LEVEL_FILTER = "level_filter";
    private static final String ARG_STYLE = "style";
    private static final String ARG_STARTUP_FILTER = "startup_filter";

    /**
     * Style values stored under ARG_STYLE; onActivityCreated sets a screen name and type only for
     * styles 1 and 2, and newInstance lets the activity do analytics for every style except 0.
     */
    public static final int STYLE_SPG_PROGRAM_ACTIVITY = 0;
    public static final int STYLE_MEMBER_BENEFITS = 1;
    public static final int STYLE_STAY_BENEFITS = 2;

    /**
     * Parallel lists with one entry per page instantiated, appended by addContainers and never
     * shrunk by destroyItem; created in onActivityCreated and set to null in onDestroyView.
     */
    protected ArrayList<FrameLayout> mWebViewContainers;
    protected ArrayList<WebView> mWebViews;

    /**
     * Convenience overload that uses theme resource 0.
     */
    public static Fragment newInstance(String levelFilter, boolean pageIndicatorVisible, String buttonText, int style) {
        return newInstance(levelFilter, pageIndicatorVisible, buttonText, 0, style);
    }

    /**
     * Convenience overload that shows the header and has no startup filter.
     */
    public static Fragment newInstance(String levelFilter, boolean pageIndicatorVisible, String buttonText, int themeResourceId, int style) {
        return newInstance(levelFilter, true, pageIndicatorVisible, buttonText, themeResourceId, null, style);
    }

    public static Fragment newInstance(String levelFilter, boolean headerVisible, boolean pageIndicatorVisible, String buttonText, int themeResourceId, int style) {
        return newInstance(levelFilter, headerVisible, pageIndicatorVisible, buttonText, themeResourceId, null, style);
    }

    /**
     * All overloads end here; a null or empty levelFilter means the three-page carousel and forces
     * the page indicator on.
     */
    public static Fragment newInstance(String levelFilter, boolean headerVisible, boolean pageIndicatorVisible, String buttonText, int themeResourceId, String startupFilter, int style) {
        Fragment f = new MemberBenefitCarouselFragment();

        Bundle bundle = getArgumentBundle("", themeResourceId);

        bundle.putString(ARG_LEVEL_FILTER, levelFilter);

        // with no filter we ALWAYS show the page indicator, whatever the caller asked for
        if (TextUtils.isEmpty(levelFilter)) {
            bundle.putBoolean("bShowPageIndicator", true);
        } else {
            bundle.putBoolean("bShowPageIndicator", pageIndicatorVisible);
        }
        bundle.putString("button_text", buttonText);
        bundle.putString(ARG_STARTUP_FILTER, startupFilter);
        bundle.putBoolean("show_header", headerVisible);
        // True for styles 1 and 2 and false for style 0, which is the style used inside the
        // program view pager activity.
        bundle.putBoolean("bLetActivityDoOmniture", style == STYLE_SPG_PROGRAM_ACTIVITY ? false : true);
        bundle.putInt(ARG_STYLE, style);

        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        switch (getArguments().getInt(ARG_STYLE)) {
            case STYLE_MEMBER_BENEFITS:
                mScreenName = "MemberBenefits";
                mScreenType = "Drawer";
                break;
            case STYLE_STAY_BENEFITS:
                mScreenName = "SPGBenefits";
                mScreenType = "Stays";
                break;
            default:
                break;
        }
        // The drawer header text is the same for every style.
        setDrawerHeader(getText(R.string.drawer_spg_member_benefits));

        mWebViews = new ArrayList<WebView>();
        mWebViewContainers = new ArrayList<FrameLayout>();

        String filter = getArguments().getString(ARG_LEVEL_FILTER);
        // The "null" check is needed because loadBenefits passes String.valueOf(filter), which
        // turns a null argument into the four-letter string "null".
        if (TextUtils.isEmpty(filter) || filter.equals("null")) {
            // The button is hidden only when no filter was given, so the three-page carousel has
            // no button.
            mButton.setVisibility(View.GONE);
        }
        loadBenefits(filter);

        logFlurryEvent("Member Benefits");
    }

    @Override
    protected void onButtonClick() {
        // With a fixed filter the button opens that level; without one the level comes from the
        // visible page, e.g. page 1 gives "g" and page 2 gives "p".
        String filter = getArguments().getString(ARG_LEVEL_FILTER);

        if (TextUtils.isEmpty(filter)) {
            filter = BenefitAdapter.getFilterByPosition(getCurrentItemIndex());
        }

        Intent i = new Intent(getActivity(), SPGProgramViewPagerActivity.class);
        // The same "startup_filter" key is used for the extra as for the argument this fragment
        // reads, so the level is passed on by name.
        i.putExtra("mode", 2);

        if (!TextUtils.isEmpty(filter)) {
            i.putExtra("startup_filter", filter);
        }

        startActivity(i);
    }

    @Override
    public void onDestroyView() {
        // Each container is emptied before its WebView is destroyed, so no WebView is still
        // attached to the view tree when destroy runs.
        if (mWebViewContainers != null) {
            // remove all the webviews
            for (FrameLayout container : mWebViewContainers) {
                container.removeAllViews();
            }
            mWebViewContainers = null;
        }
        if (mWebViews != null) {
            // this destroys our webviews
            for (WebView webView : mWebViews) {
                webView.destroy();
            }
            // Both lists are nulled, so addContainers must not run again until onActivityCreated
            // recreates them.
            mWebViews = null;
        }

        super.onDestroyView();
    }

    /**
     * Called by BenefitAdapter.loadViews for each new page; it needs onActivityCreated to have
     * created the lists.
     */
    public void addContainers(FrameLayout webviewcontainer, WebView webview) {
        mWebViewContainers.add(webviewcontainer);
        mWebViews.add(webview);

    }


    private void loadBenefits(String filter) {
        // The task holds the fragment only weakly, so a pending load does not keep a destroyed
        // fragment alive.
        LoadBenefitsTask task = new LoadBenefitsTask(this);
        task.execute(String.valueOf(filter));
    }

    /**
     * Runs on the main thread from onPostExecute; each call replaces the adapter with one built
     * from the new collection.
     */
    public void loadComplete(BenefitCollection result) {
        setAdapter(new BenefitAdapter(this, result));

        // check if we have a startup filter first, if so then set the initial page for the adapter
        String filter = getArguments().getString(ARG_STARTUP_FILTER);
        if (!TextUtils.isEmpty(filter)) {
            // The jump maps the startup filter onto the three-page order, e.g. "v" goes to page 2
            // and an unknown letter goes to page 0.
            setCurrentItem(BenefitAdapter.getPositionByFilter(filter));
        }
    }

    /**
     * Turns the single filter string into a BenefitCollection in doInBackground and delivers it to
     * loadComplete in onPostExecute.
     */
    private static class LoadBenefitsTask extends AsyncTask<String, Integer, BenefitCollection> {

        private final WeakReference<MemberBenefitCarouselFragment> mFragment;

        public LoadBenefitsTask(MemberBenefitCarouselFragment fragment) {
            super();
            mFragment = new WeakReference<MemberBenefitCarouselFragment>(fragment);
        }

        @Override
        protected BenefitCollection doInBackground(String... params) {

            // If the fragment has been collected or is detached, this empty collection is returned
            // and the adapter then shows zero pages.
            BenefitCollection bc = new BenefitCollection();

            MemberBenefitCarouselFragment fragment = mFragment.get();

            if (fragment != null && fragment.isAdded()) {

                Activity activity = fragment.getActivity();

                String filter = params[0];

                if (!TextUtils.isEmpty(filter) && !filter.equals("null")) {
                    // A real filter gives exactly one page, with a raw resource and a card
                    // drawable chosen by the two lookups below.
                    bc.add(StringTools.getRawResourceString(activity, getResourceIdByFilter(filter)), getDrawableResourceIdByFilter(filter));
                } else {
                    // add the a, g, and p pages, in that order
                    bc.add(StringTools.getRawResourceString(activity, R.raw.myspg_memberbenefits_a), R.drawable.spg_card_a);
                    bc.add(StringTools.getRawResourceString(activity, R.raw.myspg_memberbenefits_g), R.drawable.spg_card_g);
                    bc.add(StringTools.getRawResourceString(activity, R.raw.myspg_memberbenefits_p), R.drawable.spg_card_p);
                }
            }

            return bc;
        }

        /**
         * Case-insensitive letter lookup; any letter other than a, b, c, g, p or v falls back to
         * memberbenefits_a.
         */
        private int getResourceIdByFilter(String filter) {
            int resourceId = R.raw.memberbenefits_a;
            if (filter.equalsIgnoreCase("a")) {
                resourceId = R.raw.memberbenefits_a;
            } else if (filter.equalsIgnoreCase("b")) {
                resourceId = R.raw.memberbenefits_b;
            } else if (filter.equalsIgnoreCase("c")) {
                resourceId = R.raw.memberbenefits_c;
            } else if (filter.equalsIgnoreCase("g")) {
                resourceId = R.raw.memberbenefits_g;
            } else if (filter.equalsIgnoreCase("p")) {
                resourceId = R.raw.memberbenefits_p;
            } else if (filter.equalsIgnoreCase("v")) {
                resourceId = R.raw.memberbenefits_v;
            }
            return resourceId;
        }

        /**
         * Levels share cards: a, b and c use card a, g uses card g, and p and v use card p; an
         * unknown letter gets card a.
         */
        private int getDrawableResourceIdByFilter(String filter) {
            int drawableId = R.drawable.spg_card_a;
            if (filter.equalsIgnoreCase("a") || filter.equalsIgnoreCase("b") || filter.equalsIgnoreCase("c")) {
                drawableId = R.drawable.spg_card_a;
            } else if (filter.equalsIgnoreCase("g")) {
                drawableId = R.drawable.spg_card_g;
            } else if (filter.equalsIgnoreCase("p")) {
                drawableId = R.drawable.spg_card_p;
            } else if (filter.equalsIgnoreCase("v")) {
                drawableId = R.drawable.spg_card_p;
            }
            return drawableId;
        }


        @Override
        protected void onPostExecute(BenefitCollection result) {
            // The fragment may have been collected between the background work and this callback,
            // in which case the result is dropped.
            MemberBenefitCarouselFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.loadComplete(result);
            }
        }

    }

    /**
     * Builds one page per BenefitInfo; it reaches the fragment through a weak reference to
     * register WebViews and to launch hotels.
     */
    private static class BenefitAdapter extends PagerAdapter {

        private BenefitCollection mCollection;
        private WeakReference<MemberBenefitCarouselFragment> mFragment;

        public BenefitAdapter(MemberBenefitCarouselFragment fragment, BenefitCollection result) {
            super();
            mFragment = new WeakReference<MemberBenefitCarouselFragment>(fragment);
            mCollection = result;
        }

        /**
         * The page view tree is emptied depth-first before the page is removed from the pager.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object o) {
            if (o instanceof ViewGroup) {
                removeAllChildren((ViewGroup) o);
            }
            collection.removeView((View) o);
        }

        /**
         * Recurses into every child group first, then clears this group.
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
                    // this can't be cleared, probably
                }
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            // The page count is fixed by the collection passed to the constructor.
            return mCollection.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            MemberBenefitCarouselFragment fragment = mFragment.get();

            View itemView = null;
            // If the fragment is gone or detached, no view is inflated or added and null is
            // returned.
            if (fragment != null && fragment.isAdded()) {
                Activity activity = fragment.getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                itemView = inflater.inflate(R.layout.carousel_item_web, null);

                // Each call creates a new WebView inside the page and registers it with the
                // fragment.
                ViewHolder holder = loadViews(fragment, activity, itemView);

                // Items built by BenefitCollection.add carry only HTML and a drawable id, so for
                // them heading, text and image URL are null, both text views are hidden and the
                // drawable branch below is used.
                BenefitInfo info = mCollection.get(position);
                final String imageUrl = info.getImageUrl();
                final String heading = info.getHeading();
                final String text = info.getText();
                final long id = info.getHotelId();

                if (TextUtils.isEmpty(heading)) {
                    holder.text.setVisibility(View.GONE);
                } else {
                    holder.text.setText(heading);
                }
                if (TextUtils.isEmpty(text)) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setText(text);
                }
                String imageTagUrl = (String) holder.photo.getTag();
                // A URL load happens only when the URL differs, ignoring case, from the one stored
                // in the photo's tag; the tag is set first to record the URL being loaded.
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.equalsIgnoreCase(imageTagUrl) == false) {

                    // load image async
                    holder.photo.setTag(imageUrl);
                    holder.photo.setVisibility(View.VISIBLE);
                    holder.photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onImageClick(id);
                        }
                    });
                    PresenterTools.setImage(holder.photo, activity, imageUrl, R.drawable.loading_photo);
                } else {
                    if (TextUtils.isEmpty(imageUrl)) {
                        holder.photo.setVisibility(View.GONE);
                    }
                    // A drawable id above 0 makes the photo visible again even after the empty-URL
                    // case hid it.
                    if (info.getImageId() > 0) {
                        holder.photo.setImageResource(info.getImageId());
                        holder.photo.setVisibility(View.VISIBLE);
                    }
                }

                if (info.getHtml() != null) {
                    WebSettings ws = holder.webview.getSettings();
                    // AKA "Fit to Screen" (mobile optimized page)
                    ws.setUseWideViewPort(true);

                    // viewport height 0 lets the inner content decide the height, width matches the device
                    String metaData = "<head><meta name='viewport' content='height=0, width=device-width'/></head>";
                    // The HTML is loaded with a null base URL, so relative links in the resource
                    // have nothing to resolve against.
                    holder.webview.loadDataWithBaseURL(null, metaData + info.getHtml(), "text/html",
                            "utf-8", null);

                    holder.webview
                            .setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(
                                        WebView view, String url) {
                                    // Links starting with "http" (https included) open in an
                                    // outside viewer; any other scheme returns false and loads
                                    // inside the WebView.
                                    if (url != null && url.startsWith("http")) {
                                        view.getContext().startActivity(
                                                new Intent(
                                                        Intent.ACTION_VIEW, Uri
                                                        .parse(url)));
                                        return true;
                                    }
                                    return false;
                                }
                            });
                }

                // The background color is set on every page, whether or not any HTML was loaded.
                holder.webview.setBackgroundColor(0xFFEAEAEA);

                // The page is inserted at child index 0 of the pager container.
                collection.addView(itemView, 0);
            }

            return itemView;
        }

        /**
         * The WebView is created in code and placed in the item_webview frame, not inflated from
         * the layout.
         */
        private ViewHolder loadViews(MemberBenefitCarouselFragment fragment, Activity activity, View itemView) {
            ViewHolder holder = new ViewHolder();

            holder.photo = (ImageView) itemView.findViewById(R.id.item_image);
            holder.title = (TextView) itemView.findViewById(R.id.item_heading);
            holder.text = (TextView) itemView.findViewById(R.id.item_text);

            holder.webview = new WebView(activity);
            FrameLayout webviewcontainer = (FrameLayout) itemView.findViewById(R.id.item_webview);
            webviewcontainer.addView(holder.webview);
            fragment.addContainers(webviewcontainer, holder.webview);
            return holder;
        }

        private class ViewHolder {
            public ImageView photo;
            public TextView text;
            public TextView title;
            public WebView webview;
        }

        /**
         * The page view itself is the key object returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == (View) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null and ignoring restoreState means the adapter keeps no state when the pager
         * is recreated.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        /**
         * Reached only from the photo click listener, which is set only on the image-URL path.
         */
        protected void onImageClick(long id) {
            MemberBenefitCarouselFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.launchHotel(id);
            }
        }

        /**
         * Maps a level letter, ignoring case, onto the three-page order a, g, p; b and c share
         * page 0, v shares page 2, and any other letter gives 0.
         */
        public static int getPositionByFilter(String filter) {
            int position = 0;

            if (filter.equalsIgnoreCase("a") || filter.equalsIgnoreCase("b") || filter.equalsIgnoreCase("c")) {
                position = 0;
            } else if (filter.equalsIgnoreCase("g")) {
                position = 1;
            } else if (filter.equalsIgnoreCase("p")) {
                position = 2;
            } else if (filter.equalsIgnoreCase("v")) {
                position = 2;
            }
            return position;
        }

        /**
         * Inverse of getPositionByFilter for the three pages; the default label falls through to
         * case 0, so any other position, e.g. 5, yields "a".
         */
        public static String getFilterByPosition(int position) {
            String filter;
            switch (position) {
                default:
                case 0:
                    filter = "a";
                    break;
                case 1:
                    filter = "g";
                    break;
                case 2:
                    filter = "p";
                    break;
            }
            return filter;
        }

    }

    /**
     * Holds one page's data; the adapter tests html for null and imageResourceId for values above
     * 0.
     */
    private static class BenefitInfo {
        private String heading;
        private String text;
        private String imageUrl;
        private long hotelId;
        private int imageResourceId = 0;
        private String html;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageResourceId(int id) {
            imageResourceId = id;
        }

        public int getImageId() {
            return imageResourceId;
        }

        public String getHeading() {
            return heading;
        }

        public String getText() {
            return text;
        }

        public long getHotelId() {
            return hotelId;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public String getHtml() {
            return html;
        }

    }

    /**
     * Ordered list of pages; the adapter indexes it by pager position.
     */
    private static class BenefitCollection {
        private ArrayList<BenefitInfo> mInfos;

        public BenefitCollection() {
            mInfos = new ArrayList<BenefitInfo>();
        }

        /**
         * The parameter holds the raw HTML text read from a resource.
         */
        public void add(String spanned, int imageResourceId) {
            BenefitInfo bi = new BenefitInfo();
            bi.setHtml(spanned);
            bi.setImageResourceId(imageResourceId);
            mInfos.add(bi);
        }

        public int size() {
            return mInfos.size();
        }

        public BenefitInfo get(int position) {
            return mInfos.get(position);
        }

    }


}
