/*
 * Wraps the Tax entries of a stay total; the list is created empty on first access and parceled as
 * a typed list rebuilt through Tax.CREATOR, and the class is Serializable because StayTotal holds
 * it in a Serializable field.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Taxes implements Parcelable, Serializable {
    private static final long serialVersionUID = 4336064996817523524L;
    
    private List<Tax> tax;
    
    /**
     * default
     */
    Taxes() {
    }
    
    /**
     * @return the initialized tax list
     */
    public List<Tax> getTax() {
        if (tax == null) {
            tax = new ArrayList<Tax>();
        }
        return tax;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as null and read back as null, which getTax replaces with an
        // empty list on its next call.
        dest.writeTypedList(tax);
    }
    
    private Taxes(Parcel in) {
        tax = in.createTypedArrayList(Tax.CREATOR);
    }
    
    public static final Parcelable.Creator<Taxes> CREATOR = new Parcelable.Creator<Taxes>() {
        public Taxes createFromParcel(Parcel in) {
            return new Taxes(in);
        }
        
        public Taxes[] newArray(int size) {
            return new Taxes[size];
        }
    };
}
