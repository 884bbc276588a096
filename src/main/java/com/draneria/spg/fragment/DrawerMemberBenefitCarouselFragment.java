/*
 * Shows SPG member benefit pages as a swipeable carousel, one HTML page and card image per
 * membership level. The newInstance overloads pack the level filter, startup filter, style and
 * display flags into the fragment arguments. onActivityCreated then starts a LoadBenefits task,
 * which reads raw HTML resources off the UI thread into a BenefitCollection and hands it to
 * loadComplete. loadComplete installs a BenefitAdapter, which builds a WebView per page and
 * registers it through addContainers so onDestroyView can detach and destroy it. With a level
 * filter the carousel has one page; without one it has three (a, g, p), and the adapter's
 * filter/position mappings rely on that order.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.torlator.tools.StringTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGProgramViewPagerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A simple fragment used to emulate a carousel. This can be extended and specialized per use.
 */
public class DrawerMemberBenefitCarouselFragment extends DrawerCarouselFragment
{
  /**
   * Argument keys read back in onActivityCreated, onButtonClick and loadComplete.
   */
  private static final String ARG_LEVEL_FILTER = "level_filter";
  private static final String ARG_STARTUP_FILTER = "startup_filter";
  private static final String ARG_STYLE = "style";

  /**
   * Styles select the analytics screen name; only STYLE_SPG_PROGRAM_ACTIVITY leaves the
   * bLetActivityDoOmniture flag false.
   */
  public static final int STYLE_SPG_PROGRAM_ACTIVITY = 0;
  public static final int STYLE_MEMBER_BENEFITS = 1;
  public static final int STYLE_STAY_BENEFITS = 2;

  /**
   * Every WebView created by the adapter and the frame holding it, kept so onDestroyView can
   * release them; created in onActivityCreated and nulled in onDestroyView.
   */
  protected ArrayList<WebView> mWebViews;
  protected ArrayList<FrameLayout> mWebViewContainers;
  
  /**
   * Delegates with theme resource 0, the header shown and no startup filter.
   */
  public static Fragment newInstance(String levelFilter, boolean pageIndicatorVisible, String buttonText, int style) {
    return newInstance(levelFilter, pageIndicatorVisible, buttonText, 0, style);
  }
  
  public static Fragment newInstance(String levelFilter, boolean pageIndicatorVisible, String buttonText, int themeResourceId, int style) {
    return newInstance(levelFilter, true, pageIndicatorVisible, buttonText, themeResourceId, null, style);
  }
  
  public static Fragment newInstance(String levelFilter, boolean headerVisible, boolean pageIndicatorVisible, String buttonText, int themeResourceId, int style) {
    return newInstance(levelFilter, headerVisible, pageIndicatorVisible, buttonText, themeResourceId, null, style);
  }  

  /**
   * Full factory that every other overload ends in; the bundle starts from getArgumentBundle and
   * gets this class's keys added.
   */
  public static Fragment newInstance(String levelFilter, boolean headerVisible, boolean pageIndicatorVisible, String buttonText, int themeResourceId, String startupFilter, int style) {
    Fragment fragment = new DrawerMemberBenefitCarouselFragment();
    
    Bundle args = getArgumentBundle(null, themeResourceId);
    args.putString(ARG_LEVEL_FILTER, levelFilter);
    
    // Without a level filter all three level pages are shown, so the page indicator is forced on
    // and the caller's choice is ignored.
    if (TextUtils.isEmpty(levelFilter)) {
      args.putBoolean("bShowPageIndicator", true);
    } else {
      args.putBoolean("bShowPageIndicator", pageIndicatorVisible);
    }
    
    args.putString("button_text", buttonText);
    args.putString(ARG_STARTUP_FILTER, startupFilter);
    args.putBoolean("show_header", headerVisible);
    // For every style except STYLE_SPG_PROGRAM_ACTIVITY the flag is true.
    args.putBoolean("bLetActivityDoOmniture", style != STYLE_SPG_PROGRAM_ACTIVITY);
    args.putInt(ARG_STYLE, style);
    
    fragment.setArguments(args);
    
    return fragment;
  }
  
  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);

    // The default case (STYLE_SPG_PROGRAM_ACTIVITY) leaves mScreenName and mScreenType untouched.
    switch(getArguments().getInt(ARG_STYLE)) {
      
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

    setDrawerHeader(getText(R.string.drawer_spg_member_benefits));
    
    // The lists must exist before loading starts, because the adapter calls addContainers as it
    // builds pages.
    mWebViews = new ArrayList<WebView>();
    mWebViewContainers = new ArrayList<FrameLayout>();
    loadBenefits(getArguments().getString(ARG_LEVEL_FILTER));
  }

  @Override
  protected void onButtonClick() {
    // The button opens SPGProgramViewPagerActivity in mode 2 on the matching level: the level
    // filter if given, else one derived from the visible page, e.g. page 1 gives "g". The extra is
    // added only when a filter was found.
    String startupFilter = getArguments().getString(ARG_LEVEL_FILTER);
    if (TextUtils.isEmpty(startupFilter)) {
      startupFilter = BenefitAdapter.getFilterByPosition(getCurrentItemIndex());
    }
    
    Intent i = new Intent(getActivity(), SPGProgramViewPagerActivity.class);
    i.putExtra("mode", 2);
    if (!TextUtils.isEmpty(startupFilter)) {
      i.putExtra("startup_filter", startupFilter);
    } 
    startActivity(i);
  }

  @Override
  protected void onLoaded(Cursor details) {
  }

  @Override
  public void onDestroyView() {
    // Containers are emptied before the WebViews are destroyed, because WebView.destroy expects
    // the view to be detached from the hierarchy first.
    if (mWebViewContainers != null) {
      for (FrameLayout fl : mWebViewContainers) {
        fl.removeAllViews();
      }
      mWebViewContainers = null;
    }
    if (mWebViews != null) {
      for (WebView webview : mWebViews) {
        webview.destroy();
      }
      mWebViews = null;
    }

    super.onDestroyView();
  }

  public void addContainers(FrameLayout webview_container, WebView webview) {
    mWebViewContainers.add(webview_container);
    mWebViews.add(webview);
  }
  
  private void loadBenefits(String levelFilter) {
    LoadBenefits t = new LoadBenefits();
    // String.valueOf turns a null filter into "null", which doInBackground treats the same as no
    // filter.
    t.execute(String.valueOf(levelFilter));
  }
  
  private class LoadBenefits extends AsyncTask<String, Integer, BenefitCollection> {
    
    @Override
    protected BenefitCollection doInBackground(String... params) {
      // Runs on a worker thread, so the raw resources are read without blocking the UI.
      String filter = params[0];
      BenefitCollection bc = new BenefitCollection();
      
      // If we have a filter, load the specific one, otherwise load them all
      if (!TextUtils.isEmpty(filter) && !filter.equals("null")) {
        // With a filter, one page is built from memberbenefits_<level> and its card drawable.
        bc.add(StringTools.getRawResourceString(getActivity(), getResourceIdByFilter(filter)), getDrawableResourceIdByFilter(filter));
      } else {
        // Without a filter, three pages in the order a, g, p; getPositionByFilter and
        // getFilterByPosition assume exactly this order.
        bc.add(StringTools.getRawResourceString(getActivity(), R.raw.myspg_memberbenefits_a), R.drawable.spg_card_a);
        bc.add(StringTools.getRawResourceString(getActivity(), R.raw.myspg_memberbenefits_g), R.drawable.spg_card_g);
        bc.add(StringTools.getRawResourceString(getActivity(), R.raw.myspg_memberbenefits_p), R.drawable.spg_card_p);
      }
      
      return bc;
    }
    
    private int getResourceIdByFilter(String filter) {
      // Any unmatched filter falls back to the level a resource; matching ignores case.
      int resId = R.raw.memberbenefits_a;
      if (filter.equalsIgnoreCase("a")) {
        resId = R.raw.memberbenefits_a;
      } else if (filter.equalsIgnoreCase("b")) {
        resId = R.raw.memberbenefits_b;
      } else if (filter.equalsIgnoreCase("c")) {
        resId = R.raw.memberbenefits_c;
      } else if (filter.equalsIgnoreCase("g")) {
        resId = R.raw.memberbenefits_g;
      } else if (filter.equalsIgnoreCase("p")) {
        resId = R.raw.memberbenefits_p;
      } else if (filter.equalsIgnoreCase("v")) {
        resId = R.raw.memberbenefits_v;
      }
      
      return resId;
    }

    private int getDrawableResourceIdByFilter(String filter) {
      // Levels b and c share card a, v shares card p, and any other filter gets card a.
      int resId = R.drawable.spg_card_a;
      if (filter.equalsIgnoreCase("a")) {
        resId = R.drawable.spg_card_a;
      } else if (filter.equalsIgnoreCase("b")) {
        resId = R.drawable.spg_card_a;
      } else if (filter.equalsIgnoreCase("c")) {
        resId = R.drawable.spg_card_a;
      } else if (filter.equalsIgnoreCase("g")) {
        resId = R.drawable.spg_card_g;
      } else if (filter.equalsIgnoreCase("p")) {
        resId = R.drawable.spg_card_p;
      } else if (filter.equalsIgnoreCase("v")) {
        resId = R.drawable.spg_card_p;
      }
      
      return resId;
    }

    @Override
    protected void onPostExecute(BenefitCollection result) {
      // onPostExecute runs on the UI thread, so loadComplete can build views directly.
      loadComplete(result);
    }
    
  }
  
  public void loadComplete(BenefitCollection result) {
    // The hosting activity must be a BaseActivity; the adapter uses its layout inflater and image
    // manager.
    BenefitAdapter adapter = new BenefitAdapter((BaseActivity)getActivity(), this, result);
    setAdapter(adapter);
    String startupFilter = getArguments().getString(ARG_STARTUP_FILTER);
    if (!TextUtils.isEmpty(startupFilter)) {
      // Jumps to the page for the startup filter, e.g. "v" selects position 2.
      setCurrentItem(BenefitAdapter.getPositionByFilter(startupFilter));
    }
  }

  /**
   * Static and holding only weak references, so off-screen pages do not keep the activity or
   * fragment alive; every use checks the reference for null.
   */
  private static class BenefitAdapter extends PagerAdapter {
    
    private WeakReference<BaseActivity> mActivity;
    private WeakReference<DrawerMemberBenefitCarouselFragment> mFragment;
    
    private BenefitCollection mCollection;
    
    private class ViewHolder {
      public ImageView photo;
      public TextView text;
      public TextView title;
      public WebView webview;
    }
    
    public BenefitAdapter(BaseActivity activity, DrawerMemberBenefitCarouselFragment fragment, BenefitCollection result) {
      mActivity = new WeakReference<BaseActivity>(activity);
      mFragment = new WeakReference<DrawerMemberBenefitCarouselFragment>(fragment);
      mCollection = result;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
      // Page contents are emptied depth-first before the page root leaves the pager.
      if (object instanceof ViewGroup) {
        removeAllChildren((ViewGroup)object);
      }
      ((ViewPager) container).removeView((View) object);
    }

    /**
     * Recurses into child groups first, then clears this group; groups that refuse removeAllViews
     * keep their children.
     */
    private void removeAllChildren(ViewGroup viewGroup) {
      if (viewGroup != null) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
          if (viewGroup.getChildAt(i) instanceof ViewGroup) {
            removeAllChildren((ViewGroup)viewGroup.getChildAt(i));
          }
        }
        try {
          viewGroup.removeAllViews();
        } catch (UnsupportedOperationException e) {
          // Some views do not allow their children to be removed; ignore them
        }
      }
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
      return mCollection.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
      // If the activity is gone, no page is built and null is returned.
      BaseActivity a = mActivity.get();
      if (a == null) {
        return null;
      }
      
      View v = null;
      LayoutInflater inflater = a.getLayoutInflater();
      v = inflater.inflate(R.layout.drawer_carousel_item_web, null);
      ViewHolder holder = new ViewHolder();
      holder.photo = (ImageView)v.findViewById(R.id.item_image);
      holder.title = (TextView)v.findViewById(R.id.item_heading);
      holder.text = (TextView)v.findViewById(R.id.item_text);
      // A new WebView is created in code for each page, placed in the item_webview frame, and
      // registered with the fragment for later destruction.
      holder.webview = new WebView(a);
      FrameLayout webview_container = (FrameLayout)v.findViewById(R.id.item_webview);
      webview_container.addView(holder.webview);
      DrawerMemberBenefitCarouselFragment f = mFragment.get();
      if (f != null) {
        f.addContainers(webview_container, holder.webview);
      }
      
      BenefitInfo info = mCollection.get(position);
      
      final String imageUrl = info.getImageUrl();
      final String title = info.getHeading();
      final String text = info.getText();
      final long id = info.getHotelId();
      
      // Set the values
      if (TextUtils.isEmpty(title)) {
        holder.text.setVisibility(View.GONE);
      } else {
        holder.text.setText(title);
      }
      if (TextUtils.isEmpty(text)) {
        holder.title.setVisibility(View.GONE);
      } else {
        holder.title.setText(text);
      }
      
      // The tag remembers the URL already requested for this ImageView, so the same image is not
      // fetched twice.
      String tagUrl = (String)holder.photo.getTag();
      if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equalsIgnoreCase(tagUrl)) {
        holder.photo.setTag(imageUrl);
        holder.photo.setImageResource(R.drawable.loading_photo);
        holder.photo.setVisibility(View.VISIBLE);
        holder.photo.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            onImageClick(id);
          }
        });
        a.getImageManager().getImage(imageUrl, new SimpleImageViewIR(holder.photo));
      } else {
        if (TextUtils.isEmpty(imageUrl)) {
          holder.photo.setVisibility(View.GONE);
        }
        // A resource id of 0 means no card image; any positive id shows that drawable.
        if (info.getImageId() > 0) {
          holder.photo.setImageResource(info.getImageId());
          holder.photo.setVisibility(View.VISIBLE);
        }
      }
      
      if (info.getHtml() != null) {
        // Loads the HTML string with no base URL, so only self-contained markup renders fully.
        holder.webview.loadDataWithBaseURL(null, info.getHtml(), "text/html", "utf-8", null);
      }
      holder.webview.setBackgroundColor(0xFFEAEAEA);
      
      ViewPager viewPager = (ViewPager)container;
      // The page root is both the pager child and the key object returned to the pager.
      viewPager.addView(v, 0);
      
      return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // A view belongs to a page only if it is that page's root view itself.
      return view == (View) object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
      // Returns no saved state, so pages are rebuilt from the collection after restoration.
      return null;
    }

    @Override
    public void startUpdate(View container) {
    }
    
    /**
     * Forwards the page's hotel id to the fragment's launchHotel if the fragment still exists.
     */
    protected void onImageClick(long id) {
      DrawerMemberBenefitCarouselFragment f = mFragment.get();
      if (f != null) {
        f.launchHotel(id);
      }
    }
    
    /**
     * Maps a level to its page in the three-page layout: a, b and c give 0, g gives 1, p and v
     * give 2, anything else 0. The filter must not be null.
     */
    public static int getPositionByFilter(String filter) {
      int position = 0;
      if (filter.equalsIgnoreCase("a")) {
        position = 0;
      } else if (filter.equalsIgnoreCase("b")) {
        position = 0;
      } else if (filter.equalsIgnoreCase("c")) {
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
     * Inverse of getPositionByFilter, always returning a canonical level, e.g. position 2 gives
     * "p" and any position outside 0 to 2 gives "a".
     */
    public static String getFilterByPosition(int position) {
      String filter = "a";
      
      switch(position) {
      case 0: 
        filter = "a";
        break;
      case 1: 
        filter = "g";
        break;
      case 2: 
        filter = "p";
        break;
      default:
        filter = "a";
        break;        
      }
      
      return filter;
    }
  }
  
  /**
   * One carousel page's data; only the HTML and image resource id have setters.
   */
  private class BenefitInfo {
    private String heading;
    private String text;
    private String html;
    private long hotelId;
    private String imageUrl;
    private int imageResourceId = 0;
    
    public String getImageUrl() {
      return imageUrl;
    }
    
    public void setImageResourceId(int resId) {
      imageResourceId = resId;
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
   * An ordered list of benefit pages; insertion order is page order in the carousel.
   */
  private class BenefitCollection {
    private ArrayList<BenefitInfo> mInfos;
    
    public BenefitCollection() {
      mInfos = new ArrayList<BenefitInfo>();
    }
    
    public void add(String html, int resId) {
      BenefitInfo hi = new BenefitInfo();
      hi.setHtml(html);
      hi.setImageResourceId(resId);
      mInfos.add(hi);
    }
    
    public int size() {
      return mInfos.size();
    }
    
    public BenefitInfo get(int position) {
      return mInfos.get(position);
    }
  }
  
}
