/*
 * Builds a Gson-serializable room preference whose JSON holds the caller's id and a scope object.
 * The scope holds two fixed default strings, nested as scope.type.code and scope.value. The nested
 * classes are private, so outside code reaches the scope only through getScope and setScope.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models;

import com.google.gson.annotations.SerializedName;

public class RoomPreferenceObject {

    private static class Type {
        @SerializedName("code")
        private String id = "brand";
    }

    private static class Scope {
        @SerializedName("type")
        private Type type = new Type();
        @SerializedName("value")
        private String value = "MC";

    }

    @SerializedName("scope")
    private Scope scope = new Scope();

    @SerializedName("id")
    private String id;

    public RoomPreferenceObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Scope getScope() {
        return scope;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }
}
