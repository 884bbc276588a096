/*
 * Holds the form fields of a token request as strings that Gson writes out under the annotated
 * names. Every field starts null and is set only through its setter. Nothing here checks which
 * fields are filled, so the caller decides whether a username and password or a refresh token goes
 * with the grant type.
 */
package com.pelridor.mrt.core.network.services.oauth2.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The body of a token request: the grant type with either the member's credentials or a refresh token, and the scope.
 */
public class LoginRequestBodyParams extends BaseModel {

    @SerializedName("grant_type")
    private String grantType;
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    /**
     * The Java name matches the wire name refresh_token, so its accessors are getRefresh_token and
     * setRefresh_token rather than camel case.
     */
    @SerializedName("refresh_token")
    private String refresh_token;
    @SerializedName("scope")
    private String scope;

    public LoginRequestBodyParams() {
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

}
