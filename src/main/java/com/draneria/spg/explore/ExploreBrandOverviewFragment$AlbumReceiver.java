package com.draneria.spg.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.model.SPGBrandAlbum;
import com.draneria.spg.model.SPGBrandOverview;
import com.draneria.spg.ui.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly so a pending service reply does not keep a destroyed fragment alive.
 * Replies that arrive after the fragment is gone or detached are dropped.
 */
class ExploreBrandOverviewFragment$AlbumReceiver extends ResultReceiver {
	
	WeakReference<ExploreBrandOverviewFragment> fragmentRef;
	
	public ExploreBrandOverviewFragment$AlbumReceiver(Handler handler, ExploreBrandOverviewFragment ebof) {
        super(handler);
        fragmentRef = new WeakReference<ExploreBrandOverviewFragment>(ebof);
    }
	
	@Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
		ExploreBrandOverviewFragment frag = fragmentRef.get();
		
        if (frag != null && frag.isAdded()) {
        	// The loading layout is hidden on every reply, success or error.
        	frag.loadingLayout.setVisibility(View.GONE);
        	frag.contentLayout.setVisibility(View.VISIBLE);
        	BaseActivity context = (BaseActivity) frag.getActivity();
            int error = resultData.getInt("errorCode");
            
            // Both 200 and 0 count as success; any other code is shown as an error. A success
            // resets the shared error flag.
            if (error == 200 || error == 0) {
                ExploreBrandOverviewFragment.setErrorShown(false);
                // resultType 0 is an album and 1 an overview, matching the query_type sent in
                // loadBrandData; other values are ignored.
                switch (resultData.getInt("resultType")) {
                    case 0:
                        SPGBrandAlbum album = resultData.getParcelable("resultData");
                        frag.onAlbumResult(album);
                        break;
                    case 1:
                        SPGBrandOverview overview = resultData.getParcelable("resultData");
                        frag.onOverviewResult(overview);
                        break;
                }
            } else {
                String message = resultData.getString("errorMessage");
                // Only the first error is shown across all fragment instances until a success
                // clears the flag.
                if (!ExploreBrandOverviewFragment.isErrorShown()) {
                    ExploreBrandOverviewFragment.setErrorShown(true);
                    View contentRoot = context.findContentView();
                    
                    ViewUtils.showError(context, contentRoot, message);
                    
                }
            }

        }
    }
}
