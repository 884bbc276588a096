/*
 * Collects static helpers that the rest of the app calls directly: runtime SDK-level checks,
 * soft-keyboard control, accessibility and locale queries, display measurements, boolean flags
 * kept in two private SharedPreferences files, push-token registration, job scheduling and
 * system-settings intents. The helpers keep no state of their own between calls. The only state
 * they share is the preference files, so a getter and setter pair sees the same value only when
 * both use the same file name and key. Several helpers return a neutral value (false, 0, null or a
 * zeroed array) for a null Context, but not all of them check it. The push and locale helpers that
 * take no Context rely on MainApplication.getInstance() returning the running application.
 */
package com.pelridor.mrt.core.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.adobe.mobile.Config;
import com.draneria.spg.R;
import com.push.registration.client.RemoteRequest;
import com.push.registration.client.RequestConfig;
import com.push.registration.client.RequestException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.interceptor.RequestHeaders;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.pushnotifications.adobe.AdobeRequest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * General utils.
 */
public class AppUtils {

    /**
     * Log tag used by every Log2 call here; it is the simple class name, AppUtils.
     */
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Maps each 4-bit value from 0 to 15 to its lowercase hex character; computeMd5Hex indexes it
     * twice per digest byte.
     */
    private static char[] HEX_DIGITS =
            "0123456789abcdef".toCharArray();

    /** True on a tablet layout: read from the isTablet resource, so it follows the configuration. */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Each isAtLeast check compares the running device's SDK_INT with a platform version code, so
     * it reflects the device and not the target or compile SDK.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True only in the fully mounted read-write state; a read-only mount reports a different state
     * string and gives false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Hides the keyboard for the given view and context.
     */
    public static void hideKeyboard(View view, Context context) {
        // Null arguments make this a no-op, so callers may pass views that are not yet bound.
        if (view == null || context == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // hideSoftInputFromWindow works through the view's window token, so the view must be
        // attached to a window; the isActive check skips the call when the input method reports
        // nothing active.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Show keyboard for the given view and context
     */
    public static void showKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, for example by
            // hideKeyboard, instead of closing when focus moves.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Flips the soft keyboard between shown and hidden for the input method as a whole; the view
     * is only checked for null and not otherwise used.
     */
    public static void toggleKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }

    /**
     * Walks the view tree depth-first from the given view and puts a touch listener on every view
     * that is not an EditText, so touching anywhere outside a text field closes the keyboard. Call
     * it after the layout is inflated: views added later get no listener, and the new listener
     * replaces any touch listener already set on those views.
     */
    public static void setupKeyboardDismissOnTouch(View view, final Context context) {
        // Set hide keyboard when view is touched, but not EditText touch -
        // that will cause keyboard to be displayed instead.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v, context);
                    // Returning false leaves the event unconsumed, so clicks, scrolling and other
                    // handling on the touched view still happen.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Nested containers are reached by the recursive call, so the whole subtree is
            // covered, not just direct children.
            for (int childPos = 0; childPos < ((ViewGroup) view).getChildCount(); childPos++) {
                View innerView = ((ViewGroup) view).getChildAt(childPos);
                setupKeyboardDismissOnTouch(innerView, context);
            }
        }
    }

    /**
     * Country of the JVM default locale, for example "US" for en_US; an empty string when the
     * default locale has no country.
     */
    public static String getDeviceCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Check if an accessibility service is enabled
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // Unlike isTouchExplorationEnabled, this method does not check context for null, so
        // callers must pass a non-null one.
        AccessibilityManager manager = (AccessibilityManager)
                context.getSystemService(Activity.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return false;
        } else {
            return manager.isEnabled();
        }
    }

    /**
     * Check if touch exploration is enabled.
     */
    public static boolean isTouchExplorationEnabled(Context context) {
        // A null context or a missing service gives false rather than an exception.
        if (context == null) {
            return false;
        } else {
            AccessibilityManager manager = (AccessibilityManager)
                    context.getSystemService(Activity.ACCESSIBILITY_SERVICE);
            if (manager == null) {
                return false;
            } else {
                return manager.isTouchExplorationEnabled();
            }
        }

    }

    /**
     * Returns the raw system service, which may be null; callers must check it before use.
     */
    public static AccessibilityManager getAccessibilityManager(Context context) {
        return ((AccessibilityManager)
                context.getSystemService(Activity.ACCESSIBILITY_SERVICE));
    }

    /**
     * A null context gives 0, which callers cannot tell apart from a 0 dp input.
     */
    public static double dpToPixels(double dp, Context context) {
        if (context == null) {
            return 0;
        }

        // This converts the dp units to pixels according to screen density.
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 16 dp at a density of 2.0 gives 32.0 px; the result is not rounded.
        return dp * scale;
    }

    /**
     * Reads a raw resource to string.
     */
    public static String readRawResourceAsString(Context context, int resourceId) {
        // Returns null when the context is null, when the resource id does not exist, or when
        // reading fails.
        String result = null;
        try {
            if (context != null) {
                InputStream is = context.getResources().openRawResource(resourceId);
                result = readStreamToString(is);
            }
        } catch (Resources.NotFoundException e) {
            Log2.error(TAG, "Exception reading resource file. Not found.", e);
        }

        return result;
    }

    /**
     * Reads into a buffer sized by available() and decodes it as UTF-8. The stream is closed in
     * the finally block whether or not the read failed, and an IOException gives null.
     */
    private static String readStreamToString(InputStream in) {
        String result = null;
        try {
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log2.error(TAG, "Exception reading asset file.", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log2.error(TAG, "Exception closing InputStream after reading asset file.", e);
                }
            }
        }

        return result;
    }

    /**
     * Loads a json raw resource file and returns a model object of the given type
     *
     * @param context  the Context
     * @param resourceId the raw resource id
     * @param clazz the model type
     * @return A model object representing the json in the raw file
     */
    public static <T> T loadJsonResource(Context context, int resourceId, Class<T> clazz) {
        // A missing resource yields a null json string, which goes straight to BaseModel.fromJson;
        // that method's handling of null decides the result.
        String json = readRawResourceAsString(context, resourceId);
        return BaseModel.fromJson(json, clazz);
    }

    public static Spanned fromHtml(String html) {

        // Null or empty input gives null rather than an empty Spanned, so callers that set text
        // from it must handle null.
        if (StringUtils.isEmpty(html)) {
            return null;
        }

        // On API 24+, FROM_HTML_MODE_LEGACY keeps the blank-line separation of block elements that
        // the single-argument call gives on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Removes the fragment under the tag only if it is a DialogFragment; a null manager, no
     * fragment, or a fragment of another type leaves everything untouched.
     */
    public static void dismissDialogFragment(FragmentManager manager, String tag) {
        if (manager != null) {
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                FragmentTransaction removeTransaction = manager.beginTransaction();
                removeTransaction.remove(dialogFragment);
                // commitAllowingStateLoss lets the removal run even after the host has saved its
                // instance state, where a plain commit would throw; the removal can then be undone
                // if that saved state is restored.
                removeTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Writes first_run synchronously with commit. There is no null check, so context must be
     * non-null; read the flag back with getPrefBoolean(context, "first_run").
     */
    public static void setFirstRun(Context context, boolean isFirstRun) {
        context.getSharedPreferences("MarriottStatePrefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("first_run", isFirstRun)
                .commit();
    }

    /**
     * Reads any boolean from the same state file that the setters here write, defaulting to false
     * for a missing key or a null context.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        if (context != null) {
            return context.getSharedPreferences("MarriottStatePrefs", Context.MODE_PRIVATE)
                    .getBoolean(key, false);
        } else {
            return false;
        }
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        if ( context != null) {
            context.getSharedPreferences("MarriottStatePrefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, value)
                    .commit();
        }
    }

    /**
     * Uses the same file and key as setNotificationFlag; the result is false until that method has
     * written the key.
     */
    public static boolean getNotificationFlag(Context context) {
        if (context != null) {
            return context.getSharedPreferences("MarriottStatePrefs", Context.MODE_PRIVATE)
                    .getBoolean("notification_flag", false);
        } else {
            return false;
        }
    }

    public static void setNotificationFlag(Context context, boolean isEnable) {
        if (context != null) {
            context.getSharedPreferences("MarriottStatePrefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("notification_flag", isEnable)
                    .commit();
        }
    }

    /**
     * Reads the secure LOCATION_MODE setting, and any mode other than off counts as enabled. If
     * the setting is absent, the exception is logged and false is returned.
     */
    public static boolean isLocationEnabled(final Context context) {
        boolean isLocationEnabled = false;
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            isLocationEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            Log2.debug(TAG, e.getMessage());
        }
        return isLocationEnabled;
    }

    /**
     * Returns the GMT TimeZone.
     *
     * @return the GMT TimeZone.
     */
    public static TimeZone getGmtTimeZone() {
        // Built from the id "GMT", which TimeZone resolves to a zero offset with no daylight
        // saving.
        return TimeZone.getTimeZone("GMT");
    }

    /**
     * 0 for a null context, otherwise the targetSdkVersion declared by the app that owns the
     * context.
     */
    public static int getTargetSdkVersion(Context context) {
        return context == null ? 0 : context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Logs the active network and the result at info level on every call; a null context, a
     * missing connectivity service or no active network each give false.
     */
    public static boolean isNetworkConnected(final Context context) {
        boolean isConnected = false;
        NetworkInfo activeNetwork = null;
        if (context != null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    Log2.info(TAG, "activeNetwork is null");
                } else {
                    Log2.info(TAG, activeNetwork.toString());
                }
                // A network that is still connecting counts as connected, so true does not
                // guarantee that traffic can flow yet.
                isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            }
        }
        Log2.info(TAG, "isConnected:" + isConnected);
        return isConnected;
    }

    /**
     * Opens this app's notification settings screen, choosing the intent by API level; the result
     * comes back to the activity's onActivityResult under activityRequestCode.
     */
    public static void openNotificationSettings(Activity activity, int activityRequestCode) {
        Intent passIntent = new Intent();
        // API 26 and above pass the package through EXTRA_APP_PACKAGE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            passIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            passIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            passIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            passIntent.putExtra("app_package", activity.getPackageName());
            passIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            // Below API 21 this falls back to the app details page, addressed by "package:"
            // followed by the package name.
            passIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            passIntent.addCategory(Intent.CATEGORY_DEFAULT);
            passIntent.setData(Uri.parse("package:" + activity.getPackageName()));

        }
        activity
                .startActivityForResult(passIntent, activityRequestCode);
    }

    /**
     * Registers the current push token with the new opt-in value first, then switches
     * notifications on or off in the provider; pushNotificationProvider must be non-null.
     */
    public static void setPushNotificationEnabled(boolean isEnabled, String userKey, PushNotificationProvider pushNotificationProvider) {
        AppUtils.registerPushToken(userKey, isEnabled);
        if (isEnabled) {
            pushNotificationProvider.enableNotification();
        } else {
            pushNotificationProvider.disableNotification();
        }
    }

    public static void registerPushToken(String userKey, boolean isEnabled) {
        // The Firebase token can be null if none has been issued yet; it is still handed to the
        // Adobe config on the next line.
        String registrationToken = FirebaseInstanceId.getInstance().getToken();

        // save the token to adobe config
        Config.setPushIdentifier(registrationToken);

        // Remote registration happens only when both the user key and the token are non-empty;
        // otherwise the method ends after updating the config.
        if (StringUtils.isNotEmpty(userKey) && StringUtils.isNotEmpty(registrationToken)) {
            // The request carries the opt-in flag, the user key, the token, a fixed app version,
            // the instance id as device id, and a language-country code from getLocaleCode.
            AdobeRequest adobeRequest = new AdobeRequest.AdobeRequestBuilder()
                    .setOptInInd(isEnabled)
                    .setUserKey(userKey)
                    .setRegistrationToken(registrationToken)
                    .setAppVersion("8.4.4")
                    .setDeviceId(getInstanceId())
                    .setAppLang(getLocaleCode(MainApplication.getInstance().getApplicationContext()))
                    .build();

            RemoteRequest remoteRequest = new RemoteRequest(RequestConfig.defaults());
            // Registration is asynchronous. Success is ignored and both failure callbacks only log
            // at debug level, so callers get no signal of the outcome.
            remoteRequest.register(registrationToken, userKey, adobeRequest.getData(), MainApplication.getInstance().getApplicationContext(), new RemoteRequest.RequestCallback() {
                @Override
                public void onSuccess(String s, Object o) {
                }

                @Override
                public void onIoError(final IOException e, Object o) {
                    Log2.debug(TAG, e.getMessage());
                }

                @Override
                public void onError(final RequestException e, Object o) {
                    Log2.debug(TAG, e.getMessage());
                }
            });
        }
    }

    /**
     * Only switches communication notifications in the provider; unlike
     * setPushNotificationEnabled, it does not re-register the push token.
     */
    public static void setCommunicationNotificationEnabled(boolean isEnabled, PushNotificationProvider pushNotificationProvider) {
        if (isEnabled) {
            pushNotificationProvider.enableCommunicationNotification();
        } else {
            pushNotificationProvider.disableCommunicationNotification();
        }
    }

    /**
     * A null context falls back to the JVM default locale. API 24+ returns the first entry of the
     * configuration's locale list, and older versions use the single configuration locale.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getLocale(final Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Used to determine if user has English set as language
     */
    public static boolean isEnglishLocale(Context context) {
        // Compares only the language, so en_GB and en_US both count. It reads the context's
        // configuration locale, while isJapaneseLocale and isChineseLocale read the JVM default
        // locale instead.
        return getLocale(context).getLanguage().equals(Locale.ENGLISH.getLanguage());
    }

    /**
     * Returns the language code of the default locale
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Used to determine if user has Japanese set as language
     */
    public static boolean isJapaneseLocale() {
        // Locale.JAPAN's language is "ja", so this is true for any Japanese-language default
        // locale whatever its country.
        return Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage());
    }

    /**
     * Used to determine if user has Chinese set as language
     */
    public static boolean isChineseLocale() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    /**
     * Used to determine if user has the United States set as country
     */
    public static boolean isUnitedStatesLocale(Context context) {
        // Compares only the country, so es_US counts as United States and en_GB does not.
        return getLocale(context).getCountry().equals(Locale.US.getCountry());
    }

    /**
     * Checks device screen size in pixels.
     */
    public static int[] getScreenSizePixels(Context context) {
        // Index 0 holds the width and index 1 the height; both stay 0 for a null context or a
        // missing window service.
        int[] screenSize = new int[2];

        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return screenSize;
            }
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
        }

        return screenSize;
    }

    /**
     * @return a device name in the format "<manufacturer> <model (internal)>".
     */
    public static String getDeviceModelName() {
        // Manufacturer and model joined by one space, for example "Acme X1" for manufacturer
        // "Acme" and model "X1".
        StringBuilder modelInfoBuilder = new StringBuilder(0);
        modelInfoBuilder.append(Build.MANUFACTURER)
                .append(" ")
                .append(Build.MODEL);
        return modelInfoBuilder.toString();
    }

    public static String getDeviceId(Context context) {
        // Delegates to RequestHeaders.DeviceId so both report the same id; a null context gives
        // null.
        return context == null ? null : RequestHeaders.DeviceId.getDeviceId(context);
    }

    public static String getInstanceId() {
        // Uses the Google Play services InstanceID of the application singleton, so it needs no
        // Context argument.
        InstanceID instanceID = InstanceID.getInstance(MainApplication.getInstance());
        return instanceID.getId();
    }

    public static String getOsVersionString() {
        StringBuilder osVersionString = new StringBuilder(0);
        // Example: release "9" on API 28 gives "9 (API 28)".
        osVersionString.append(Build.VERSION.RELEASE)
                .append(" (API ")
                .append(Build.VERSION.SDK_INT)
                .append(")");
        return osVersionString.toString();
    }

    /**
     * @param context the context use to obtain the display density.
     * @return a string representing the current display's density in dpi.
     */
    public static String getDensityDpiText(Context context) {
        // Gives text such as "440 dpi", identical to getDensityDpiLabel; context must be non-null.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        StringBuilder densityDpiTextBuilder = new StringBuilder(0);
        densityDpiTextBuilder.setLength(0);
        densityDpiTextBuilder.append(displayMetrics.densityDpi).append(" dpi");
        return densityDpiTextBuilder.toString();
    }

    /**
     * @param context the context use to obtain the display density.
     * @return a string representing the current display's density in dpi.
     */
    public static String getDensityDpiLabel(Context context) {
        // Produces the same text as getDensityDpiText.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        StringBuilder densityDpiLabelBuilder = new StringBuilder(0);
        densityDpiLabelBuilder.append(displayMetrics.densityDpi).append(" dpi");
        return densityDpiLabelBuilder.toString();
    }

    /**
     * Checks screen size in dp.
     */
    public static String getScreenSizeDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int displayWidthPixels = displayMetrics.widthPixels;
        final int displayHeightPixels = displayMetrics.heightPixels;
        // Divides pixels by density and rounds to the nearest integer. For example, 1080 x 1920 px
        // at density 2.625 gives 411.43 and 731.43, returned as "411 x 731 dp".
        final int screenWidthDp = Math.round((float) displayWidthPixels / displayMetrics.density);
        final int screenHeightDp = Math.round((float) displayHeightPixels / displayMetrics.density);

        StringBuilder screenSizeDpBuilder = new StringBuilder(0);
        screenSizeDpBuilder.append(screenWidthDp)
                .append(" x ")
                .append(screenHeightDp)
                .append(" dp");
        return screenSizeDpBuilder.toString();
    }

    /**
     * Checks screen size in pixels.
     */
    public static String getScreenSizePx(Context context) {
        // Raw pixel size from the context's resources, for example "1080 x 1920 px".
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int displayWidthPixels = displayMetrics.widthPixels;
        final int displayHeightPixels = displayMetrics.heightPixels;

        StringBuilder screenSizePxBuilder = new StringBuilder(0);
        screenSizePxBuilder.append(displayWidthPixels)
                .append(" x ")
                .append(displayHeightPixels)
                .append(" px");
        return screenSizePxBuilder.toString();
    }

    /**
     * Reads the stream to its end in 4 KB chunks and returns the MD5 digest as 32 lowercase hex
     * characters. Any exception, including one after a partial read, is logged and gives an empty
     * string. The stream is left open for the caller to close.
     */
    public static String computeMd5Hex(InputStream inputStream) {
        String md5Hex = "";
        try {
            byte[] buffer = new byte[4096];
            MessageDigest digester = MessageDigest.getInstance("MD5");
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                digester.update(buffer, 0, n);
            }
            byte[] digest = digester.digest();
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                // Appends the high nibble, then the low nibble. The & 0xf masks off the sign
                // extension from >>, so a negative byte such as 0xA3 (-93) yields 'a' then '3'.
                hex.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
            }
            md5Hex = hex.toString();
        } catch (Exception e) {
            Log2.debug(TAG, e.getMessage());
        }
        return md5Hex;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        boolean isGmsAvailable = false;
        // True only for ConnectionResult.SUCCESS; any other status, such as an update being
        // required, gives false.
        if (context != null && GoogleApiAvailability.getInstance() != null) {
            isGmsAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        }
        return isGmsAvailable;
    }

    public static float dpToPixelsSystem(float dp) {
        // Uses system resources rather than an app context, so it works without a Context; for
        // example, 8 dp at density 3.0 gives 24.0 px.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (dp * scale);
    }

    /**
     * Stores the flag in its own GoogleSmartLockPrefs file, separate from the other state flags.
     */
    public static void setSmartLockEnabled(Context context, boolean isEnable) {
        if (context != null) {
            context.getSharedPreferences("GoogleSmartLockPrefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("google_smartlock_enable_login", isEnable)
                    .commit();
        }
    }

    public static boolean isSmartLockEnabled(Context context) {
        boolean isEnable = false;
        if (context != null) {
            // Defaults to true when the key has never been written, yet a null context gives
            // false.
            isEnable = context.getSharedPreferences("GoogleSmartLockPrefs", Context.MODE_PRIVATE)
                    .getBoolean("google_smartlock_enable_login", true);
        }
        return isEnable;
    }

    public static final boolean isGermanLocale() {
        // Locale.GERMAN and Locale.GERMANY both have the language "de", so this matches any
        // German-language locale of the application.
        final Locale locale = AppUtils.getLocale(MainApplication.getInstance());
        return StringUtils.equalsIgnoreCase(locale.getLanguage(), Locale.GERMAN.getLanguage()) || StringUtils.equalsIgnoreCase(locale.getLanguage(), Locale.GERMANY.getLanguage());
    }

    public static final boolean isChineseRegion() {
        final Locale locale = AppUtils.getLocale(MainApplication.getInstance());
        // All four constants share the language code "zh", so any Chinese-language locale matches,
        // whatever its country or script.
        return StringUtils.equalsIgnoreCase(locale.getLanguage(), Locale.CHINA.getLanguage())
                || StringUtils.equalsIgnoreCase(locale.getLanguage(), Locale.CHINESE.getLanguage())
                || StringUtils.equalsIgnoreCase(locale.getLanguage(), Locale.SIMPLIFIED_CHINESE.getLanguage())
                || StringUtils.equalsIgnoreCase(locale.getLanguage(), Locale.TRADITIONAL_CHINESE.getLanguage());
    }

    public static final boolean isProductionEnvironment() {
        return "spgProd".toLowerCase().endsWith("prod");
    }

    /**
     * Builds a language-country tag from the language alone, mapping each of seven languages to
     * one fixed country: fr_CA gives "fr-FR" and zh_TW gives "zh-CN". Any other language keeps an
     * empty country, so "it" becomes "it-".
     */
    public static String getLocaleCode(Context context) {
        Locale l = getLocale(context);
        String lang = l.getLanguage();
        String country = "";
        switch (lang) {
            case "en":
                country = "US";
                break;
            case "es":
                country = "ES";
                break;
            case "fr":
                country = "FR";
                break;
            case "de":
                country = "DE";
                break;
            case "zh":
                country = "CN";
                break;
            case "ja":
                country = "JP";
                break;
            case "ko":
                country = "KR";
                break;
        }
        return lang + "-" + country;
    }

    public static int getBuildNumber(Context context) {
        // Returns 0 if no build number has been stored; context is not checked for null.
        return context.getSharedPreferences("MarriottStatePrefs", Context.MODE_PRIVATE).getInt("build_number", 0);
    }

    /**
     * Runs the given component as soon as possible. On API 26+ it schedules a JobScheduler job for
     * jobReceiverClass under jobId; below that it starts the supplied intent, or one for
     * jobReceiverClass, as a service. A null context or class does nothing.
     */
    public static void scheduleJob(Context context, Class jobReceiverClass, int jobId, Bundle queueItemBundle, Intent intentServiceTemp) {
        if (context != null && jobReceiverClass != null) {
            if (isAtLeastOreo()) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                //Check to see if job has already been queued/scheduled before queuing
                if (jobScheduler != null) {
                    // If a job with the same id is already pending, it is left in place and this
                    // request, including its extras, is dropped.
                    JobInfo job = jobScheduler.getPendingJob(jobId);
                    if (job == null) {
                        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, jobReceiverClass));
                        // Any network satisfies the constraint, and with no minimum latency plus a
                        // 5 ms override deadline, the system runs the job almost at once even if
                        // no network is up yet.
                        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                        builder.setMinimumLatency(0);
                        if(queueItemBundle!=null){
                            // Transient extras are held only in memory and are read back from the
                            // job's parameters, not from an intent.
                            builder.setTransientExtras(queueItemBundle);
                        }
                        builder.setOverrideDeadline(5L);
                        jobScheduler.schedule(builder.build());
                    }
                }
            } else {
                // A caller-supplied intent is used as it is, so its target may differ from
                // jobReceiverClass.
                if (intentServiceTemp == null) {
                    intentServiceTemp = new Intent(context, jobReceiverClass);
                }
                // Empty bundles are skipped; the extras are merged into the intent and overwrite
                // keys it already has.
                if (queueItemBundle != null && queueItemBundle.size() > 0) {
                    intentServiceTemp.putExtras(queueItemBundle);
                }
                context.startService(intentServiceTemp);
            }
        }
    }

    public static void openUrl(Activity activity, String url){
        // startActivity throws ActivityNotFoundException if no installed app can handle the view
        // intent for this URI.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(viewIntent);
    }
}
