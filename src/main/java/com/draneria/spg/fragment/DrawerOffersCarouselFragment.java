/*
 * Downloads an offers feed and shows each offer as a carousel page with an image, title,
 * description and a button that opens the offer link in a browser. onActivityCreated creates the
 * OffersAdapter and requests the feed from FeedDownloadService. onFeedDownloadResult parses the
 * JSON offers array into mOffersInfoList and sets the adapter. The adapter reads that list through
 * a weak reference to the fragment. The adapter is set on every outcome of the request: an empty
 * feed gives zero pages, and a parse error keeps the offers read before it.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlator.tools.SimpleImageViewIR;
import com.torlator.tools.StringTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.torlator.service.FeedDownloadService;
import com.draneria.spg.tools.UrlTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple fragment used to emulate a carousel. This can be extended and specialized per use.
 */
public class DrawerOffersCarouselFragment extends DrawerCarouselFragment implements FeedDownloadService.FeedDownloadListener
{
  /**
   * Identifies the deals request so onFeedDownloadResult can match the response.
   */
  private static final int REQUEST_ID_MY_SPG_DEALS = 10;
  
  public static class OfferInfo {
    public String mTitle;
    public String mDesc;
    public String mImageUrl;
    public String mTargetUrl;
    
    public OfferInfo(String title, String desc, String imageUrl, String targetUrl) {
      mTitle = title;
      mDesc = desc;
      mImageUrl = imageUrl;
      mTargetUrl = targetUrl;
    }
  }
  
  /**
   * Null until the feed result arrives; getCount reports 0 while it is null.
   */
  private ArrayList<OfferInfo> mOffersInfoList;
  private OffersAdapter mOffersAdapter;
  
  public static Fragment newInstance(Context context, boolean doOmniture) {
    Fragment fragment = new DrawerOffersCarouselFragment();
    
    Bundle args = new Bundle();
    // The bundle carries only the analytics flag; the context parameter is not stored.
    args.putBoolean("bLetActivityDoOmniture", doOmniture);
    
    fragment.setArguments(args);
    
    return fragment;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setDrawerHeader(getText(R.string.drawer_offers));
    // Keeps one page on each side of the current page built.
    setOffscreenPageLimit(1);
    
    mOffersAdapter = new OffersAdapter(this);
    
    // The feed URL is the auxiliary base URL followed by the my_spg_deals_url string.
    FeedDownloadService.downloadFeed(getActivity(), this, 
        UrlTools.getAuxUrlBase(getActivity().getApplicationContext()) + getString(R.string.my_spg_deals_url), REQUEST_ID_MY_SPG_DEALS);
  }

  @Override
  protected void onLoaded(Cursor details) {
  }
  
  public static class OffersAdapter extends PagerAdapter {
    
    private WeakReference<DrawerOffersCarouselFragment> mFragment;
    
    /**
     * Overwritten by each instantiateItem call and meaningful only while that page is being
     * filled; click handlers capture the offer, not these fields.
     */
    private ImageView mImage;
    private TextView mHeading;
    private TextView mText;
    private Button mButton;
    
    public OffersAdapter(DrawerOffersCarouselFragment fragment) {
      mFragment = new WeakReference<DrawerOffersCarouselFragment>(fragment);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Inflated without attaching, then added to the pager explicitly below.
      View view = mFragment.get().getActivity().getLayoutInflater().inflate(
          R.layout.drawer_offers, container, false);

      mImage = (ImageView) view.findViewById(R.id.tile_image);
      mHeading = (TextView) view.findViewById(R.id.offer_name);
      mText = (TextView) view.findViewById(R.id.offer_text);
      mButton = (Button) view.findViewById(R.id.tile_button);
      
      // Final so the button's click listener can read this page's target URL.
      final OfferInfo oi = mFragment.get().mOffersInfoList.get(position);
      
      mButton.setText(mFragment.get().getString(R.string.drawer_offers_view));
      mButton.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          onButtonClick(oi.mTargetUrl);
        }
      });
      
      if (!TextUtils.isEmpty(oi.mTitle)) {
        mHeading.setText(oi.mTitle);
      }
      if (!TextUtils.isEmpty(oi.mDesc)) {
        mText.setText(oi.mDesc);
      }
      if (!TextUtils.isEmpty(oi.mImageUrl)) {
        // A relative media path is on the image server.
        String imageUrl = oi.mImageUrl.startsWith("/") ? UrlTools.getImageUrlBase(mFragment.get().getActivity()) + oi.mImageUrl : oi.mImageUrl;
        ((BaseActivity) mFragment.get().getActivity()).getImageManager().getImage(imageUrl, new SimpleImageViewIR(mImage));
      }
      // The image view is shown only when the offer has an image URL.
      if (TextUtils.isEmpty(oi.mImageUrl)) {
        mImage.setVisibility(View.GONE);
      } else {
        mImage.setVisibility(View.VISIBLE);
      }

      ( (ViewPager) container).addView(view);
     
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      if (object != null) {
        ( (ViewPager) container).removeView( (View) object);
      }
    }

    @Override
    public int getCount() {
      // Number of parsed offers, or 0 when there is no fragment reference or the list is still
      // null.
      return (mFragment == null || mFragment.get().mOffersInfoList == null ? 0 : mFragment.get().mOffersInfoList.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
    
    /**
     * An empty target URL does nothing; otherwise an analytics call is sent and the URL opened
     * with ACTION_VIEW.
     */
    protected void onButtonClick(String targetUrl) {
      if (!TextUtils.isEmpty(targetUrl)) {
        // Send omniture for opening the offer in the browser
        SPGApplication app =  (SPGApplication)mFragment.get().getActivity().getApplication();
        app.sendBrowserOmniture(this.getClass());
        
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        mFragment.get().startActivity(i);
      }
    }
  }

  @Override
  public void onFeedDownloadResult(boolean success, int statusCode, Bundle resultData) {
    // A response without a request id reads as 0 and falls to the default case, which ignores it.
    int requestId = resultData.getInt("requestId", 0);
    
    switch(requestId) {
    
      // My SPG Deals
      case REQUEST_ID_MY_SPG_DEALS:
        // Each deals response replaces the previous list.
        mOffersInfoList = new ArrayList<OfferInfo>();
        String myOffers = resultData.getString("feed");
        // An empty feed still sets the adapter, with zero pages.
        if (TextUtils.isEmpty(myOffers)) {
          setAdapter(mOffersAdapter);
        } else {
          try {
            JSONObject json = new JSONObject(myOffers);
            JSONArray array = json.getJSONArray("offers");
            // getString throws when any of the four keys is missing, which ends the loop. The
            // error is logged and the adapter is still set with the offers parsed so far.
            for (int i = 0; i < array.length(); i ++) {
              json = array.getJSONObject(i);
              // The long HTML description is shown as plain text with tags removed and whitespace
              // trimmed.
              String strippedHtml = StringTools.removeHtmlTags(json.getString("htmlLongDesc"));
              mOffersInfoList.add(new OfferInfo(json.getString("title"), strippedHtml.trim(), json.getString("media"), json.getString("targetURL")));
            }
            setAdapter(mOffersAdapter);
          } catch (JSONException e) {
            Log.e("DrawerOffersCarousel", "Failed to parse offers feed: " + e.getMessage());
            setAdapter(mOffersAdapter);
          }
        }
        break;
        
      default:
        break;
      
    }
  }

}
