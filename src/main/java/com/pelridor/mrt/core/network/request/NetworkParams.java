package com.pelridor.mrt.core.network.request;

import com.pelridor.mrt.core.network.BaseModel;

/**
 * Abstract model for request parameters, returned by NetworkRequest.getNetworkParams.
 */
public abstract class NetworkParams extends BaseModel {}
