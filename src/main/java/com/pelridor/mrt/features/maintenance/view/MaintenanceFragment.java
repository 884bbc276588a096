/*
 * Shows the maintenance message with a button that opens the configured base URL. It implements
 * the contract's View by toggling a progress bar and a content panel and by finishing, popping or
 * restarting. Lifecycle callbacks are forwarded to a MaintenancePresenter built in onCreate. On a
 * resume after a stop, the presenter has this fragment broadcast a local check, and the answer
 * reaches it through onMaintenanceModeChanged from the host activity. The three child views are
 * looked up in onViewCreated, so the view operations work only once the view exists.
 */
package com.pelridor.mrt.features.maintenance.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.maintenance.MaintenanceContract;
import com.pelridor.mrt.features.maintenance.presenter.MaintenancePresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import javax.inject.Inject;

public class MaintenanceFragment extends MarriottBaseFragment implements View.OnClickListener, MaintenanceContract.View {

    private View mBookBtn;
    private View mProgressBarView;
    private View mContentView;

    private MaintenanceContract.Presenter mPresenter;

    /**
     * Filled by injection in onCreate; it must stay non-private so the members injector can assign
     * it.
     */
    @Inject ConfigManager mConfigManager;

    public static MaintenanceFragment getInstance() {
        // The bundle is empty; it only makes getArguments return a non-null object.
        MaintenanceFragment fragment = new MaintenanceFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the presenter is built, because the presenter keeps the
        // ConfigManager reference it is given; in the reverse order it would hold null and book
        // clicks would do nothing.
        MainApplication.getInstance().getMainComponent().inject(this);
        mPresenter = new MaintenancePresenter(this, mConfigManager);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_maintenance, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBookBtn = view.findViewById(R.id.fragment_maintenance_book_button_view);
        mProgressBarView = view.findViewById(R.id.fragment_maintenance_progressbar_view);
        mContentView = view.findViewById(R.id.fragment_maintenance_message_description_linear_layout);

        mBookBtn.setOnClickListener(this);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs before onStart and onResume, so a paused flag saved before recreation is back in
        // place when the presenter's onResume checks it.
        mPresenter.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super so the presenter's key goes into the same bundle the framework saves.
        mPresenter.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onClick(final View v) {
        // Uses an identity comparison; the book button is the only view this fragment registers
        // with this listener.
        if (v == mBookBtn) {
            mPresenter.onBookClick();
        }
    }

    @Override
    public void handleNetworkResponse(final NetworkResponse response) {

    }

    @Override
    public void redirectToWeb(final String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // ACTION_VIEW with the BROWSABLE category limits handlers to activities that accept links;
        // startActivity throws ActivityNotFoundException if none matches.
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        getActivity().startActivity(i);
    }

    @Override
    public void onMaintenanceModeChanged(final boolean maintenanceModeIsOn, final boolean restartApplication) {
        mPresenter.handleMaintenanceMode(maintenanceModeIsOn, restartApplication);
    }

    @Override
    public void checkMaintenanceMode() {
        final Intent intent = new Intent("com.pelridor.mrt.CHECK_KILL_SWITCH");
        // LocalBroadcastManager delivers only to receivers registered in this process; nothing is
        // returned here, and the result reaches this fragment later through
        // onMaintenanceModeChanged.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void showProgressBarView() {
        mProgressBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBarView() {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        mProgressBarView.setVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentView() {
        mContentView.setVisibility(View.GONE);
    }

    @Override
    public void removeMaintenanceView() {
        // When hosted by MaintenanceActivity the whole screen closes; inside any other activity,
        // only the top back-stack entry is popped, synchronously.
        if (getActivity() instanceof MaintenanceActivity) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void restartApplication() {
        //Initialize activity from beginning
        final Intent restartIntent = new Intent("com.draneria.spg.RESTART_APPLICATION");
        // CLEAR_TASK together with NEW_TASK empties the existing task before the target starts, so
        // no older screens remain behind the restarted one.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restartIntent.putExtra("extra_dont_check_maintenance_flag", true);
        getActivity().startActivity(restartIntent);
        getActivity().finish();
    }
}
