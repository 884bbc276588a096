/*
 * Map screen base that, when a subclass sets trackingEnabled, reports a page view through
 * OmnitureAnalyticsHelper each time the screen resumes, using the page and search fields the
 * subclass fills in.
 */
package com.draneria.spg;

import com.torlator.BRBaseMapActivity;
import com.draneria.shared.location.core.LocationCallback;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseMapActivity extends BRBaseMapActivity implements LocationCallback {

    private static final Logger logger = LoggerFactory.getLogger(BaseMapActivity.class);

    /**
     * Off by default, so subclasses must opt in; the page and search fields below are passed as
     * they stand and are null if never set.
     */
    protected boolean trackingEnabled = false;
    protected String pageName;
    protected String pageSection;
    protected String pageChannel;
    protected String pageSubSection;
    protected SearchParameters searchParameters;
    protected String searchSource;

    @Override
    protected void onResume() {
        super.onResume();
        if(trackingEnabled){
            OmnitureAnalyticsHelper.trackSafely(getClass(), pageName, pageSection, pageChannel, pageSubSection, searchParameters, searchSource);
        }
    }
}
