/*
 * Turns a products response into the ordered list of terms-and-conditions entries for the rate
 * details screen, working off the main thread. doInBackground reads only the first terms block and
 * sorts its rules by type code. Most rules become entries of their own. CP and CF rules, plus any
 * invoked reward benefit, are merged into one cancellation entry whose lines are separated by
 * <br/> tags. onPostExecute then hands the list to the listener. The strings map supplies titles
 * by key, and the date format shapes dates found in CP text.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.presenter;

import android.os.AsyncTask;
import android.text.SpannableStringBuilder;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.common.models.RewardBenefit;
import com.pelridor.mrt.core.network.services.common.models.Rule;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsTermsAndConditions;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.model.TermsAndConditionsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class ParseTermsAndConditionsAsyncTask extends AsyncTask<Object, Void, Void> {
    private final String TAG = ParseTermsAndConditionsAsyncTask.class.getSimpleName();
    /**
     * Result list. It is null until doInBackground runs, and stays empty if the response has no
     * usable rules.
     */
    private List<TermsAndConditionsModel> mProductsTermsAndConditions;
    private ProductsResponse mProductsResponse;
    private HashMap<String, String> mHardCodedStrings;
    private OnTermsParsedListener onParseTermsAndConditionsCompletes;
    /**
     * Output format for dates found in CP rule text. Its pattern is the target for yyyy-MM-dd
     * matches.
     */
    private SimpleDateFormat mDateFormatStayDates;

    public ParseTermsAndConditionsAsyncTask(ProductsResponse productsResponse, HashMap<String, String> hardCodedStrings,
                                            SimpleDateFormat dateFormat, OnTermsParsedListener onParseTermsAndConditionsCompletesCB) {
        this.mProductsResponse = productsResponse;
        onParseTermsAndConditionsCompletes = onParseTermsAndConditionsCompletesCB;
        mHardCodedStrings = hardCodedStrings;
        mDateFormatStayDates = dateFormat;
    }

    @Override
    protected Void doInBackground(Object... params) {
        TermsAndConditionsModel model = new TermsAndConditionsModel();
        mProductsTermsAndConditions = new ArrayList<>();
        StringBuilder cancellationPolicyDescriptionSB = new StringBuilder();

        // Everything below needs a non-empty rule list in the first terms block. Otherwise the
        // list stays empty and the listener receives an empty list.
        if (mProductsResponse != null && mProductsResponse.getProductsTermsAndConditionsList() != null && !mProductsResponse.getProductsTermsAndConditionsList().isEmpty() &&
                mProductsResponse.getProductsTermsAndConditionsList().get(0) != null && mProductsResponse.getProductsTermsAndConditionsList().get(0).getRulesList() != null &&
                !mProductsResponse.getProductsTermsAndConditionsList().get(0).getRulesList().isEmpty()) {

            int totalRuleSize = mProductsResponse.getProductsTermsAndConditionsList().get(0).getRulesList().size();

            // Sorts the response's own rule list in place, so the loop and the output follow
            // type-code order. RuleTypeComparator reads each rule's type, so every rule and its
            // type must be non-null here.
            Collections.sort(mProductsResponse.getProductsTermsAndConditionsList().get(0).getRulesList(), new RuleTypeComparator());

            // Keyed by CP ordinal with a reversed comparator, so iteration runs from the highest
            // key down: keys 1, 2, 3 come out as 3, 2, 1.
            Map<Integer, String> TreeMapreservationRulesDesc = new TreeMap<>(new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return compareOrdinals(lhs, rhs);
                }

                public int compareOrdinals(Integer left, Integer right) {
                    return (right > left ? 1 : (right == left ? 0 : -1));
                }
            });

            // CF descriptions, keyed by ordinal in the same descending order. A CP line and a CF
            // line with the same key are printed together below.
            Map<Integer, String> cancellationFees = new TreeMap<>(new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return compareOrdinals(lhs, rhs);
                }

                public int compareOrdinals(Integer left, Integer right) {
                    return (right > left ? 1 : (right == left ? 0 : -1));
                }
            });

            //Loop through all the rules
            for (int i = 0; i < totalRuleSize; i++) {

                Rule rule = mProductsResponse.getProductsTermsAndConditionsList().get(0).getRulesList().get(i);

                // Rules with no type code or no descriptions are skipped entirely.
                if (rule != null && rule.getType() != null && rule.getType().getCode() != null && rule.getDescriptions() != null && rule.getDescriptions().size() >= 1) {
                    String typeCode = rule.getType().getCode();
                    TermsAndConditionsModel modification = new TermsAndConditionsModel();
                    modification.setTypeCode(typeCode);

                    // RF rules get the localized additional-rate title and all their descriptions,
                    // each followed by a semicolon. Other types take the type's own description as
                    // the title and use only their first description.
                    if (typeCode.equalsIgnoreCase(Rule.TypeCode.RF.toString())) {
                        modification.setRuleTitle(mHardCodedStrings.get("additional_rate-information"));
                        if (rule.getDescriptions() != null && rule.getDescriptions().size() > 0) {
                            modification.setRuleDescription(getDescriptionFromDiscriptionList(rule.getDescriptions()).toString());
                        } else {
                            modification.setRuleDescription(rule.getDescriptions().get(0));
                        }
                    } else {
                        modification.setRuleTitle(rule.getType().getDescription());
                        modification.setRuleDescription(rule.getDescriptions().get(0));
                    }

                    // CF and CP rules are not listed individually; they feed the two maps and
                    // appear only inside the combined cancellation entry.
                    if (!typeCode.equalsIgnoreCase("CF")
                            && !typeCode.equalsIgnoreCase("CP")) {
                        mProductsTermsAndConditions.add(modification);
                    }
                    if( StringUtils.equalsIgnoreCase(rule.getType().getCode(), "CP")) {
                        // A positive ordinal is used as the key; otherwise the key is the next
                        // slot after the current size. Example: two CP rules without ordinals get
                        // keys 1 and 2. A key already present is overwritten by the later rule.
                        int order = rule.getOrdinal() > 0 ? rule.getOrdinal() : TreeMapreservationRulesDesc.size() + 1;
                        if (rule.getDescriptions() != null && !rule.getDescriptions().isEmpty()) {
                            StringBuilder description = new StringBuilder();
                            for (String liRuleDesc : rule.getDescriptions()) {
                                description.append(liRuleDesc).append(" ");
                            }
                            TreeMapreservationRulesDesc.put(order, description.toString());
                        }
                    } else if( StringUtils.equalsIgnoreCase(rule.getType().getCode(), "CF")) {
                        // Same keying as for CP, counted against the fee map's own size.
                        int order = rule.getOrdinal() > 0 ? rule.getOrdinal() : cancellationFees.size() + 1;
                        if (rule.getDescriptions() != null && !rule.getDescriptions().isEmpty()) {
                            StringBuilder description = new StringBuilder();
                            for (String liRuleDesc : rule.getDescriptions()) {
                                description.append(liRuleDesc).append(" ");
                            }
                            cancellationFees.put(order, description.toString());
                        }
                    }
                }
            }

            //modify_reservation_title, modify_reservation_desc
            if( mHardCodedStrings != null ) {
                model.setRuleTitle(mHardCodedStrings.get("modify_reservation_title"));
                model.setRuleDescription(mHardCodedStrings.get("modify_reservation_desc"));
            }
            mProductsTermsAndConditions.add(model);

            // The non-null descriptions of an invoked reward benefit, separated by spaces, open
            // the cancellation text as its first <br/>-terminated line.
            RewardBenefit rb = mProductsResponse.getProductsTermsAndConditionsList().get(0).getRewardBenefit();
            if (rb != null) {
                if (rb.isInvoked()) {
                    StringBuilder sb = new StringBuilder();
                    for (String descRaw : rb.getDescriptions()) {
                        if (descRaw != null) {
                            sb.append(descRaw + " ");
                        }
                    }
                    cancellationPolicyDescriptionSB.append(sb + "<br/>");
                }
            }
            String eachFees = "";
            // When CP lines exist they drive the output, and each is followed by the CF text with
            // the same key. CF entries with no matching CP key are not printed in this branch.
            // Example: CP {2:"A ", 1:"B "} and CF {1:"$5 "} give "A  <br/>B  $5 <br/>".
            if (!TreeMapreservationRulesDesc.isEmpty()) {
                for (Map.Entry<Integer, String> ruleEntry : TreeMapreservationRulesDesc.entrySet()) {
                    eachFees = ruleEntry.getValue();

                    try {
                        // Asks DateUtil to reformat yyyy-MM-dd matches into the stay date pattern
                        // and HH:mm:ss matches into h:mm a. On ParseException the text keeps
                        // whatever reformatting already succeeded.
                        String existingPattern = mDateFormatStayDates.toPattern();
                        eachFees = DateUtil.replaceMatchedDate(eachFees, mDateFormatStayDates, "[0-9]{4}-[0-9]{2}-[0-9]{2}", "yyyy-MM-dd", existingPattern);
                        eachFees = DateUtil.replaceMatchedDate(eachFees, mDateFormatStayDates, "[0-9]{2}:[0-9]{2}:[0-9]{2}", "HH:mm:ss", "h:mm a");
                    } catch (ParseException e) {
                        Log2.debug(TAG, "Ignore Parsing and date formatting ");
                    }

                    cancellationPolicyDescriptionSB.append(eachFees);
                    String eachFee = cancellationFees.get(ruleEntry.getKey());
                    cancellationPolicyDescriptionSB.append(" ").append(StringUtils.defaultString(eachFee)).append("<br/>");
                }
            } else if (!cancellationFees.isEmpty()) {
                // Without CP lines, each CF description is printed on its own line, in descending
                // key order.
                for (Map.Entry<Integer, String> ruleEntry : cancellationFees.entrySet()) {
                    String eachFee = cancellationFees.get(ruleEntry.getKey());
                    cancellationPolicyDescriptionSB.append(eachFee).append("<br/>");
                }
            }
            StringBuilder sb1 = new StringBuilder();
            sb1.append(cancellationPolicyDescriptionSB);
            String cancellationsPolicy = sb1.toString();
            // Removes only the final <br/>, so the text ends without a trailing break.
            if (cancellationsPolicy.endsWith("<br/>")) {
                sb1 = sb1.delete(sb1.length() - "<br/>".length(), sb1.length());
                cancellationsPolicy = sb1.toString();
            }
            // The cancellation entry is added last, and only when there is some text. With no CP,
            // CF or invoked benefit, no such entry appears.
            if (cancellationsPolicy.length() > 0) {
                TermsAndConditionsModel cancellationTC = new TermsAndConditionsModel();
                cancellationTC.setTypeCode("CP");
                cancellationTC.setRuleTitle(mHardCodedStrings.get("cancel_reservation_title"));
                cancellationTC.setRuleDescription(cancellationsPolicy);

                mProductsTermsAndConditions.add(cancellationTC);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after doInBackground and passes the result list to the listener.
        onParseTermsAndConditionsCompletes.onTermsParsed(mProductsTermsAndConditions);
    }

    /**
     * Appends every description followed by a semicolon: ["a", "b"] gives "a;b;".
     */
    private CharSequence getDescriptionFromDiscriptionList(List<String> descriptions) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int index = 0; index < descriptions.size(); index++) {
            CharSequence desc = descriptions.get(index);
            if (index < descriptions.size()) {
                sb.append(desc + ";");
            }
        }
        return sb;
    }

    /**
     * Returns the same list handed to the listener; it is null before doInBackground has run.
     */
    public List<TermsAndConditionsModel> getProductsTermsAndConditions() {
        return mProductsTermsAndConditions;
    }

    /**
     * Callback that receives the parsed entries once parsing finishes.
     */
    public interface OnTermsParsedListener {
        void onTermsParsed(List<TermsAndConditionsModel> termsAndCondtions);
    }

}
