// Stand-in for the older Bazaarvoice Android SDK's DisplayParams (not served by any registry):
// collects the filter, stats and limit parameters of a display request as a query string.
package com.bazaarvoice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DisplayParams {

    private final List<String> mFilters = new ArrayList<String>();
    private final List<String> mStats = new ArrayList<String>();
    private int mLimit = -1;

    public void addFilter(String name, String value) {
        mFilters.add(name + ":" + value);
    }

    public void addStats(String stats) {
        mStats.add(stats);
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    String toQuery() {
        StringBuilder query = new StringBuilder();
        for (String filter : mFilters) {
            query.append("&Filter=").append(encode(filter));
        }
        if (!mStats.isEmpty()) {
            StringBuilder stats = new StringBuilder();
            for (String s : mStats) {
                if (stats.length() > 0) {
                    stats.append(',');
                }
                stats.append(s);
            }
            query.append("&Stats=").append(encode(stats.toString()));
        }
        if (mLimit >= 0) {
            query.append("&Limit=").append(mLimit);
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
