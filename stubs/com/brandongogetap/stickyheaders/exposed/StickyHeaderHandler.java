// Stand-in for the stickyheaders library's StickyHeaderHandler (not served by a registry here):
// the adapter hands its items to the layout manager, which finds the headers among them.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
