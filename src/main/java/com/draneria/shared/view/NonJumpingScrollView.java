package com.draneria.shared.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * ScrollView that suppresses rapid repeated visible-rect requests on Android 2.x and doesn't
 * scroll to a WebView that gains focus.
 */
public class NonJumpingScrollView extends ScrollView {
    // The constructor a layout inflates the view with; the default style is ScrollView's own.
    public NonJumpingScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public NonJumpingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //to make getDrawingCache() work
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality( DRAWING_CACHE_QUALITY_LOW );
        // Zero marks that no visible-rect request has been seen yet.
        previousTime = 0;
    }
    private long lastTime;
    private long previousTime;

    @Override
    public boolean getChildVisibleRect(View child, Rect r, Point offset){
        //only for android 2.x
        if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ) {
            lastTime = System.currentTimeMillis();
            //ignore the first call and any call within 200 ms of the previous one
            if( previousTime == 0 ) {
                previousTime = lastTime;
                return false;
            }
            // A suppressed call still restarts the 200 ms window. A steady stream of calls less
            // than 200 ms apart stays suppressed.
            if( lastTime - previousTime < 200 ) {
                previousTime = lastTime;
                return false;
            }

            previousTime = lastTime;
        }
        return super.getChildVisibleRect(child, r, offset);
    }

    //don't scroll to a WebView that gains focus
    @Override
    public void requestChildFocus(View child, View focused) {
        // The focus is still recorded and passed further up. A WebView's reveal hint is turned off
        // meanwhile, which keeps ScrollView from scrolling to it; the scroll position is then put
        // back, which is what holds it where there is no such hint (before Android 8.0).
        if( focused instanceof WebView ) {
            int scrollY = getScrollY();
            boolean reveal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focused.getRevealOnFocusHint();
            if( reveal ) {
                focused.setRevealOnFocusHint(false);
            }
            super.requestChildFocus(child, focused);
            if( reveal ) {
                focused.setRevealOnFocusHint(true);
            }
            scrollTo(getScrollX(), scrollY);
        } else {
            super.requestChildFocus(child, focused);
        }
    }
}
