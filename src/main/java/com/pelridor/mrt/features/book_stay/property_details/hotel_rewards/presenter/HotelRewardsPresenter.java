/*
 * Decides the load order for a web page shown by a view. Outside production it first loads a
 * cookie URL and then, once that page finishes, the content URL; in production it loads the
 * content URL directly. The view reports each finished page back through onPageFinished, and the
 * same view handles closing.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_rewards.presenter;

import org.apache.commons.lang3.StringUtils;

import com.pelridor.mrt.features.book_stay.property_details.hotel_rewards.HotelRewardsContract;

public class HotelRewardsPresenter implements HotelRewardsContract.Presenter
{
    private boolean mProduction;
    private HotelRewardsContract.View mMView;
    private String mCookieUrl;
    private String mUrl;

    public HotelRewardsPresenter( HotelRewardsContract.View view, String cookieUrl, String url, boolean production )
    {
        mCookieUrl = cookieUrl;
        mUrl = url;
        mProduction = production;
        mMView = view;
    }

    @Override
    public String getUrl()
    {
        return mUrl;
    }

    @Override
    public void loadInitialContent()
    {
        if( mProduction )
        {
            mMView.loadContent(mUrl);
        }
        else
        {
            mMView.loadContent(mCookieUrl);
        }
    }

    @Override
    public void onPageFinished( String lastUrl )
    {
        // once the cookie page has loaded, continue to the actual content
        if(StringUtils.equalsIgnoreCase(lastUrl, mCookieUrl))
        {
            mMView.loadContent(mUrl);
        }
        else
        {
            mMView.showContent();
        }
    }

    @Override
    public void onCloseRequested()
    {
        mMView.closeView();
    }
}
