/*
 * Shows the full details of one parking entry passed in as a Parcelable argument: its name, an
 * HTML description, a block of labelled optional lines and a tappable phone link. All work happens
 * in onCreateView, reading from the arguments, and nothing is loaded later.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.model.SPGTransportation;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

public class HotelTransportationParkingDetailFragment extends BaseFragment {
    public static final String ARG_HOTEL_ID = "hotel_code";
    public static final String ARG_TRANSPORTATION_OBJ = "transportation_obj";

    private View mFragmentView;

    /**
     * Puts both values in a new Bundle, so the transportation object must be Parcelable.
     */
    public static Fragment newInstance (String hotelCode, SPGTransportation trans)
    {
        Fragment f = new HotelTransportationParkingDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelCode);
        args.putParcelable(ARG_TRANSPORTATION_OBJ, trans);
        f.setArguments(args);
        return f;
    }

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        mFragmentView = inflater.inflate(R.layout.fragment_hotel_transportation_parking_detail, null);
        Bundle bundle = getArguments();

        // Single transportation object which contains all information that we need to display
        SPGTransportation trans = bundle.getParcelable(ARG_TRANSPORTATION_OBJ);

        // Without a transportation object the layout is returned as inflated, with no field filled
        // or hidden.
        if ( trans == null)
            return mFragmentView;

        // An empty name removes the view with GONE, so it takes no space.
        if(!TextUtils.isEmpty(trans.getName()))
        {
            ((TextView)mFragmentView.findViewById(R.id.txtName)).setText(trans.getName());
        }else{
            ((TextView)mFragmentView.findViewById(R.id.txtName)).setVisibility(View.GONE);
        }
        
        // desc
        if(!TextUtils.isEmpty(trans.getDescription()))
        {
            // The entity &#160; is rewritten as &nbsp; before Html.fromHtml parses the text.
            String replSpecialChars=trans.getDescription().replaceAll("&#160;", "&nbsp;");
            ((TextView) mFragmentView.findViewById(R.id.txtDesc)).setText(Html.fromHtml(replSpecialChars));
        }else{
            ((TextView) mFragmentView.findViewById(R.id.txtDesc)).setVisibility(View.GONE);
        }
        

        // Cleared first so the block holds only the lines appended below, in this fixed order.
        TextView optInfo = ((TextView) mFragmentView.findViewById(R.id.txtOptionalFields));
        // Clear any other text pushed to field
        optInfo.setText("");
        // parkingAvailableHours
        appendOptionalInfo(optInfo, getString(R.string.transportation_parking_hours), trans.getHours(), true);
        // parkingCovered
        appendOptionalInfo(optInfo, getString(R.string.transportation_parking_covered), getBooleanText(trans.isCovered()), true);
        // inOutPrivleges
        appendOptionalInfo(optInfo, getString(R.string.transportation_parking_inout_privilege), getBooleanText(trans.isInOut()), true);
        // valet
        appendOptionalInfo(optInfo, getString(R.string.transportation_parking_valet), getBooleanText(trans.isValet()), true);
        // fee
        appendOptionalInfo(optInfo, getString(R.string.transportation_fee),trans.getFeeString(getActivity()), true);

        // HotelTools builds the number from the phone and the reservation indicator; an empty
        // result adds no phone line.
        String phone = HotelTools.getTransportationPhoneNumber(getActivity(), trans.getPhone(), trans.getReservationReqInd());
        if (!TextUtils.isEmpty(phone)) {
            // The number goes into a tel: link with a leading plus; for example, "123" gives href
            // tel:+123 with "123" as the visible text.
            appendOptionalInfo(optInfo, getString(R.string.transportation_phone), "<a href=\"tel:+" + phone + "\">" + phone + "</a>", true);
            // LinkMovementMethod makes the link tappable, and it is set only when a phone line
            // exists.
            optInfo.setMovementMethod(LinkMovementMethod.getInstance());
            optInfo.setLinkTextColor(getResources().getColor(R.color.text_purple));
        }

        return mFragmentView;
    }

    /**
     * Appends "label: value" with the label in grey; an empty or null value adds nothing.
     */
    private void appendOptionalInfo(TextView textView, String label, String value, boolean drawNewline) {
        // Make sure there is actually a value to display
        if (!TextUtils.isEmpty(value)) {
            textView.append(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.dark_grey_text) + "\">" + label + ": </font>" + value));
            if (drawNewline) {
                textView.append(Html.fromHtml("<br />"));
            }
        }
    }

    private String getBooleanText(boolean value) {
        if (value) {
            return getString(R.string.yes);
        }
        
        return getString(R.string.no);
    }
}
