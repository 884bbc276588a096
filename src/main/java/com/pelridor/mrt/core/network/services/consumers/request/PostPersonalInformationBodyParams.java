/*
 * Gson model for the personal-information update body, holding the company name, preferred
 * language and birthday under their JSON names; the language has a setter and a getter, the
 * birthday a setter.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class PostPersonalInformationBodyParams extends BaseModel{

    @SerializedName("companyName")
    private String companyName;
    @SerializedName("preferredLanguage")
    private Type mPreferredLanguage;
    @SerializedName("birthDay")
    private String birthDay;

    public void setPreferredLanguage(Type type){
        mPreferredLanguage=type;
    }

    public Type getPreferredLanguage(){
        return mPreferredLanguage;
    }

    public void setBirthDay(String day){
        birthDay=day;
    }
}
