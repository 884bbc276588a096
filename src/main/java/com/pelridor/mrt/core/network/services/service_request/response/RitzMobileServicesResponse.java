/*
 * Simple XML root for RCREQUESTORDERS, whose ITEM children sit directly under the root.
 */
package com.pelridor.mrt.core.network.services.service_request.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RCREQUESTORDERS")
public class RitzMobileServicesResponse {

    /**
     * Inline, with no wrapper element; because the list is optional, it is null when there are no
     * ITEM elements.
     */
    @ElementList(name = "ITEM", required = false, inline = true)
    private List<RcRequestOrderItem> mRcRequestOrderItemList;

    public List<RcRequestOrderItem> getRcRequestOrderItemList() {
        return mRcRequestOrderItemList;
    }
}
