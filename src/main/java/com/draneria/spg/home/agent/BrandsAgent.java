/*
 * Builds a single GET request in the constructor from the optional program code and content id,
 * plus a fixed brand code, the usable locale and the API key, and runs it synchronously in run().
 * The agent listener gets one onCompletion call under the agent's identifier. cancel only sets a
 * flag that is checked after the response has arrived, so it skips the parsing but does not stop
 * the request.
 */
package com.draneria.spg.home.agent;

import android.content.Context;
import android.text.TextUtils;

import com.syladex.groundcontrol.agent.AbstractAgent;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torlator.tools.NetworkTools;
import com.draneria.shared.api.ApiModels;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.common.model.ProgramContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches one program of the brand feeds content service (optionally narrowed to one content id):
 * the program's own entry and its contents, as ProgramContent. The result is null when the
 * service cannot be reached; otherwise it carries the HTTP status, and the contents when the
 * answer could be read.
 */
public class BrandsAgent extends AbstractAgent<BrandsAgent.BrandsResult, Void> {
    private static final Logger log = LoggerFactory.getLogger(BrandsAgent.class);
    private static final String PATH = "/reference/brandfeeds/content";

    private final Request request;
    /**
     * The field is volatile so that run() sees the flag even if cancel is called on another
     * thread.
     */
    private volatile boolean cancelled;

    public BrandsAgent(Context context) {
        this(context, null, null);
    }

    public BrandsAgent(Context context, String programCode) {
        this(context, programCode, null);
    }

    public BrandsAgent(Context context, String programCode, String contentId) {
        Map<String, String> parameters = new HashMap<String, String>();
        // A null or empty program code or content id is left out of the query. brandCode, locale
        // and apiKey are always sent.
        if (!TextUtils.isEmpty(programCode)) {
            parameters.put("programCode", programCode);
        }
        if (!TextUtils.isEmpty(contentId)) {
            parameters.put("cid", contentId);
        }
        parameters.put("brandCode", "SPG");
        parameters.put("locale", LocalizationTools.getUsableLocale().toString());
        parameters.put("apiKey", UrlTools.getApiKey(context));
        request = new Request.Builder()
                .url(NetworkTools.buildURL(UrlTools.getProgramInformationUrlBase(context) + PATH, parameters))
                .header("Accept", "application/json")
                .build();
    }

    @Override
    public String getUniqueIdentifier() {
        // The identifier includes the full URL, so agents for different programs or content ids
        // get different identifiers, and agents built with the same parameters share one.
        return BrandsAgent.class.getCanonicalName() + request.urlString();
    }

    @Override
    public void run() {
        BrandsResult result = null;
        try {
            Response response = new OkHttpClient().newCall(request).execute();
            result = new BrandsResult();
            result.setStatusCode(response.code());
            result.setStatusMessage(response.message());
            // The body is read only for a successful response that was not cancelled. Otherwise it
            // is closed unread, so OkHttp can release the connection.
            if (!cancelled && response.isSuccessful()) {
                result.parse(response.body().string());
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            log.error("Brand feed request failed: " + e);
            // Reading the body can also throw IOException, so a failure partway through a read
            // after a successful status also ends with null, and the status is lost.
            result = null;
        } catch (JSONException e) {
            log.error("Brand feed answer unreadable: " + e);
            // The result is never null here, because only parse throws JSONException. The status
            // stays set, and any contents added before the failing entry stay in the list.
            result.setErrorCode("PARSE");
        }
        getAgentListener().onCompletion(getUniqueIdentifier(), result);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onProgressUpdateRequested() {
    }

    public static class BrandsResult extends ApiModels.ApiResponse {
        private ProgramContent program;
        private final ArrayList<ProgramContent> programs = new ArrayList<>();

        /**
         * Expects {"brandFeedsContentResponse":{"programContent":{...}}}. Both outer objects are
         * required, because getJSONObject throws when one is missing. "program", "contents" and
         * "content" are optional: a missing one leaves program null or the list empty.
         */
        void parse(String body) throws JSONException {
            JSONObject programContent = new JSONObject(body).getJSONObject("brandFeedsContentResponse")
                    .getJSONObject("programContent");
            JSONObject programJson = programContent.optJSONObject("program");
            program = programJson == null ? null : new ProgramContent(programJson);
            JSONObject contents = programContent.optJSONObject("contents");
            JSONArray content = contents == null ? null : contents.optJSONArray("content");
            for (int i = 0; content != null && i < content.length(); i++) {
                programs.add(new ProgramContent(content.getJSONObject(i)));
            }
        }

        /** The program's own entry (its title, description and images), or null. */
        public ProgramContent getProperty() {
            return program;
        }

        /** The program's contents in feed order; empty when none were read. */
        public List<ProgramContent> getPrograms() {
            return programs;
        }

        /** The same contents, as the brands list shows them. */
        public ArrayList<ProgramContent> getBrands() {
            // Returns the same list object as getPrograms, so a change made through either is seen
            // through both.
            return programs;
        }
    }
}
