package com.pelridor.mrt.ui.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.ui.home.BackPressHandler;
import com.draneria.spg.R;

/**
 * Full-screen dialog whose subclasses supply content through onInflateView and may take the back
 * press.
 */
public abstract class FullScreenDialogFragment extends MarriottBaseDialogFragment implements BackPressHandler {

    private ViewGroup mContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateDialog, which reads it through getTheme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MRTDialog_Transparent_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Not attached here; the dialog window attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_full_screen_dialog, container, false);

        mContainer = (ViewGroup)view.findViewById(R.id.full_screen_container_view_linear_layout);

        // The returned view is ignored, so the subclass must add its content to the container
        // itself.
        onInflateView(inflater, mContainer, true);

        return view;
    }

    /**
     * Allows a view to set the params for the container to determine its size.
     */
    protected void setContainerParams(int width, int height){
        // Before onCreateView the container is null and this does nothing.
        if(mContainer != null) {
            // Params are built for a CoordinatorLayout parent.
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(width, height);
            mContainer.setLayoutParams(lp);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), getTheme()) {
            /**
             * Override the onBackPressed method to allow the native back button to be hijacked
             * in calling activities.
             */
            @Override
            public void onBackPressed() {
                // Subclasses get the back press first; only when they return false does the dialog
                // close.
                if(!handleBackPressed(true)){
                    super.onBackPressed();
                }
            }
        };
    }

    /**
     * @return true if the fragment handled this back press, false to continue back press propagation
     */
    @Override
    public boolean handleBackPressed(boolean closing) {
        return false;
    }

    /**
     * Allows the concrete class to inflate its view in the container
     * @param container  The container for the inflation.
     */
    protected abstract View onInflateView(LayoutInflater inflater, ViewGroup container, boolean isOwnRoot);
}
