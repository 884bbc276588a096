package com.pelridor.mrt.core.network.services.activate_account.online_account.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.account_management.request.reset_password.ResetPasswordRequestBodyParams;

/**
 * The body of a search for the member's account to activate: who the member is (the fields of a
 * password reset's body) and where the activation comes from.
 */
public class ActivateAccountSearchRequestBodyParams extends ResetPasswordRequestBodyParams {

    @SerializedName("activationSource")
    private String activationSource;

    public ActivateAccountSearchRequestBodyParams() {
    }

    public String getActivationSource() {
        return activationSource;
    }

    public void setActivationSource(String activationSource) {
        this.activationSource = activationSource;
    }

}
