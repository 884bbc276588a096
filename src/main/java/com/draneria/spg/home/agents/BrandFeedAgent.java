package com.draneria.spg.home.agents;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.torlator.brag.tools.NetworkTools;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one program of the brand feeds (the same content service as the mobile check-in
 * program information): the program itself and its contents, each parsed as an SPGBrand.
 * Without a program code the service's default feed is asked for.
 */
public class BrandFeedAgent extends SimpleNetworkAgent<BrandFeedAgent.BrandFeedResult, Void> {
    private static final String PATH = "/reference/brandfeeds/content";

    public BrandFeedAgent(Context context) {
        this(context, null);
    }

    public BrandFeedAgent(Context context, String programCode) {
        Map<String, String> parameters = new HashMap<String, String>();
        if (!TextUtils.isEmpty(programCode)) {
            parameters.put("programCode", programCode);
        }
        parameters.put("brandCode", "SPG");
        parameters.put("locale", LocalizationTools.getUsableLocale().toString());
        parameters.put("apiKey", UrlTools.getApiKey(context));
        String url = NetworkTools.buildURL(UrlTools.getProgramInformationUrlBase(context) + PATH, parameters);
        setRequest(new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .build());
    }

    @Override
    protected BrandFeedResult resultFactory() {
        return new BrandFeedResult();
    }

    public static class BrandFeedResult extends SimpleNetworkResult {
        private SPGBrand mProgram;
        private ArrayList<SPGBrand> mBrands;

        @Override
        protected String getHeader() {
            return "brandFeedsContentResponse";
        }

        @Override
        protected boolean parseDetails(JSONObject response) throws JSONException {
            JSONObject programContent = response.getJSONObject("programContent");
            JSONObject program = programContent.optJSONObject("program");
            mProgram = program == null ? null : new SPGBrand(program);
            mBrands = new ArrayList<>();
            JSONObject contents = programContent.optJSONObject("contents");
            JSONArray content = contents == null ? null : contents.optJSONArray("content");
            for (int i = 0; content != null && i < content.length(); i++) {
                mBrands.add(new SPGBrand(content.getJSONObject(i)));
            }
            return true;
        }

        /** The program's own entry (its title, description and image), or null. */
        public SPGBrand getProgram() {
            return mProgram;
        }

        /** The program's contents, in feed order; null until a response was parsed. */
        public ArrayList<SPGBrand> getBrands() {
            return mBrands;
        }
    }
}
