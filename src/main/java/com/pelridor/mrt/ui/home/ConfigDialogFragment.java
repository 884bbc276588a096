/*
 * Shows a non-cancelable positive/negative dialog whose buttons depend on a config type read in
 * onCreate. Both update types show a download button and a close button, while the notification
 * type shows only OK. Download opens the store listing for this app's package. Close dismisses the
 * dialog, and for a forced update it also finishes the host activity. Both report to an optional
 * listener with the config type and an action code: 1 for download, 2 for close.
 */
package com.pelridor.mrt.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.pelridor.mrt.ui.common.PositiveNegativeDialogFragment;
import com.draneria.spg.R;

import java.util.List;

public class ConfigDialogFragment extends PositiveNegativeDialogFragment {

    private static final String TAG = ConfigDialogFragment.class.getSimpleName();

    public static final String EXTRA_DIALOG_FRAGMENT_CONFIG_TYPE = "extra_dialog_fragment_config_type";

    public static final int CONFIG_TYPE_FORCED_UPDATE = 1;
    public static final int CONFIG_TYPE_UPDATE = 2;
    public static final int CONFIG_TYPE_NOTIFICATION = 3;

    /**
     * Holds one of the CONFIG_TYPE_* values; any other value matches no case in
     * setDialogButtonText and gets no positive callback.
     */
    protected int mConfigType;

    protected ConfigActionListener mMarriottConfigActionListener;

    public static ConfigDialogFragment newInstance(String message, int configType) {
        ConfigDialogFragment personalDataEntryDialogFragment = new ConfigDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DIALOG_FRAGMENT_CONFIG_TYPE, configType);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, message);

        personalDataEntryDialogFragment.setArguments(bundle);

        return personalDataEntryDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the values come from the arguments set by newInstance; on recreation
        // the same keys are read from the saved state.
        if (savedInstanceState == null)
            savedInstanceState = getArguments();

        mMessage = savedInstanceState.getString(EXTRA_DIALOG_FRAGMENT_MESSAGE);
        // newInstance never stores a title, so this is null unless the bundle holds that key from
        // elsewhere.
        mTitle = savedInstanceState.getString(EXTRA_DIALOG_FRAGMENT_TITLE);
        // getInt returns 0 for a missing key, and 0 matches none of the config types.
        mConfigType = savedInstanceState.getInt(EXTRA_DIALOG_FRAGMENT_CONFIG_TYPE);

        // Must run after mConfigType is read, because the button texts are chosen from it.
        setDialogButtonText();

        // With cancel disabled, back and outside touches do not dismiss the dialog; only the
        // buttons do.
        setCancelable(false);
    }

    public void setMarriottConfigActionListener(ConfigActionListener configActionListener) {
        this.mMarriottConfigActionListener = configActionListener;
    }

    private void setDialogButtonText() {
        switch (mConfigType) {
            case CONFIG_TYPE_UPDATE:
            case CONFIG_TYPE_FORCED_UPDATE:
                mPositiveText = getString(R.string.download_now);
                mNegativeText = getString(R.string.close);
                break;
            case CONFIG_TYPE_NOTIFICATION:
                mPositiveText = null;
                mNegativeText = getString(android.R.string.ok);
                break;
        }
    }

    @Override
    public DialogInterface.OnClickListener getPositiveCallback() {
        // The notification type returns null here and has a null positive text, leaving it with
        // only the OK button.
        if(mConfigType == CONFIG_TYPE_FORCED_UPDATE || mConfigType == CONFIG_TYPE_UPDATE) {
            return onDownloadClickListener;
        }
        return null;
    }

    @Override
    public DialogInterface.OnClickListener getNegativeCallback() {
        return onCloseCLickListener;
    }

    private DialogInterface.OnClickListener onCloseCLickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // A forced update also finishes the host activity, so closing the dialog also closes
            // the screen behind it.
            if(mConfigType == CONFIG_TYPE_FORCED_UPDATE) {
                dialogInterface.dismiss();
                getActivity().finish();
            }else {
                dialogInterface.dismiss();
            }
            if(mMarriottConfigActionListener != null) {
                // Action code 2 reports a close; the download listener reports 1.
                mMarriottConfigActionListener.onConfigChangeHandled(mConfigType, 2);
            }
        }
    };
    private DialogInterface.OnClickListener onDownloadClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            // Web listing prefix, used when no installed app handles the market: URI.
            String loc = "http://play.google.com/store/apps/details?id=";
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="+getActivity().getApplicationContext().getPackageName()));
            List<ResolveInfo> MarketList = getActivity().getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
            if (MarketList.size()>0) {
                startActivity(intent);
            }
            else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loc + getActivity().getApplicationContext().getPackageName())));
            }
            if(mMarriottConfigActionListener != null) {
                mMarriottConfigActionListener.onConfigChangeHandled(mConfigType, 1);
            }
        }
    };
}
