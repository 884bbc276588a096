/*
 * RelatedLink is a pair of rel and externalLink, set once in the constructor with no setters and
 * mapped by Gson; it does not implement Parcelable.
 */
package com.pelridor.mrt.core.network.common.models;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RelatedLink extends BaseModel {
    @SerializedName("externalLink")
    private String externalLink;
    @SerializedName("rel")
    private String rel;

    public RelatedLink(String rel, String externalLink) {
        this.rel = rel;
        this.externalLink = externalLink;
    }

    public String getRel() {
        return this.rel;
    }

    public String getExternalLink() {
        return this.externalLink;
    }
}
