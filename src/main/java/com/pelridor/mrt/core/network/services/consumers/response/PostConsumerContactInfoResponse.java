package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;

/**
 * The answer to changing the member's contact information; on failure it keeps the address that was called
 * (the same fields as the answer to changing the member's name).
 */
public class PostConsumerContactInfoResponse extends PostConsumerNameResponse {

    public PostConsumerContactInfoResponse() {
    }

    protected PostConsumerContactInfoResponse(Parcel in) {
        super(in);
    }

    public static final Creator<PostConsumerContactInfoResponse> CREATOR = new Creator<PostConsumerContactInfoResponse>() {
        @Override
        public PostConsumerContactInfoResponse createFromParcel(Parcel in) {
            return new PostConsumerContactInfoResponse(in);
        }

        @Override
        public PostConsumerContactInfoResponse[] newArray(int size) {
            return new PostConsumerContactInfoResponse[size];
        }
    };

}
