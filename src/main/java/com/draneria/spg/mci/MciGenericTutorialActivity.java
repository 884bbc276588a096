/*
 * Shows one program-information page: title in the action bar, HTML description, a media image or
 * bundled GIF, and an unregister button for the unregister content. Started with an
 * MciProgramInformation it draws the page at once. Started with a type string it requests all
 * program information over HTTP, maps each content entry by contentId, adds a locally built
 * unregister entry if the feed has none, and draws the entry matching the type. A failed call, bad
 * JSON or an unknown type shows an error message in place of the content.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlator.brag.tools.NetworkTools;
import com.torlator.http.BRHttpProgress;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpClientService;
import com.torlator.ui.BRGifView;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.model.MciProgramInformation;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.AlertDialogFragment;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * displays information based on an MciProgramInformation object. (eg, "How it works")
 */
public class MciGenericTutorialActivity extends BaseActivity implements HttpClientService.HttpClientListener {

    /**
     * onCreate checks KEY_INFORMATION first and reads KEY_TYPE only when no information object was
     * passed.
     */
    private static final String KEY_INFORMATION = "key_info";
    private static final String KEY_TYPE = "type";

    private static final Logger log = LoggerFactory.getLogger(MciGenericTutorialActivity.class);

    BRGifView mGifView;
    TextView mTitle, mDescription;
    ImageView mImage;
    ViewGroup mFillWidthFrameLayout;
    Button mUnregisterButton;
    ProgressBar mProgressBar;
    /**
     * Set only on the type path; onHttpClientResult uses it to pick the requested entry from the
     * loaded map.
     */
    private String mType;
    MciProgramInformation mProgramInformation;

    //starts this for a specific MciProgramInformation, e.g. from the list of FAQs
    public static Intent newIntent(Context c, MciProgramInformation info) {
        Intent i = new Intent(c, MciGenericTutorialActivity.class);
        i.putExtra(KEY_INFORMATION, info);
        return i;
    }

    //starts this for a program information type; the information is loaded first
    public static Intent newIntent(Context c, String type) {
        Intent i = new Intent(c, MciGenericTutorialActivity.class);
        i.putExtra(KEY_TYPE, type);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        omnitureTrackingEnabled = true;

        // Null when started through the type-based newIntent.
        mProgramInformation = getIntent().getParcelableExtra(KEY_INFORMATION);

        setContentView(R.layout.mci_generic_program_information_page);
        setupNavigation(com.draneria.spg.ActionBarMode.UP_BUTTON);

        mTitle = (TextView) findViewById(R.id.mci_generic_program_title);
        // This view only ever shows the error message; the page title goes to the action bar.
        mTitle.setVisibility(View.GONE);
        mDescription = (TextView) findViewById(R.id.mci_generic_program_description);
        mFillWidthFrameLayout = (ViewGroup) findViewById(R.id.mci_tutorial_image_fillwidthlayout);
        mImage = (ImageView) findViewById(R.id.mci_generic_program_image);
        mGifView = (BRGifView) findViewById(R.id.mci_generic_program_gif);
        mProgressBar = (ProgressBar) findViewById(R.id.mci_generic_program_progressbar);
        mUnregisterButton = (Button) findViewById(R.id.mci_tutorial_unregister);

        mUnregisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUnregisterClick();
            }
        });

        // On the type path the progress bar stays visible until setupPage or showErrorView hides
        // it.
        if (mProgramInformation != null) {
            setupPage(mProgramInformation);
        } else {
            //load the program information and show the page for the requested type
            mType = getIntent().getStringExtra(KEY_TYPE);
            MciTools.getProgramInformation(this, this);
        }

        overridePendingTransition(R.anim.mci_right_to_center, R.anim.mci_center_to_left);
    }

    //assumes information is non-null
    private void setupPage(MciProgramInformation mProgramInformation) {
        mProgressBar.setVisibility(View.GONE);

        log.debug("type of tutorial: " + mProgramInformation.contentId);

        // A null or empty description leaves the text view as laid out.
        if (!TextUtils.isEmpty(mProgramInformation.description)) {
            String description = MciTools.makeHtmlFriendlyTextViewText(mProgramInformation.description);

            // Trailing whitespace produced by the HTML conversion is trimmed so no blank space
            // follows the text.
            mDescription.setText(StringTools.trimTrailingWhitespace(Html.fromHtml(description)));
        }

        // Requires medias to be non-null; only one media entry is used, whichever the key set's
        // iterator yields first.
        if (mProgramInformation.medias.size() > 0) {
            Set<String> s = mProgramInformation.medias.keySet();
            String ss = s.iterator().next();
            String url = mProgramInformation.medias.get(ss).url;

            //the unlocked page shows a bundled gif instead of the remote image
            if (mProgramInformation.contentId.equalsIgnoreCase("SPGKeyless-Unlocked")) {
                mGifView.setVisibility(View.VISIBLE);
                mGifView.setGifResourceAsync(R.drawable.mci_open_door_gif);
                mImage.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(url)) {
                PresenterTools.setImage(mImage, this, url);
            } else {
                mFillWidthFrameLayout.setVisibility(View.GONE);
            }
        }

        // The unregister id is matched ignoring case, while the hotels id below must match
        // exactly.
        if (mProgramInformation.contentId.equalsIgnoreCase("SPGKeyless-Unregister")) {
            mUnregisterButton.setVisibility(View.VISIBLE);
        } else if (mProgramInformation.contentId.equals("SPGKeyless-Hotels")) {
            // Replaces any image set above with a bundled drawable and forces the container
            // visible, even if it was hidden for a missing URL.
            mImage.setImageResource(R.drawable.mci_about_propoganda);
            mImage.setVisibility(View.VISIBLE);
            mFillWidthFrameLayout.setVisibility(View.VISIBLE);
        }

        // Requires a non-null title, since toUpperCase is called on it.
        getSupportActionBar().setTitle(mProgramInformation.title.toUpperCase());
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.mci_left_to_center, R.anim.mci_center_to_right);
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    public void onHttpClientResult(int requestId, boolean success, BRHttpResponse response) {
        if (success) {
            try {
                JSONObject json = new JSONObject(response.getResponseData());
                JSONObject contentsObject = json.getJSONObject("brandFeedsContentResponse")
                        .getJSONObject("programContent");

                // A missing associations or contents element throws JSONException and leads to the
                // error view.
                JSONArray associationsArray = contentsObject.getJSONObject("associations").getJSONArray("association");
                HashMap<String, MciProgramInformation> infoList = new HashMap<>();

                JSONArray contentsArray = contentsObject.getJSONObject("contents").getJSONArray("content");

                for (int k = 0; k < contentsArray.length(); k++) {
                    JSONObject obj = contentsArray.getJSONObject(k);
                    MciProgramInformation information = MciProgramInformation.fromJson(obj);

                    // A later entry with the same contentId replaces the earlier one.
                    infoList.put(information.contentId, information);
                }

                //add the unregister page if the feed doesn't include it
                if (!infoList.containsKey("SPGKeyless-Unregister")) {
                    // Added only when absent, so an unregister entry from the feed is kept over
                    // the local one.
                    infoList.put("SPGKeyless-Unregister", MciProgramInformation.createUnregisterInfo(this));
                }

                // An unknown type, or a null mType, makes HashMap.get return null and shows the
                // error view.
                MciProgramInformation requested = infoList.get(mType);
                if (requested != null) {
                    setupPage(requested);
                } else {
                    showErrorView();
                }

            } catch (JSONException e) {
                log.error("Error: " + e.toString());
                showErrorView();
            }
        } else { //we received a failure from the call
            showErrorView();
        }
    }

    private void onUnregisterClick() {
        // Without a network connection only an alert is shown; otherwise the confirmation dialog
        // opens and the registered-devices lookup starts at once, before the user answers.
        if (!NetworkTools.isNetworkConnected(this)) {
            AlertDialogFragment.newInstance(getString(R.string.error_internet_connection),
                    getString(R.string.error_internet_connection_missing))
                    .show(getFragmentManager(), "NetworkErrorDialog");
        } else {
            MciUnregisterDialogFragment.newInstance().show(getFragmentManager(), "UnregisterDialog");

            MciManager.getInstance().getRegisteredDevices();
        }
    }

    @Override
    public void onHttpClientProgress(int requestId, BRHttpProgress progress) {}

    /**
     * Reuses the title view for the error text and hides description, image and progress; the GIF
     * and unregister button keep their current visibility.
     */
    private void showErrorView () {
        mTitle.setText(R.string.mci_error_cantloadprograminformation);
        mTitle.setVisibility(View.VISIBLE);
        mDescription.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }
}
