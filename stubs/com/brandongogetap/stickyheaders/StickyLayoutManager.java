// Stand-in for the stickyheaders library's StickyLayoutManager (not served by a registry here): a
// vertical LinearLayoutManager that knows which rows are headers; it lays rows out as a plain list
// and pins no header over the list (drawing that is the library's, not rebuilt here).
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.ArrayList;
import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {

    private final StickyHeaderHandler headerHandler;

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        this(context, VERTICAL, false, headerHandler);
    }

    public StickyLayoutManager(Context context, int orientation, boolean reverseLayout, StickyHeaderHandler headerHandler) {
        super(context, orientation, reverseLayout);
        this.headerHandler = headerHandler;
    }

    /** Adapter positions of the items that are headers. */
    public List<Integer> getHeaderPositions() {
        List<Integer> positions = new ArrayList<>();
        List<?> data = headerHandler.getAdapterData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof StickyHeader) {
                    positions.add(i);
                }
            }
        }
        return positions;
    }
}
