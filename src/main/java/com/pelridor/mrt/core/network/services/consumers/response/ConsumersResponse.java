/*
 * Models a consumer profile response: id, href, an associate flag, links, and a set of included
 * sections such as contact information, rewards, payment methods and rewards summaries. Gson fills
 * each section from a dotted key like "consumers.rewards". writeToParcel and the private Parcel
 * constructor move every field in one fixed order after the NetworkResponse part, so the two must
 * change together. getIncludeResponses overrides the base-class hook and returns all included
 * sections in one array, with the rewards summaries first. Getters return the stored objects and
 * lists directly.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.combine_accounts.Accounts;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.ContactInformation;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.Name;
import com.pelridor.mrt.core.network.services.consumers.common.models.destinations.Destinations;
import com.pelridor.mrt.core.network.services.consumers.common.models.interests.Interests;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.PaymentMethods;
import com.pelridor.mrt.core.network.services.consumers.common.models.personal_information.PersonalInformation;
import com.pelridor.mrt.core.network.services.consumers.common.models.promotions.Promotions;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.network.services.consumers.common.models.room_preferences.RoomPreferences;
import com.pelridor.mrt.core.network.services.consumers.common.models.saved_properties.SavedProperties;
import com.pelridor.mrt.core.network.services.consumers.common.models.sna_rewards.SuiteNightAwards;
import com.pelridor.mrt.core.network.services.consumers.common.models.subscriptions.Subscriptions;

import java.util.ArrayList;
import java.util.List;

public class ConsumersResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * Parcelled as an int, 1 for true and 0 for false, rather than as a boolean.
     */
    @SerializedName("associate")
    private boolean associate;

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    /**
     * Gson treats the whole dotted string as one literal property name, not as a path into a
     * nested object. The same holds for the other dotted keys below.
     */
    @SerializedName("consumers.contact-information")
    private ContactInformation contactInformation;

    @SerializedName("consumers.names")
    private Name names;

    @SerializedName("consumers.rewards")
    private Rewards rewards;

    @SerializedName("consumers.payment-methods")
    private PaymentMethods paymentMethods;

    @SerializedName("consumers.preferences")
    private RoomPreferences roomPreferences;

    @SerializedName("consumers.saved-properties")
    private SavedProperties savedProperties;

    @SerializedName("consumers.personal-information")
    private PersonalInformation personalInformation;

    @SerializedName("consumers.subscriptions")
    private Subscriptions subscriptions;

    @SerializedName("consumers.interests")
    private Interests interests;

    @SerializedName("consumers.destinations")
    private Destinations destinations;

    @SerializedName("consumers.promotions")
    private Promotions promotions;

    @SerializedName("rewards.summary")
    private List<RewardsSummary> rewardsSummary;

    @SerializedName("consumers.suite-night-awards")
    private SuiteNightAwards suiteNightAwards;

    @SerializedName("consumers.accounts")
    private Accounts accounts;

    private ConsumersResponse(Parcel in) {
        super(in);
        // readList needs an existing list to fill, and this field has no initializer, so one is
        // made here before any reads. links already has one from its initializer.
        rewardsSummary = new ArrayList<RewardsSummary>();
        id = in.readString();
        href = in.readString();
        // Only the value 1 reads back as true; any other int gives false. This pairs with
        // writeInt(associate ? 1 : 0).
        associate = in.readInt() == 1 ? true : false;
        in.readList(links, InternalLink.class.getClassLoader());
        contactInformation = in.readParcelable(ContactInformation.class.getClassLoader());
        names = in.readParcelable(Name.class.getClassLoader());
        rewards = in.readParcelable(Rewards.class.getClassLoader());
        paymentMethods = in.readParcelable(PaymentMethods.class.getClassLoader());
        roomPreferences = in.readParcelable(RoomPreferences.class.getClassLoader());
        savedProperties = in.readParcelable(SavedProperties.class.getClassLoader());
        personalInformation = in.readParcelable(PersonalInformation.class.getClassLoader());
        subscriptions = in.readParcelable(Subscriptions.class.getClassLoader());
        interests = in.readParcelable(Interests.class.getClassLoader());
        destinations = in.readParcelable(Destinations.class.getClassLoader());
        promotions = in.readParcelable(Promotions.class.getClassLoader());
        // The rewards summaries are read between promotions and suiteNightAwards because
        // writeToParcel writes them in that position.
        in.readList(rewardsSummary, RewardsSummary.class.getClassLoader());
        suiteNightAwards = in.readParcelable(SuiteNightAwards.class.getClassLoader());
        accounts = in.readParcelable(Accounts.class.getClassLoader());
    }

    public ConsumersResponse(){
    }

    @SuppressWarnings("unused")
    public static final Creator<ConsumersResponse> CREATOR = new Creator<ConsumersResponse>() {
        @Override
        public ConsumersResponse createFromParcel(Parcel in) {
            return new ConsumersResponse(in);
        }

        @Override
        public ConsumersResponse[] newArray(int size) {
            return new ConsumersResponse[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.id);
        dest.writeString(this.href);
        // Writes 1 for true and 0 for false. The constructor turns it back into a boolean by
        // comparing with 1.
        dest.writeInt(associate ? 1 : 0);
        dest.writeList(this.links);
        dest.writeParcelable(this.contactInformation, flags);
        dest.writeParcelable(this.names, flags);
        dest.writeParcelable(this.rewards, flags);
        dest.writeParcelable(this.paymentMethods, flags);
        dest.writeParcelable(this.roomPreferences, flags);
        dest.writeParcelable(this.savedProperties, flags);
        dest.writeParcelable(this.personalInformation, flags);
        dest.writeParcelable(this.subscriptions, flags);
        dest.writeParcelable(this.interests, flags);
        dest.writeParcelable(this.destinations, flags);
        dest.writeParcelable(this.promotions, flags);
        dest.writeList(this.rewardsSummary);
        dest.writeParcelable(this.suiteNightAwards, flags);
        dest.writeParcelable(this.accounts, flags);
    }

    @Override
    public IncludeResponse[] getIncludeResponses() {
        // Collects every included section in a fixed order. With two rewards summaries, the array
        // has 2 + 13 = 15 entries; with rewardsSummary null, it has 13.
        List<IncludeResponse> responses = new ArrayList<>();
        if(rewardsSummary != null){
            // addAll puts each RewardsSummary in as its own entry, ahead of all the single
            // sections.
            responses.addAll(rewardsSummary);
        }
        // The single sections are added with no null check. A section missing from the response
        // therefore appears as a null element, and the array length does not shrink.
        responses.add(contactInformation);
        responses.add(names);
        responses.add(rewards);
        responses.add(paymentMethods);
        responses.add(roomPreferences);
        responses.add(savedProperties);
        responses.add(personalInformation);
        responses.add(subscriptions);
        responses.add(interests);
        responses.add(destinations);
        responses.add(promotions);
        responses.add(suiteNightAwards);
        responses.add(accounts);
        // toArray fills the array that is passed in, since its length already equals the list
        // size, and returns it.
        return responses.toArray(new IncludeResponse[responses.size()]);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public boolean isAssociate() {
        return associate;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    public ContactInformation getContactInformation() {
        return contactInformation;
    }

    public Name getNames() {
        return names;
    }

    public Rewards getRewards() {
        return rewards;
    }

    public PaymentMethods getPaymentMethods() {
        return paymentMethods;
    }

    public RoomPreferences getRoomPreferences() {
        return roomPreferences;
    }

    public SavedProperties getSavedProperties() {
        return savedProperties;
    }

    public PersonalInformation getPersonalInformation() {
        return personalInformation;
    }

    public Subscriptions getSubscriptions() {
        return subscriptions;
    }

    public Interests getInterests() {
        return interests;
    }

    public Destinations getDestinations() {
        return destinations;
    }

    public Promotions getPromotions() {
        return promotions;
    }

    public List<RewardsSummary> getRewardsSummary() {
        return rewardsSummary;
    }

    public SuiteNightAwards getSuiteNightAwards() {
        return suiteNightAwards;
    }

    public Accounts getAccounts() {
        return accounts;
    }
}
