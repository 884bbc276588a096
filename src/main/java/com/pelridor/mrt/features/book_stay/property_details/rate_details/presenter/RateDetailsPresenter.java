/*
 * Drives the rate details screen. fetchProducts builds a cached products request for a rate plan
 * and tells the view to start its network service; onResponse later takes the result. A successful
 * ProductsResponse is parsed on the thread pool by ParseTermsAndConditionsAsyncTask, using titles
 * read from the view. The parsed entries go back to the view through populateUI, and failures map
 * to one of two error messages. The two track methods report the screen state and the Done link to
 * analytics.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.presenter;

import android.os.AsyncTask;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.RateDetailsContract;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.model.TermsAndConditionsModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class RateDetailsPresenter implements RateDetailsContract.Presenter {

	private final CacheManager apiService;
	private final NetworkResponseListener requestConfig;
	/**
	 * Format passed to the parser for rewriting dates inside cancellation text.
	 */
	private SimpleDateFormat stayDateFormat;

	private final RateDetailsContract.View view;
	private static final String TAG = RateDetailsPresenter.class.getSimpleName();

	public RateDetailsPresenter(RateDetailsContract.View view, CacheManager api,
	                            NetworkResponseListener requestConfig, SimpleDateFormat stayDateFormat) {
		this.view = view;
		this.apiService = api;
		this.requestConfig = requestConfig;
		this.stayDateFormat = stayDateFormat;
	}

	@Override
	public void trackScreenDone() {
		AnalyticsTracker.trackLink("Booking Path|Rate Details", "body", "DONE");
	}
	
	@Override
    public void trackScreenView() {
        AnalyticsTracker.trackState("Booking Path|Rate Details");
    }
	
	@Override
	public void onResponse(NetworkResponse response) {
		// The progress bar is hidden for every response, including types other than
		// ProductsResponse, which are then ignored.
		view.hideProgressBar();
		if (response instanceof ProductsResponse) {
			if (response.isHttpStatusCodeSuccess()) {
				showProducts((ProductsResponse) response);
			} else {
				handleError(response);
			}
		}
	}

    /**
     * Shows the error message matching the response's status code.
     */
    private void handleError(NetworkResponse response) {
        // Status code -1 shows the Retrofit error message; any other failing code shows the
        // default one.
        switch (response.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    @Override
	public void fetchProducts(String ratePlanCode, String ratePlanType, boolean isValhalla) {
		// Requests the rate plan by code and member type and asks to include terms and conditions,
		// which the parser reads. The response is marked for caching.
		GetProductsByIdRequest request = new GetProductsByIdRequest.Builder(
				requestConfig)
				.setProductId(ratePlanCode)
				.setMemberType(ratePlanType)
				.setIsValhalla(isValhalla)
				.setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
						.add("products.terms-and-conditions")
						.add("products.accepted-payment-methods")
						.build())
				.setIsAsync(true).setCacheResponse(true)
				// cached for 15 minutes
				.setCacheExpiration(900000L).build();
		NetworkUtils.isRequestValid(request);
		view.startNetworkService();
	}

	private void showProducts(ProductsResponse productsResponse) {

		// Reads the view's localized titles on the calling thread before the task starts. The keys
		// are the names the parser looks up.
		HashMap<String, String> hardCodedStrings = new HashMap<>();
		hardCodedStrings.put("modify_reservation_title", view.getModificationTitle());
		hardCodedStrings.put("modify_reservation_desc", view.getModificationDescription());
		hardCodedStrings.put("cancel_reservation_title", view.getCancellationTitle());
		hardCodedStrings.put("additional_rate-information", view.getAdditionalRateTitle());

		ParseTermsAndConditionsAsyncTask asyncTask =
				new ParseTermsAndConditionsAsyncTask(productsResponse, hardCodedStrings, stayDateFormat,
						new ParseTermsAndConditionsAsyncTask.OnTermsParsedListener() {
							@Override
							public void onTermsParsed(List<TermsAndConditionsModel> termsAndCondtions) {
								view.populateUI(termsAndCondtions);
							}
						});

		// Runs on the shared thread pool rather than the default serial executor, so this parse
		// does not wait behind other AsyncTasks.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
}
