/*
 * Declares the presenter and view sides of the suite night award upgrade screen. The presenter
 * loads and selects upgrade options, submits an upgrade request and handles service responses. The
 * view shows the options, progress, success and error states. The same isSNA flag goes to
 * submitUpgradeRequest and to both title getters, so one value drives the request and the wording
 * together.
 */
package com.pelridor.mrt.features.suite_night_awards;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.features.suite_night_awards.view.UpgradeOptionItem;

import java.util.List;

public interface SuiteNightAwardsContract {

    interface SuiteNightAwardsPresenter {
        void handleServiceResponse(NetworkResponse response);
        void release();
        void loadOptions();
        void selectUpgradeOption(UpgradeOptionItem item);
        void submitUpgradeRequest(boolean isSNA, UpgradeOptionItem item);
    }

    interface SuiteNightAwardsView {
        /**
         * There are two updateView overloads: one takes a checked id for the selection, the other
         * takes the full list of options to display.
         */
        void updateView(int checkedId);
        void updateView(List<UpgradeOptionItem> upgradeOptionItems);
        void showErrorMessage(String errorCode);
        void hideProgressBar();
        void showSNARequestSuccess();
        void showSNARequestModifiedSuccess();
        void displayProgressBar();
        void setEnableSubmitButton(boolean enable);
        void displayDefaultErrorMessage();
        void displayRetrofitErrorMessage();
        void showRoomDetailDialog(ProductsDescriptionResponse productsDescriptionResponse, String propertyName);
        void displayNotFoundErrorMessage();
        void displayRoomPrefChangedMessage();
        void startNetworkService();
        String getPageTitleText(boolean isSNA);
        String getUpgradeOptionsTitleText(boolean isSNA);
        String getServerErrorMessages(String arg);
    }
}
