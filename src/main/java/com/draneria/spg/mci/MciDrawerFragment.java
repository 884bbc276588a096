/*
 * Shows a drawer panel describing a program. The view starts with only the progress bar showing
 * and requests program information over HTTP, with this fragment as listener. When the result
 * arrives it reveals the image and body and fills the body from
 * brandFeedsContentResponse.programContent.program.description. On success a button opens the
 * registration screen; on a failed call or malformed JSON the image is swapped for a placeholder
 * and the body and button are hidden again.
 */
package com.draneria.spg.mci;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlator.http.BRHttpProgress;
import com.torlator.http.BRHttpResponse;
import com.torlator.http.HttpClientService;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer content with information about the program
 */
public class MciDrawerFragment extends BaseFragment implements HttpClientService.HttpClientListener {

    ImageView mImage;
    TextView mBody;
    Button mButton;
    ProgressBar mProgressBar;

    public static MciDrawerFragment newInstance() {
        return new MciDrawerFragment();
    }

    public MciDrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mci_drawer_fragment, container, false);

        mImage = (ImageView) view.findViewById(R.id.mci_drawer_image);
        mBody = (TextView) view.findViewById(R.id.mci_drawer_fragment_body);
        mButton = (Button) view.findViewById(R.id.mci_drawer_fragment_button);
        mProgressBar = (ProgressBar) view.findViewById(R.id.mci_drawer_fragment_progressbar);

        // Content stays hidden until onHttpClientResult decides what to show; the progress bar
        // keeps its layout visibility until then.
        mImage.setVisibility(View.GONE);
        mBody.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);

        mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null) {
                            // The activity check keeps the click from building an intent while the
                            // fragment is detached.
                            startActivity(MciRegisterActivity.newIntent(getActivity()));
                        }
                    }
                }
        );

        // The request is issued on every onCreateView, so each recreation of the view sends a new
        // one.
        MciTools.getProgramInformation(getActivity(), this);

        return view;
    }

    @Override
    public void onHttpClientResult(int requestId, boolean success, BRHttpResponse response) {
        // Results that arrive after the fragment has left its activity leave the views untouched.
        if (getActivity() != null) {
            mImage.setVisibility(View.VISIBLE);
            mBody.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            if (success) {
                // The button is shown before parsing, so a JSON failure depends on showErrorView
                // to hide it again.
                mButton.setVisibility(View.VISIBLE);

                try {
                    JSONObject json = new JSONObject(response.getResponseData());
                    JSONObject briefObject = json.getJSONObject("brandFeedsContentResponse")
                            .getJSONObject("programContent")
                            .getJSONObject("program");

                    // optString returns an empty string when description is missing, so the body
                    // is then blank rather than an error.
                    mBody.setText(Html.fromHtml(MciTools.makeHtmlFriendlyTextViewText(briefObject.optString("description"))));

                } catch (JSONException e) {
                    log.error("Error: " + e.toString());
                    showErrorView();
                }
            } else { //we received a failure from the call
                showErrorView();
            }
        }
    }

    @Override
    public void onHttpClientProgress(int requestId, BRHttpProgress progress) {}

    private void showErrorView () {
        // The image stays visible, now showing the placeholder drawable, while body and button are
        // hidden.
        mImage.setImageResource(R.drawable.loader_550x369_draneria);
        mBody.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
    }
}
