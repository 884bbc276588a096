/*
 * Shows one keyless tutorial page: a description, then an image, a GIF or a bundled drawable, and
 * for one cid an unregister button. The content either arrives as a parcelled ProgramContent under
 * "key_info" and is shown at once, or is fetched by cid through a BrandsAgent run by
 * GroundControl, and the first returned program is shown. The progress bar stays visible until
 * showContent runs, and a failed fetch shows an error dialog instead. The unregister button checks
 * connectivity at tap time and opens either a no-network dialog or the unregister dialog.
 */
package com.draneria.spg.mci.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.tools.HtmlUtils;
import com.draneria.shared.tools.NetworkUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.callback.ApiResponseUiCallback;
import com.draneria.spg.common.fragment.ConfirmDialog;
import com.draneria.spg.common.helper.ViewUtils;
import com.draneria.spg.common.model.ProgramContent;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.FontUtils;
import com.draneria.spg.home.agent.BrandsAgent;
import com.draneria.spg.mci.MciUnregisterDialogFragment;
import com.draneria.spg.mci.util.MciUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciGenericTutorialActivity extends BaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(MciGenericTutorialActivity.class);

    private TextView descriptionView;
    private ImageView imageView;
    private ViewGroup imageContainer;
    private View gifView;
    private Button unregisterButton;
    private ProgressBar progressBar;

    public static Intent createIntent(Context context, ProgramContent tutorialInfo) {
        Intent intent = new Intent(context, MciGenericTutorialActivity.class);
        intent.putExtra("key_info", tutorialInfo);
        return intent;
    }

    /**
     * Used when only the cid is known. onCreate then finds no "key_info" extra and takes the
     * network path.
     */
    public static Intent createIntentForCid(Context context, String cid) {
        // create intent for cid
        Intent intent = new Intent(context, MciGenericTutorialActivity.class);
        intent.putExtra("cid", cid);
        return intent;
    }

    /**
     * Needs a non-null subtitle, since it is dereferenced without checks. Hides the
     * progress bar as soon as any content arrives.
     */
    private void showContent(ProgramContent program) {
        progressBar.setVisibility(View.GONE);
        logger.debug("type of tutorial: " + program.getCid());
        // The description view is filled only for non-empty text, so the layout's default text
        // stays otherwise.
        if (!TextUtils.isEmpty(program.getDescription())) {
            descriptionView.setTypeface(FontUtils.getTypeface(this));
            descriptionView.setTextColor(ContextCompat.getColor(this, R.color.grey_55));
            String description = MciUtils.formatDescription(program.getDescription());
            descriptionView.setText(HtmlUtils.toPlainText(Html.fromHtml(description)));

        }

        // The first chain decides the media. The Unlocked cid always shows the GIF, even when a
        // URL exists. Any other cid loads the URL if there is one, and without a URL the whole
        // image container is hidden.
        String imageUrl = program.getFirstDetailUrl();
        // If the CID is tutorial unlocked, then it is gif else an image
        if ("SPGKeyless-Unlocked".equalsIgnoreCase(program.getCid())) {
            gifView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            ViewUtils.loadImage(imageView, imageUrl);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
        // This second chain is independent of the first. For the Hotels cid it sets a bundled
        // drawable and makes the container visible again, which undoes the hide from the empty-URL
        // branch above. Unlike the other cid checks, the Hotels match is case-sensitive.
        if ("SPGKeyless-Unregister".equalsIgnoreCase(program.getCid())) {
            unregisterButton.setVisibility(View.VISIBLE);
        } else if ("SPGKeyless-Hotels".equals(program.getCid())) {
            imageView.setImageResource(R.drawable.mci_about_propoganda);
            imageView.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
        }
        if (getSupportActionBar() != null) {
            setActionBarTitle(program.getSubTitle().toUpperCase());
        }
    }

    private void loadContent(String cid) {
        // The request uses the fixed brand string together with the given cid. The cid is null
        // when the intent carried neither extra.
        BrandsAgent brandsAgentFactory = new BrandsAgent(this, "SPGKEYLESS", cid);

        GroundControl.uiAgent(this, brandsAgentFactory)
                .uiCallback(new ApiResponseUiCallback<BrandsAgent.BrandsResult>() {
                    @Override
                    public void handleSuccess(String requestId, BrandsAgent.BrandsResult result) {
                        List<ProgramContent> programContentList = result.getPrograms();
                        // An empty result leaves the progress bar spinning with no message. When
                        // there are several programs, only the first is shown.
                        if (programContentList.size() > 0) {
                            showContent(programContentList.get(0));
                        }
                    }

                    @Override
                    public void handleFailure(String requestId, BrandsAgent.BrandsResult result) {
                        // Both failure callbacks show the same generic error dialog, and neither
                        // hides the progress bar.
                        DialogHelper.showErrorDialog(MciGenericTutorialActivity.this);
                    }

                    @Override
                    public void onFailure(String requestId) {
                        DialogHelper.showErrorDialog(MciGenericTutorialActivity.this);
                    }
                }).execute();
    }

    private void confirmUnregister() {
        // Connectivity is checked on each tap rather than once, so the choice of dialog reflects
        // the state at the moment the user taps.
        boolean isNetwork = NetworkUtils.isNetworkAvailable(this);
        if (!isNetwork) {
            //No Internet
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.error_internet_connection),
                    getString(R.string.error_internet_connection_missing));
            dialog.show(getFragmentManager(), "NetworkErrorDialog");
        } else {
            MciUnregisterDialogFragment dialog = MciUnregisterDialogFragment.newInstance();
            dialog.show(getFragmentManager(), "UnregisterDialog");
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transitionEnabled = true;
        setContentView(R.layout.mci_generic_program_information_page);
        setNavigationType(NavigationType.UP_BUTTON);
        // If both extras are present, "key_info" wins and the cid is ignored.
        ProgramContent info = getIntent().getParcelableExtra("key_info");
        String cid = getIntent().getStringExtra("cid");


        TextView titleView = (TextView) findViewById(R.id.mci_generic_program_title);
        // findViewById returns null when the layout has no such view; the check lets the title be
        // hidden only when it exists.
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        descriptionView = (TextView) findViewById(R.id.mci_generic_program_description);
        imageView = (ImageView) findViewById(R.id.mci_generic_program_image);
        imageContainer = (ViewGroup) findViewById(R.id.mci_tutorial_image_fillwidthlayout);
        gifView = findViewById(R.id.mci_generic_program_gif);
        progressBar = (ProgressBar) findViewById(R.id.mci_generic_program_progressbar);
        unregisterButton = (Button) findViewById(R.id.mci_tutorial_unregister);
        // The listener is attached on every page, but the button is only made visible by
        // showContent for the Unregister cid.
        unregisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnregister();
            }
        });

        // The local path fills the page synchronously. The cid path fills it later from the agent
        // callback.
        if (info != null) {
            showContent(info);
        } else {
            loadContent(cid);
        }
        overridePendingTransition(R.anim.mci_right_to_center, R.anim.mci_center_to_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, so the exit animation applies both on finishing and when
        // another screen is started from here.
        overridePendingTransition(R.anim.mci_left_to_center, R.anim.mci_center_to_right);
    }
}
