/*
 * Keeps one process-wide cache of SMS country permissions, loaded asynchronously through
 * SmsCountryCodeAgent. init starts the request, and the UI callback stores the list and locale
 * when a successful result arrives. getAllowedSmsCountryCodes filters the cached list; while
 * nothing is cached, it calls init again and returns an empty list. The Context is held only
 * weakly, so the singleton does not keep it alive.
 */
package com.draneria.spg.book;

import android.content.Context;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.model.SmsCountryCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsCountryCodeManager {
    private static final Logger log = LoggerFactory.getLogger(SmsCountryCodeManager.class);

    private List<SmsCountryCode> mSmsCountryCodeList;
    private String mLocale;
    /**
     * A cleared reference makes the next init fetch again, even when a list is already cached.
     */
    private WeakReference<Context> mContext;

    private SmsCountryCodeManager() {
    }

    public static SmsCountryCodeManager getInstance() {
        return SmsCountryCodeManagerHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation runs that creation once.
     */
    private static class SmsCountryCodeManagerHolder {
        public static final SmsCountryCodeManager instance = new SmsCountryCodeManager();
    }

    public void init(Context context) {
        // mContext is dereferenced only when the list is non-null, and that happens only after an
        // earlier init has set mContext, so the first call does not hit a null reference. Every
        // call made while the list is still null, including calls during an in-flight request,
        // starts another request.
        if(mSmsCountryCodeList == null || mContext.get() == null) {
            mContext = new WeakReference<Context>(context);
            GroundControl.uiAgent(context, new SmsCountryCodeAgent(context))
                    .uiCallback(new SimpleNetworkAgentListener<SmsCountryCodeAgent.SmsCountryCodeResult, Void>(context) {

                        @Override
                        public void onCompletion(String agentIdentifier, SmsCountryCodeAgent.SmsCountryCodeResult result) {
                            super.onCompletion(agentIdentifier, result);
                            // A null or unsuccessful result leaves the list null, so the next
                            // getAllowedSmsCountryCodes call retries.
                            if(result != null && result.isSuccessful()) {
                                mSmsCountryCodeList = result.getSmsCountryCodeList();
                                mLocale = result.getLocaleCode();
                            }
                        }
                    }).execute();
        }
    }

    public List<String> getAllowedSmsCountryCodes(final Context context) {
        List<String> countryCodeList = new ArrayList<String>();
        LocalizationTools.getUsableLocale().toString();
        if(mSmsCountryCodeList != null && !mSmsCountryCodeList.isEmpty()) {
            if(mSmsCountryCodeList != null) {
                // Only entries whose isSmsInd is true contribute their country code. For example,
                // entries US (true) and FR (false) give ["US"].
                for (SmsCountryCode smsCountryCode : mSmsCountryCodeList) {
                    if(smsCountryCode.isSmsInd()) {
                        countryCodeList.add(smsCountryCode.getCountryCode());
                    }
                }
            }
            log.debug("[getAllowedCountryCodes] contains: " + countryCodeList.toString());
        } else {
            // no codes loaded yet, request them again
            init(context);
        }
        // A new list is built on each call, so callers may change it without touching the cache.
        return countryCodeList;
    }
}
