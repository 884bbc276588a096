package com.pelridor.mrt.features.book_stay.search_results.list.presenter;

import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarResponse;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarResult;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.HashMap;
import java.util.List;

/**
 * Copies rating statistics from a Bazaar response onto list items in place, from a start index to
 * the end of the list. The result only reports success.
 */
public class BazaarvoiceResponseTask extends Task<Boolean, Object> {

    /**
     * Constructor
     *
     * @param listener   {@link OnTaskCompleted}
     * @param taskParams {@link Object ... }
     */
    public BazaarvoiceResponseTask(OnTaskCompleted listener, Object... taskParams) {
        super(listener, taskParams);
    }

    /**
     *
     *                   [0] BazaarResponse response   Bazaar response.
     *                   [1] List<SearchResultsBaseItem> List of properties
     *                   [2] int      Index from where to parse                   
     * @return False when cancelled or when the params are invalid, otherwise true
     */    
    @Override
    public Boolean performOperation(Object... taskParams) {
        HashMap<String, BazaarResult> mapOfBazaarResults = new HashMap<>();

        BazaarResponse bazaarResponse = (BazaarResponse) taskParams[0];
        List<SearchResultsBaseItem> listOfSearchResults = (List<SearchResultsBaseItem>) taskParams[1];
        int startIndex = (int) taskParams[2];

        // A start index equal to the list size passes this check and updates nothing. A larger one
        // returns false.
        if (bazaarResponse == null || listOfSearchResults ==  null || listOfSearchResults.size() == 0
                || startIndex > listOfSearchResults.size()){
            return false;
        }

        //Add all the received bazaar results to map its key being productId
        for (BazaarResult bazaarResult : bazaarResponse.getResults()){
            // Checked for each result so a cancelled task stops early. No item has been touched
            // yet at this point.
            if(isTaskCancelled()){
                return false;
            }
            // Results without statistics have no product id to key on, so they are skipped. A
            // later result with the same id replaces an earlier one.
            if(bazaarResult.getProductStatistics() != null) {
                 mapOfBazaarResults.put(bazaarResult.getProductStatistics().getProductId(), bazaarResult);
            }
        }

        //Match the bazaar results with the list of properties
        while (startIndex < listOfSearchResults.size()){
            // Cancelling here can leave the items before the current index already updated.
            if(isTaskCancelled()){
                return false;
            }
            SearchResultsBaseItem searchResultsBaseItem = listOfSearchResults.get(startIndex);
            // Item id must match product id exactly, case included. Unmatched items keep their
            // existing statistics.
            BazaarResult bazaarResult = mapOfBazaarResults.get(searchResultsBaseItem.getId());

            if (bazaarResult != null){
                searchResultsBaseItem.setProductStatistics(bazaarResult.getProductStatistics());
            }

            startIndex++;
        }
        return true;
    }
}
