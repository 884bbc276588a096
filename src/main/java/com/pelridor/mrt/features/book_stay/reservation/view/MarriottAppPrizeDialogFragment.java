/*
 * Shows an untitled, full-width info dialog whose description can open a link from a string
 * resource and whose button closes it.
 */
package com.pelridor.mrt.features.book_stay.reservation.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.TextViewUtils;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

public class MarriottAppPrizeDialogFragment extends MarriottBaseDialogFragment implements View.OnClickListener {
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so its window has no title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View dialogContentView = inflater.inflate(R.layout.fragment_marriott_app_prize, container, false);
        return dialogContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView descTextView = (TextView) view.findViewById(R.id.description_text_view);
        TextViewUtils.replaceUrlSpansWithoutUnderline(descTextView);
        // With touch exploration on, tapping anywhere in the description opens the link through
        // onClick; otherwise no click listener is set on that text view.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            descTextView.setOnClickListener(this);
        }

        ((Button) view.findViewById(R.id.got_it_button)).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // The null checks skip resizing when there is no dialog or no window.
        super.onStart();
        // Make the dialog as wide as the screen and as tall as its content
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
    }

    @Override
    public void onClick(final View view) {
        // Only the two views given this listener reach here; the description case occurs only if
        // touch exploration was on when the view was created.
        switch (view.getId()) {
            case R.id.description_text_view:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.marriott_mobile_app_prize_link)));
                startActivity(intent);
                break;
            case R.id.got_it_button:
                dismiss();
                break;
        }
    }
}
