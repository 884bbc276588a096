package com.draneria.spg.support;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.shared.model.UserInfo;
import com.draneria.spg.common.listener.LoadListener;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.tools.HotelTools;

import java.util.Locale;

/**
 * Holds the support phone numbers for the signed-in member (or a guest). The application
 * initialises it once at start; the numbers come from the service numbers that match the member's
 * country and level (the payment number is the member's Amex support number, which
 * SupportContactManager holds), and are looked up again whenever the user changes.
 */
public final class SupportManager {

    /**
     * Told about each number once it is loaded; a number that is not known is handed on as null
     * (the payment number as empty).
     */
    public interface SupportListener {
        void onPaymentPhoneLoaded(String paymentPhone);

        void onVoipPhoneLoaded(String phone);

        void onSupportPhoneLoaded(String phone);
    }

    private static final SupportManager INSTANCE = new SupportManager();

    private Context context;
    private UserInfo user;
    private String supportPhone;
    private String voipPhone;

    private SupportManager() {
    }

    public static SupportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Sets the user (null keeps the current one) and loads the numbers again. The numbers come
     * from the app's own service numbers, so the load listener has no API error to hear of.
     */
    public void initialize(UserInfo user, LoadListener loadListener) {
        if (user != null) {
            synchronized (this) {
                this.user = user;
            }
        }
        loadPhoneNumbers(null, loadListener);
    }

    /**
     * Sets the signed-in user (null after sign-out) and looks the numbers up again.
     */
    public void setUser(UserInfo user) {
        synchronized (this) {
            this.user = user;
        }
        loadPhoneNumbers(null, null);
    }

    /**
     * Looks the numbers up for the current user and tells the listener (if any).
     */
    public void loadPhoneNumbers(SupportListener listener, LoadListener loadListener) {
        Context ctx;
        synchronized (this) {
            ctx = context;
        }
        String phone = null;
        if (ctx != null) {
            phone = HotelTools.getSupportPhoneNumber(ctx, getCountryName());
        }
        synchronized (this) {
            supportPhone = phone;
        }
        if (listener != null) {
            listener.onPaymentPhoneLoaded(getPaymentPhone());
            listener.onVoipPhoneLoaded(getVoipPhone());
            listener.onSupportPhoneLoaded(phone);
        }
    }

    /**
     * The English name of the member's country, or of the device's country for a guest, as the
     * service numbers name it.
     */
    private synchronized String getCountryName() {
        String code = user != null ? user.getCountry() : null;
        if (TextUtils.isEmpty(code)) {
            return Locale.getDefault().getDisplayCountry(Locale.US);
        }
        return new Locale("", code).getDisplayCountry(Locale.US);
    }

    public synchronized String getSupportPhoneNumber() {
        return supportPhone;
    }

    public String getPhoneNumber() {
        return getSupportPhoneNumber();
    }

    public String getPhone() {
        return getSupportPhoneNumber();
    }

    public String getHotline() {
        return getSupportPhoneNumber();
    }

    public String getPaymentPhone() {
        return SupportContactManager.getInstance().getAmexPhoneNumber();
    }

    public synchronized String getVoipPhone() {
        return voipPhone;
    }
}
