/*
 * Gson body for saving guest details to a profile: addresses as generic key–value maps, plus email
 * and phone entries. All three lists start empty; setAddress appends to its list, while setEmail
 * and setPhone replace theirs.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressEntry;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.IdentityDocument;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.PostalAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PostSaveGuestInfoToProfileRequestBodyParams extends BaseModel{

    /**
     * Plain maps are used so that only the fields that were non-null on the source PostalAddress
     * appear as keys in the JSON.
     */
    @SerializedName("addresses")
    private List<HashMap<String,Object>> addresses;

    @SerializedName("emails")
    private List<AddressEntry>  emails;

    @SerializedName("phones")
    private List<IdentityDocument>  phones;

    public PostSaveGuestInfoToProfileRequestBodyParams(){
        addresses = new ArrayList<>();
        emails = new ArrayList<>();
        phones=new ArrayList<>();
    }

    /**
     * Reads the first address alone. For example, a first address with city "Paris", postal code
     * "75001" and all else null adds {"city": "Paris", "postalCode": "75001"}. A null or empty
     * list, or a null first element, adds an empty map.
     */
    public void setAddress(List<PostalAddress> address){
        HashMap<String, Object> addressHashMap=new HashMap<>();
        if(address!=null && address.size() >0 && address.get(0)!=null){
            if (address.get(0).getCity() != null) {
                addressHashMap.put("city", address.get(0).getCity());
            }

            if (address.get(0).getCountry() != null) {
                addressHashMap.put("country", address.get(0).getCountry());
            }

            if (address.get(0).getLine1() != null) {
                addressHashMap.put("line1", address.get(0).getLine1());
            }

            if (address.get(0).getLine2() != null) {
                addressHashMap.put("line2", address.get(0).getLine2());
            }

            if (address.get(0).getLocalAddress() != null) {
                // The local address is sent under the key "local", not under its getter's name.
                addressHashMap.put("local", address.get(0).getLocalAddress());
            }

            if (address.get(0).getPostalCode() != null) {
                addressHashMap.put("postalCode", address.get(0).getPostalCode());
            }

            if (address.get(0).getStateProvince() != null) {
                addressHashMap.put("stateProvince", address.get(0).getStateProvince());
            }

            if (address.get(0).getAddressType() != null) {
                // The address type is sent under the key "type".
                addressHashMap.put("type", address.get(0).getAddressType());
            }
        }
        addresses.add(addressHashMap);

    }

    public void setEmail(List<AddressEntry> emailList){
        // The caller's list is stored by reference, so later changes to it show up in the body.
        this.emails=emailList;
    }

    public void setPhone(List<IdentityDocument> phoneList){

        // Only the first phone is considered, and it is rebuilt only when its number is non-empty
        // and both its type and type code are non-null. It becomes an IdentityDocument of the
        // number, the type code and Locale.getDefault().getCountry(); on a device set to a US
        // locale that country is "US". Other entries, and a first entry that fails the check, pass
        // through unchanged.
        if(phoneList!=null && phoneList.size()>0){
            if(StringUtils.isNotEmpty(phoneList.get(0).getNumber()) &&
                    phoneList.get(0).getType()!=null && phoneList.get(0).getType().getCode()!=null){
                IdentityDocument  document=new IdentityDocument(phoneList.get(0).getNumber(),
                        phoneList.get(0).getType().getCode(),
                        Locale.getDefault().getCountry());
                // This writes into the caller's own list, so the caller sees the rebuilt entry
                // too.
                phoneList.set(0,document);
            }

        }


        // A null list is stored as null, replacing the initial empty list.
        this.phones=phoneList;
    }
}
