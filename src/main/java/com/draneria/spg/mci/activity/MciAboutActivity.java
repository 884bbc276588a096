package com.draneria.spg.mci.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.model.ProgramContent;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.home.agent.BrandsAgent;

/**
 * About SPG Keyless: the keyless program's own entry of the brand feeds (its title and
 * description), fetched when the screen opens. A failed fetch shows the error dialog.
 */
public class MciAboutActivity extends BaseActivity {
    private static final String PROGRAM_CODE = "SPGKEYLESS";

    private ProgressBar progressBar;
    private TextView descriptionView;

    public static Intent createIntent(Context context) {
        return new Intent(context, MciAboutActivity.class);
    }

    @Override
    public int getDrawerLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mci_about);
        setActionBarTitle(getString(R.string.mci_keyless));
        progressBar = (ProgressBar) findViewById(R.id.mci_about_progress);
        descriptionView = (TextView) findViewById(R.id.mci_about_description);

        GroundControl.uiAgent(this, new BrandsAgent(this, PROGRAM_CODE))
                .uiCallback(new UiCallback<BrandsAgent.BrandsResult>() {
                    @Override
                    public void handleResult(String tag, BrandsAgent.BrandsResult result) {
                        progressBar.setVisibility(View.GONE);
                        ProgramContent program = result.getProperty();
                        if (!result.isSuccess() || program == null) {
                            DialogHelper.showErrorDialog(MciAboutActivity.this);
                            return;
                        }
                        if (!TextUtils.isEmpty(program.getTitle())) {
                            setActionBarTitle(program.getTitle());
                        }
                        descriptionView.setText(TextUtils.isEmpty(program.getDescription()) ? ""
                                : Html.fromHtml(program.getDescription()));
                    }

                    @Override
                    public void onNoResult(String tag) {
                        progressBar.setVisibility(View.GONE);
                        DialogHelper.showErrorDialog(MciAboutActivity.this);
                    }
                }).execute();
    }
}
