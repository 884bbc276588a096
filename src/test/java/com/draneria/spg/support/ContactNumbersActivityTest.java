package com.draneria.spg.support;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.support.activity.ContactNumbersActivity;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The support pages' contact numbers: a signed-out guest gets the support line of the device's country. */
@RunWith(RobolectricTestRunner.class)
public class ContactNumbersActivityTest {
    private Locale savedLocale;

    @Before
    public void setUp() {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        SupportManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    private static String firstText(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void aGuestSeesTheSupportNumberOfTheirCountryAndTappingItDialsIt() throws Exception {
        ContactNumbersActivity activity = Robolectric.buildActivity(ContactNumbersActivity.class).setup().get();
        View call = activity.findViewById(R.id.btn_phone_support);
        // The signed-in user is looked up in the background; the call button is wired once that ends.
        long deadline = System.currentTimeMillis() + 30000;
        while (!call.hasOnClickListeners() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        TextView number = (TextView) activity.findViewById(R.id.txt_guest_number);
        assertEquals("1-800-555-0100", number.getText().toString());
        assertTrue("the number is not on the screen", number.isShown() && number.getHeight() > 0);
        // The page opens on the guest's description of the line, nothing of another page above it.
        assertEquals(activity.getString(R.string.contact_numbers_signed_out_support),
                firstText(activity.findViewById(R.id.contact_numbers_fragment)));

        tap(call);
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }
}
