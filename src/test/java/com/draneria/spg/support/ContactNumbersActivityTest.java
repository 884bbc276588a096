package com.draneria.spg.support;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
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
import org.robolectric.annotation.Config;

/** The support pages' contact numbers: a signed-out guest gets the support line of the device's country. */
@RunWith(RobolectricTestRunner.class)
public class ContactNumbersActivityTest {
    private Locale savedLocale;

    @Before
    public void setUp() {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        SupportManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Each test starts signed out, as after the app's sign-out (the member's store outlives a test).
        UserTools.clearUserData(RuntimeEnvironment.getApplication(), null);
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

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aMemberWithAnAmbassadorReadsWhoTheAmbassadorIsAndTheirNumber() throws Exception {
        UserInfo member = new UserInfo();
        member.setMembershipNumber("123456789");
        member.setFirstName("Ann");
        member.setLastName("Lee");
        member.setLevel("P");
        member.setAmbFirst("Maria");
        member.setAmbLast("Gomez");
        member.setAmbPhone("1-800-555-0199");
        UserTools.setMembershipNumber(RuntimeEnvironment.getApplication(), "123456789");
        UserTools.storeUserInfo(RuntimeEnvironment.getApplication(), member);
        ContactNumbersActivity activity = Robolectric.buildActivity(ContactNumbersActivity.class).setup().get();
        View page = activity.getWindow().getDecorView();

        // The ambassador's name reads as a sentence with the words around it, the number below.
        View name = TestScreens.waitFor(page, "Maria Gomez");
        View before = TestScreens.find(page, activity.getString(R.string.contact_numbers_ambassador_prefix));
        View after = TestScreens.find(page, activity.getString(R.string.contact_numbers_ambassador_postfix));
        assertTrue(below(before, name) && below(name, after)
                && below(after, TestScreens.find(page, "1-800-555-0199")));
        assertEquals("Your personal ambassador,", ((TextView) before).getText().toString());
    }

    /** The lower view starts at or below the upper one's bottom, on the screen. */
    private static boolean below(View upper, View lower) {
        int[] top = new int[2];
        int[] bottom = new int[2];
        upper.getLocationOnScreen(top);
        lower.getLocationOnScreen(bottom);
        return upper.getHeight() > 0 && bottom[1] >= top[1] + upper.getHeight();
    }
}
