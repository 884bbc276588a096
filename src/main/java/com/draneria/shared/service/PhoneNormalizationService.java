/*
 * An IntentService that sends a list of phone numbers to a server normalization endpoint and
 * reports back through a ResultReceiver held by weak reference. onHandleIntent builds a nested
 * JSON request from the parcelled numbers and posts it. It then either copies each returned
 * normalized value and status onto the same PhoneNumber objects, or reports an error. Results and
 * errors go through sendResult with result code 1, carrying the list only on success and otherwise
 * a status code and message.
 */
package com.draneria.shared.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.torlator.http.HttpMethod;
import com.torlator.http.client.HttpRequest;
import com.draneria.shared.ResourceIds;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.tools.JsonHelper;
import com.draneria.shared.tools.ResponseData;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.LocaleUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneNormalizationService extends IntentService {

    private static final Logger logger = LoggerFactory.getLogger(PhoneNormalizationService.class);

    /**
     * The receiver is held weakly, so if it has been collected, or was never given, sendResult
     * sends nothing.
     */
    protected WeakReference<ResultReceiver> resultReceiver;

    public PhoneNormalizationService() {
        super("PhoneVerficationService");
    }

    /**
     * Packs the list, error code and message into a Bundle under phoneNumbers, search_error and
     * search_error_message; a null list or message is put as is.
     */
    protected void sendResult(ArrayList<PhoneNumber> phoneNumbers,
                              int errorCode, String errorMesage) {
        if(resultReceiver != null) {
            ResultReceiver resultReceiver = this.resultReceiver.get();
            if(resultReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("phoneNumbers", phoneNumbers);
                bundle.putInt("search_error", errorCode);
                bundle.putString("search_error_message", errorMesage);
                resultReceiver.send(1, bundle);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        ResultReceiver receiver = (ResultReceiver) extras.get("result_receiver");
        // The field is replaced only when the intent carries a receiver, so an intent without one
        // reports to the receiver of an earlier intent if it is still reachable.
        if(receiver != null) {
            resultReceiver = new WeakReference<>(receiver);
        }

       ArrayList<PhoneNumber> phoneNumbers
               = extras.getParcelableArrayList("phoneNumbers");

        try {
            JSONObject data = new JSONObject();
            JSONObject request = new JSONObject();
            JSONObject phoneNumbersObj = new JSONObject();
            JSONArray phones = new JSONArray();

            // Each number becomes one object in the phone array, and list order is kept because
            // the response is matched back to it by index.
            for(PhoneNumber phoneNumber : phoneNumbers) {
                JSONObject phoneObject = new JSONObject();
                phoneObject.put("phoneNumber", phoneNumber.getValue());
                phoneObject.put("phoneCountryCode", phoneNumber.getPhoneCountryCode());
                phoneObject.put("phoneDialingCode", phoneNumber.getPhoneDialingCode());
                phoneObject.put("ext", phoneNumber.getExt());

                phones.put(phoneObject);
            }

            phoneNumbersObj.put("phone", phones);

            request.put("phoneNumbers", phoneNumbersObj);

            // The body nests as normalizePhoneNumbersRequest, then phoneNumbers, then the phone
            // array.
            data.put("normalizePhoneNumbersRequest", request);

            logger.debug(data.toString());

            // The API key and the device locale travel as query parameters on the endpoint
            // address.
            String url = UrlTools.getUrlBase(getApplicationContext())
                        + "/reference/phoneNormalization?apiKey="
                        + UrlTools.getApiKey(getApplicationContext())
                        + "&locale=" + LocaleUtil.getLocale().toString();

            // log the address without its query so the api key stays out of the logs
            logger.debug("Sending normalization request to: " + url.substring(0, url.indexOf('?')));

            HttpRequest httpRequest = new HttpRequest(url);
            httpRequest.setMethod(HttpMethod.POST);

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json");

            httpRequest.setBody(data.toString(), "UTF-8", "application/json");

            ResponseData responseData = JsonHelper.fetchJson(httpRequest, "normalizePhoneNumbersResponse");

            // responseData may be null or hold no JSON, and both cases fall to the final else
            // branch.
            if(responseData != null && responseData.json != null) {
                //response has data
                JSONObject response = responseData.json;
                if(responseData.responseTime != -1) {
                    logger.debug("Response time :" + responseData.responseTime);
                }
                int statusCode = responseData.statusCode;

                //handle error response
                if(response.has("errors")) {
                    JSONObject errors = response.getJSONObject("errors");

                    // An errors object without an error array is not treated as a failure, so
                    // control falls through to the phoneNumbers check below.
                    if(errors.has("error")) {
                        JSONArray errorArray = errors.getJSONArray("error");

                        // The first error item that carries an error text is reported as the
                        // message and ends the call. If no item carries one, a generic server
                        // error with the status code is sent instead.
                        for(int i = 0; i < errorArray.length(); i++) {
                            JSONObject errorItem = errorArray.getJSONObject(i);

                            if(errorItem.has("error")) {
                                String error = errorItem.getString("error");
                                logger.debug("Phone normalization error: " + error);
                                sendResult(null, statusCode, error);
                                return;
                            }
                        }

                        sendResult(null, statusCode,
                                getString(ResourceIds.server_error) + " " + statusCode);

                        return;
                    }
                }

                //handle regular response
                if(response.has("phoneNumbers")) {
                    JSONObject phoneNumbersResponse = response.getJSONObject("phoneNumbers");
                    JSONArray phonesResponse = phoneNumbersResponse.getJSONArray("phone");

                    // Response entries are matched to the sent numbers by position, so entry i
                    // updates phoneNumbers.get(i). The response is expected in request order and
                    // no longer than the list.
                    for(int i = 0; i < phonesResponse.length(); i++) {
                        JSONObject phoneObject = phonesResponse.getJSONObject(i);

                        if(phoneObject.has("normalizedValue")) {
                            phoneNumbers.get(i)
                                    .setNormalizedValue(phoneObject.getString("normalizedValue"));
                        }
                        if(phoneObject.has("normalizingStatus")) {
                            String status = phoneObject.getString("normalizingStatus");
                            // Only the status Y marks the number as passing validation and any
                            // other status marks it failing, while a missing status leaves the
                            // flag unchanged.
                            phoneNumbers.get(i).setValidationPassed(status.equals("Y"));
                        }
                    }

                    // The list read from the intent, with the normalized values set, is sent back
                    // as the result.
                    sendResult(phoneNumbers, statusCode, null);
                } else {
                    sendResult(null, statusCode,
                            getString(ResourceIds.server_error) + " " + statusCode);
                }

                logger.debug("Got response: " + responseData.toString());

            } else {
                // The status -1 marks a null response here and -2 a JSON parse failure below,
                // while the other branches pass the response's own status code.
                sendResult(null, responseData != null ? responseData.statusCode : -1,
                        getString(ResourceIds.server_error));
            }
        } catch (JSONException e) {
            sendResult(null, -2, getString(ResourceIds.server_error));
            e.printStackTrace();
        }
    }
}
