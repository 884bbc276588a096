package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The key diagnostics for a guest with no rewards number, on a phone whose secure element holds no
 * key yet: the list shows the lock vendors, Ving among them as not registered.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyDiagnosticMenuFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theLockVendorsShowThatNoKeyIsSetUpYet() throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\"}");

        MobileKeyDiagnosticMenuFragment screen = FeatureTestSupport.show(FeatureTestSupport.host(),
                MobileKeyDiagnosticMenuFragment.newInstance());
        RecyclerView rows = screen.getView().findViewById(R.id.diagnostic_menu_recycler_view);
        // the page's own loader hands it the answers: handing them over here too would hand them twice
        FeatureTestSupport.waitUntil("the vendors", () -> rows.getAdapter().getItemCount() > 0);
        FeatureTestSupport.waitUntil("the rows", () -> rows.getChildCount() > 0);

        String ving = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView title = row.findViewById(R.id.mobile_key_diagnostic_menu_item_title_text_view);
            if (title != null && "Ving".contentEquals(title.getText())) {
                ving = ((TextView) row.findViewById(R.id.mobile_key_diagnostic_menu_item_description_text_view)).getText().toString();
            }
        }
        assertEquals(screen.getString(R.string.mobile_key_diagnostic_not_registered), ving);
    }
}
