package com.pelridor.mrt.features.activate_rewards_account.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.pelridor.mrt.ui.home.BackPressHandler;
import com.draneria.spg.R;

/**
 * Full-screen dialog that hosts the Activate Account flow: the search page first, then the
 * credentials page, both as children in R.id.dialog_container.
 */
public class ActivateAccountContainerDialog extends FullScreenDialogFragment {

    public static ActivateAccountContainerDialog newInstance() {
        return new ActivateAccountContainerDialog();
    }

    @Override
    protected View onInflateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activate_account_container_dialog, container, attachToRoot);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the child manager has already recreated the current page.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dialog_container, ActivateAccountSearchDialogFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The page on screen takes the back press first; the search page closes the dialog itself.
     */
    @Override
    public boolean handleBackPressed(boolean closing) {
        Fragment current = getChildFragmentManager().findFragmentById(R.id.dialog_container);
        if (current instanceof BackPressHandler && ((BackPressHandler) current).handleBackPressed(closing)) {
            return true;
        }
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // the pages handle their own responses
    }
}
