/*
 * Fills a small amenity tile from an InfoTile. bind() maps the tile's numeric category to four
 * string resources and hands them to populateTile(), which stores a label resource id back on the
 * tile and sets the title, description and link text views. The description prefers text carried
 * by the tile and falls back to the resource. getButtonView() returns the whole root view, so the
 * entire tile acts as the button view.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;
import com.pelridor.mrt.features.in_stay.reservation.view.model.InfoTile;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * View holder for Small Amenity tile. See tile for details.
 */

public class InStayReservationAmenitySmallViewHolder extends InStayReservationBaseViewHolder {
    /**
     * Root of the tile, kept so getButtonView() can return it.
     */
    private View mView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mLinkTextView;

    /**
     * Looks up the three text views once, so each later bind() on this holder reuses them instead
     * of searching the layout again.
     */
    public InStayReservationAmenitySmallViewHolder(View root) {
        super(root);
        mView = root;
        mTitleTextView = (TextView) root.findViewById(R.id.amenity_small_title_text_view);
        mDescriptionTextView = (TextView) root.findViewById(R.id.amenity_small_description_text_view);
        mLinkTextView = (TextView) root.findViewById(R.id.amenity_small_link_text_view);
    }

    /**
     * Returns the whole tile rather than a nested Button, unlike the holders here that return a
     * Button field.
     */
    @Override
    public View getButtonView() {
        return mView;
    }

    /**
     * Only InfoTile instances are handled, and any other AmenityTile leaves both tile and views
     * untouched. Each case passes label, title, description and link resource ids in that order.
     * Several cases use one resource for both label and title. For example, category 12 sets both
     * to the resort map string. A category not listed, such as 14, reaches default and sets
     * nothing.
     */
    @Override
    public void bind(AmenityTile r) {
        if (r instanceof InfoTile) {
            InfoTile infoTile = (InfoTile) r;
            switch (infoTile.getCategory()) {

                case 10:
                    populateTile(infoTile, R.string.property_details_hotel_info, R.string.hotel_info_hotel_info_title,
                            R.string.hotel_info_hotel_info_description, R.string.hotel_info_hotel_info_link);
                    break;

                case 11:
                    populateTile(infoTile, R.string.hotel_info_property_overview, R.string.hotel_info_property_overview,
                            R.string.hotel_info_property_overview_description, R.string.hotel_info_property_overview_link);
                    break;

                case 12:
                    populateTile(infoTile, R.string.hotel_info_resort_map, R.string.hotel_info_resort_map,
                            R.string.hotel_info_resort_map_description, R.string.hotel_info_resort_map_link);
                    break;

                case 13:
                    populateTile(infoTile, R.string.hotel_info_attractions, R.string.hotel_info_attractions,
                            R.string.hotel_info_attractions_description, R.string.hotel_info_attractions_link);
                    break;

                case 20:
                    populateTile(infoTile, R.string.hotel_info_ritz_kids, R.string.hotel_info_ritz_kids,
                            R.string.hotel_info_ritz_kids_description, R.string.hotel_info_ritz_kids_link);
                    break;

                case 21:
                    populateTile(infoTile, R.string.hotel_info_events, R.string.hotel_info_events,
                            R.string.hotel_info_events_description, R.string.hotel_info_events_link);
                    break;

                case 30:
                    populateTile(infoTile, R.string.hotel_info_activities, R.string.hotel_info_activities,
                            R.string.hotel_info_activities_description, R.string.hotel_info_activities_link);
                    break;

                case 31:
                    populateTile(infoTile, R.string.hotel_info_golf, R.string.hotel_info_golf,
                            R.string.hotel_info_golf_description, R.string.hotel_info_golf_link);
                    break;

                case 32:
                    populateTile(infoTile, R.string.hotel_info_beach, R.string.hotel_info_beach,
                            R.string.hotel_info_beach_description, R.string.hotel_info_beach_link);
                    break;

                case 33:
                    populateTile(infoTile, R.string.hotel_info_tennis, R.string.hotel_info_tennis,
                            R.string.hotel_info_tennis_description, R.string.hotel_info_tennis_link);
                    break;

                // Categories 34 and 42 pass identical resource ids, so both render the same tile.
                case 34:
                    populateTile(infoTile, R.string.hotel_info_fitness, R.string.hotel_info_fitness_title,
                            R.string.hotel_info_fitness_description, R.string.hotel_info_fitness_link);
                    break;

                case 35:
                    populateTile(infoTile, R.string.hotel_info_casino, R.string.hotel_info_casino,
                            R.string.hotel_info_casino_description, R.string.hotel_info_casino_link);
                    break;

                case 40:
                    populateTile(infoTile, R.string.hotel_info_spa, R.string.hotel_info_spa_title,
                            R.string.hotel_info_spa_description, R.string.hotel_info_spa_link);
                    break;

                case 41:
                    populateTile(infoTile, R.string.hotel_info_dining, R.string.hotel_info_dining_title,
                            R.string.hotel_info_dining_description, R.string.hotel_info_dining_link);
                    break;

                case 42:
                    populateTile(infoTile, R.string.hotel_info_fitness, R.string.hotel_info_fitness_title,
                            R.string.hotel_info_fitness_description, R.string.hotel_info_fitness_link);
                    break;

                // Categories 43 and 44 take their link text from the dining link resource, while
                // their label, title and description are deal-specific.
                case 43:
                    populateTile(infoTile, R.string.hotel_info_property_brand_deal, R.string.hotel_info_brand_deal_title,
                            R.string.hotel_info_brand_deal_description, R.string.hotel_info_dining_link);
                    break;

                case 44:
                    populateTile(infoTile, R.string.hotel_info_property_rewards_deal, R.string.hotel_info_rewards_deal_title,
                            R.string.hotel_info_rewards_deal_description, R.string.hotel_info_dining_link);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Changes the model as well as the views. The label resource id is stored on infoTile and is
     * not shown in any view here, while title, description and link go to the text views.
     */
    private void populateTile(InfoTile infoTile, int labelResId, int titleResId, int descriptionResId, int linkResId) {
        infoTile.setLabelResId(labelResId);
        mTitleTextView.setText(titleResId);
        // StringUtils.isEmpty treats null and "" alike, so both fall back to descriptionResId. A
        // tile description of "Open daily" would be shown instead of the resource text. A
        // description of " " is not empty, so it is shown as is.
        if (StringUtils.isEmpty(infoTile.getDescription())) {
            mDescriptionTextView.setText(descriptionResId);
        } else {
            mDescriptionTextView.setText(infoTile.getDescription());
        }
        mLinkTextView.setText(linkResId);
    }
}
