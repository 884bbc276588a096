/*
 * Shows the detail page for one dining venue of a hotel. The factory method stores the venue and
 * the property in the fragment arguments. onCreateView reads them back, inflates the layout with
 * the property's brand theme, tints the accordion arrows in the brand colour and passes the view
 * to SPGDiningPresenter to fill. The presenter's callbacks do one of two things: show a dialog
 * when no PDF viewer is available, or open the hotel detail screen on the venue's photos.
 */
package com.draneria.spg.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.shared.model.SPGDining;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.presenters.SPGDiningPresenter;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.view.AccordionItem;

public class InStayDiningDetailFragment extends BaseFragment {
    private static final String ARG_DINING = "arg_dining";
    private static final String ARG_PROPERTY = "arg_property";
    /**
     * Fragment-manager tag under which the missing PDF viewer dialog is shown.
     */
    private static final String DIALOG_PDF_READER_MISSING = "pdf_reader_missing";
    /**
     * Set in onCreateView before styleAccordions runs, because styleAccordions reads the brand
     * colour from it.
     */
    private BrandTheme mTheme;

    /**
     * The dining is stored as Serializable and the property as Parcelable. onCreateView reads each
     * back with the matching getter, so the keys and types here must stay in step with it.
     */
    public static InStayDiningDetailFragment newInstance(SPGDining dining, SPGProperty property) {
        InStayDiningDetailFragment f = new InStayDiningDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DINING, dining);
        args.putParcelable(ARG_PROPERTY, property);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final SPGProperty property = getArguments().getParcelable(ARG_PROPERTY);
        mTheme = BrandThemeFactory.getBrandTheme(property.getBrandCode());
        // Cloning the inflater with a brand-themed context makes the inflated layout resolve theme
        // attributes from the brand theme rather than from the activity theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
                mTheme.getRedesignBrandTheme());
        inflater = inflater.cloneInContext(contextThemeWrapper);
        View fragmentView = inflater.inflate(R.layout.fragment_instay_dining_detail, container,
                false);
        SPGDiningPresenter.ViewHolder viewHolder = new SPGDiningPresenter.ViewHolder(
                (ViewGroup) fragmentView);
        final SPGDining dining = (SPGDining) getArguments().getSerializable(ARG_DINING);

        // This must follow the mTheme assignment above, which it depends on.
        styleAccordions(fragmentView, property.getBrandCode());

        new SPGDiningPresenter();
        SPGDiningPresenter.present(getActivity(), viewHolder, dining, property.getHotelCode(),
                new SPGDiningPresenter.Callbacks() {
                    @Override
                    public void onMissingPdfViewer() {
                        handleMissingPdfViewer(getActivity());
                    }

                    @Override
                    public void onImageClick() {
                        // The venue name and the DINING_PHOTOS type tell the detail screen which
                        // photo set to open.
                        startActivity(HotelDetailActivity.newIntent(getActivity(), property,
                                dining.getName(), HotelDetailActivity.HotelDetailType.DINING_PHOTOS));
                    }
                });

        return fragmentView;
    }

    private void handleMissingPdfViewer(Context context) {
        // Builds the dialog from the title and message strings, the OK label resource and this
        // fragment's id.
        AlertDialogFragment f = AlertDialogFragment.newInstance(
                context.getString(R.string.pdf_reader_missing_error_title),
                context.getString(R.string.pdf_reader_missing_error_message),
                R.string.pdf_reader_missing_ok_button, this.getId());
        f.show(this.getFragmentManager(), DIALOG_PDF_READER_MISSING);
    }

    private void styleAccordions(View fragmentView, String brandCode) {
        // Wrapping and then mutating gives a drawable with its own state, so the tint does not
        // spread to other users of the same resource. The single tinted copy is shared by both
        // accordions.
        Drawable themeExpandCollapseIcon = DrawableCompat.wrap(
                getResources().getDrawable(R.drawable.ic_arrow_drop_down_white_24dp));
        themeExpandCollapseIcon = themeExpandCollapseIcon.mutate();
        DrawableCompat.setTint(themeExpandCollapseIcon,
                mTheme.getBrandPrimaryColor(fragmentView.getContext()));
        AccordionItem menuAccordion = (AccordionItem) fragmentView.findViewById(R.id.accordion_menu);
        menuAccordion.setExpandCollapseIcon(themeExpandCollapseIcon);
        AccordionItem learnMoreAccordion = (AccordionItem) fragmentView
                .findViewById(R.id.accordion_learn_more);
        learnMoreAccordion.setExpandCollapseIcon(themeExpandCollapseIcon);
    }
}
