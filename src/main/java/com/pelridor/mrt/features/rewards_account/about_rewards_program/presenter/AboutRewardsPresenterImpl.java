/*
 * Collects about-rewards sections, pushes the collected list to the view, and routes link clicks
 * either to the rewards dialog or to a web page after logging an analytics event. Callers add
 * headers and sections first, then call publishSections.
 */
package com.pelridor.mrt.features.rewards_account.about_rewards_program.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.AboutRewardsContract;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.item.AboutRewardsItem;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.item.AboutRewardsSection;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AboutRewardsPresenterImpl implements AboutRewardsContract.Presenter {

    /**
     * Each add call appends to this list and nothing here clears it, so repeating the adds
     * duplicates sections.
     */
    private List<AboutRewardsSection> sections = new ArrayList<>();
    private final AboutRewardsContract.View view;

    public AboutRewardsPresenterImpl(AboutRewardsContract.View view) {
        this.view = view;
    }

    @Override
    public void publishSections() {
        this.view.updateAdapter(sections);
    }

    @Override
    public void handleLinkClick(String url, String itemClickType) {
        trackLinkClick(itemClickType);
        // The analytics event has already fired, even when the url is empty. A null or empty url
        // then opens nothing.
        if ((StringUtils.isNotEmpty(url))) {
            // The action key is matched ignoring case, so "LINK_BOOK_WITH_POINTS" also opens the
            // dialog instead of a web page.
            if(StringUtils.equalsIgnoreCase("link_book_with_points", url)){
                this.view.displayHotelRewardsDialog();
            }else{
                this.view.displayWebPage(url);
            }
        }
    }

    @Override
    public void addHeader(String headerName) {
        this.sections.add(new AboutRewardsSection(headerName));
    }

    @Override
    public void addSection(String sectionName, String[] headers, String[] details, List<String[]> urls) {
        List<AboutRewardsItem> itemsList = new ArrayList<>();

        // The three arrays must be parallel. For example, 3 headers, 3 details and 2 url arrays
        // add nothing, and the section is dropped silently.
        if(    StringUtils.isNotEmpty(sectionName)
            && headers != null
            && details != null
            && urls != null
            && headers.length == details.length
            && headers.length == urls.size()) {

            for (int index = 0; index < headers.length; index++) {
                // A url entry may be null; the child row then hides all of its link views.
                itemsList.add(new AboutRewardsItem(sectionName, headers[index], details[index], urls.get(index)));
            }

            this.sections.add(new AboutRewardsSection(sectionName, itemsList));
        }
    }

    // Perform analytics call
    private  void trackLinkClick(String itemClickType) {

        // An empty click type skips the event; otherwise the label is the click type followed by "
        // View Details".
        if((StringUtils.isNotEmpty(itemClickType))){
            AnalyticsTracker.trackLinkWithoutLanding
                    (
                    "Rewards Summary|About Example Rewards",
                    "body",
                    itemClickType + " View Details",
                    null
            );

        }
    }

    @Override
    public void trackScreen() {
        // Perform analytics call
        AnalyticsTracker.trackLinkWithoutLanding
        (
            "Rewards Summary",
            "body",
            "About Example Rewards",
            null
        );
    }
}
