// Stand-in for the Uber rides SDK's RequestButton (the SDK is not served by any registry): a plain
// Button that the app labels, colours, enables and gives its own click listener.
package com.uber.sdk.android.rides;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RequestButton extends Button {

    public RequestButton(Context context) {
        super(context);
    }

    public RequestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
