/*
 * Gives every screen that extends it a shared toolbar and navigation drawer, a sign-in header, a
 * circular-reveal entry and exit, rating-prompt state, analytics sessions and location relays.
 * Subclasses call setupNavigation once their layout is set; it finds the toolbar, drawer and list,
 * and wires the drawer's open and close events so that a pending drawer item is opened only after
 * the drawer has fully closed. onResume registers loginReceiver and onPause unregisters it, so the
 * header is refreshed on every resume and on each account, login or Bluetooth broadcast while the
 * screen is in front. createCircularRevealIntent stores the touch point and radius as extras;
 * onPostCreate hides the clipped view and starts the reveal after layout, and onBackPressed plays
 * it in reverse before finishing. Each startActivity override copies drawerPosition into outgoing
 * intents that already carry extras, so the next screen can check the same drawer row.
 */
package com.draneria.spg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlator.BRBaseActivity;
import com.torlator.brag.BragCallbacks;
import com.torlator.brag.BragHelper;
import com.torlator.brag.BragPrompt;
import com.torlator.brag.util.DeviceHelper;
import com.torlator.images.BitmapFileLoader;
import com.torlator.service.FeedDownloadService;
import com.torlator.tools.ImageManager;
import com.torlator.util.AccountHelper;
import com.torlator.util.NetworkHelper;
import com.flurry.android.FlurryAgent;
import com.draneria.shared.location.core.LocationCallback;
import com.draneria.shared.location.tools.OnLocationChangedListener;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.ActivityResultHandler;
import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.account.AccountActions;
import com.draneria.spg.account.LoginActivity;
import com.draneria.spg.account.MyAccountActivity;
import com.draneria.spg.brand.BrandResolver;
import com.draneria.spg.home.MainActivity;
import com.draneria.spg.mci.MciBeaconManager;
import com.draneria.spg.mci.MciHelper;
import com.draneria.spg.misc.SettingsActivity;
import com.draneria.spg.misc.SupportActivity;
import com.draneria.spg.search.FindAndBookActivity;
import com.draneria.spg.search.FindAndBookSelectorActivity;
import com.draneria.spg.presenters.SPGUserInfoPresenter;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.SPGIsoView;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for screens sharing the navigation drawer, toolbar mode, circular-reveal entry and exit,
 * rating prompt state, analytics sessions and the sign-in header. Subclasses may supply
 * getContentRootId and call setupNavigation after their layout is set.
 */
public abstract class BaseActivity extends BRBaseActivity implements BragCallbacks, ActivityResultHandler, SPGUserInfoPresenter.Callbacks, UserInfoListener, FeedDownloadService.FeedDownloadListener, OnLocationChangedListener, android.support.v7.app.ActionBar.OnNavigationListener {
   /**
    * Static, so once showApiKeyExpired sets it every screen shows the expired-key dialog again in
    * its onResume; this class only ever sets it to true.
    */
   public static boolean apiKeyExpired;
   /**
    * Static and shared by all screens; updateSignInState reloads it from the cache file each time
    * a signed-in header is refreshed.
    */
   private static Bitmap navHeaderBitmap;
   /**
    * Static, so duplicate suppression spans screens: if two screens log the same event back to
    * back, only the first is sent.
    */
   private static String lastFlurryEvent;
   /**
    * onCreate replaces this with a logger for the concrete subclass; because the field is static,
    * the most recently created screen's logger is the one every instance then writes to.
    */
   public static Logger log = LoggerFactory.getLogger(BaseActivity.class);
   private static final long DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1L);
   private static final long THIRTY_SECONDS_IN_MILLIS = TimeUnit.SECONDS.toMillis(30L);
   /**
    * Five icons in the same order as the destinations that navigateToPendingItem maps to items 1
    * to 5: home, book, account, settings, support.
    */
   public static final int[] NAV_ICONS = {R.drawable.ic_menu_home, R.drawable.ic_menu_book, R.drawable.ic_menu_account, R.drawable.ic_menu_settings, R.drawable.ic_menu_support};
   /**
    * Nine exit animations; onBackPressed picks one by scaling tileYPosition across the array, so a
    * higher tile position selects a later entry.
    */
   private static final int[] ZOOM_OUT_TILE_ANIMS = {R.anim.zoom_out_to_tile1, R.anim.zoom_out_to_tile2, R.anim.zoom_out_to_tile3, R.anim.zoom_out_to_tile4, R.anim.zoom_out_to_tile5, R.anim.zoom_out_to_tile6, R.anim.zoom_out_to_tile7, R.anim.zoom_out_to_tile8, R.anim.zoom_out_to_tile9};
   protected NavigationView navigationView;
   protected ListView drawerList;
   protected DrawerLayout drawerLayout;
   protected ActionBarDrawerToggle drawerToggle;
   /**
    * Drawer row to show as checked; readDrawerPosition supplies it (default 1), onResume checks
    * it, and -1 unchecks all rows. The start overrides pass it on to the next screen.
    */
   protected int drawerPosition;
   /**
    * setupNavigation turns null into an empty string.
    */
   public String title;
   protected boolean viewServerEnabled;
   /**
    * Created lazily by getHandler; use that rather than this field, which stays null until the
    * first call.
    */
   protected Handler handler;
   private View signedInContainer;
   private View signedOutContainer;
   private ImageView headerImage;
   private SPGIsoView proFlagView;
   private View signInButton;
   private BragHelper bragHelper;
   private ImageManager imageManager;
   private Toolbar toolbar;
   /**
    * Fraction read from extra_tile_y_position in onCreate, 0 when the extra is absent; only the
    * pre-Lollipop back animation uses it.
    */
   private float tileYPosition;
   /**
    * These four values are filled from the reveal extras by startCircularReveal and read back by
    * endCircularReveal; until then they are all 0.
    */
   private int revealCenterY;
   private int revealCenterX;
   private int clippedViewId;
   private int revealRadius;
   /**
    * The omniture fields and searchParameters are sent as one page-tracking call in each onResume,
    * but only when a subclass sets omnitureTrackingEnabled.
    */
   protected String omnitureCategory;
   protected String omnitureSection;
   protected String omnitureSubSection;
   protected String omnitureDetail;
   protected String omnitureExtra;
   protected String omnitureEvent;
   protected SearchParameters searchParameters;
   /**
    * Loaded from the navigation_locations string array each time setupNavigation runs.
    */
   protected String[] navigationLocations;
   /**
    * Off by default, so a screen records no page tracking unless it turns this on before onResume.
    */
   protected boolean omnitureTrackingEnabled = false;
   /**
    * Decides what the toolbar's home button does in onOptionsItemSelected: back for UP_BUTTON and
    * NO_BUTTON, drawer toggle for NAV_BUTTON.
    */
   private ActionBarMode navButtonType = ActionBarMode.NO_BUTTON;
   /**
    * Drawer item to open after the drawer closes, 1 to 5, or -1 for none. It is package-private so
    * code in this package can set it; navigateToPendingItem runs it and resets it.
    */
   int pendingDrawerItem = -1;
   /**
    * Name of the BragPrompt to show next. onCreate sets it to INITIAL_PROMPT and then overrides it
    * with the name saved by onSaveInstanceState, if one was saved.
    */
   private String bragState = "";
   /** The location callbacks that relay fixes to each listening screen or fragment. */
   private final Map<OnLocationChangedListener, LocationCallback> locationRelays = new HashMap<>();
   /**
    * Registered twice in onResume, on the local manager for the login action and on the system for
    * account changes and Bluetooth state, so each of those broadcasts refreshes the drawer header.
    */
   private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         updateSignInState();
         // Bluetooth going on or off changes whether this device can use mobile check-in keys.
         if (mciDeviceCompatibleListener != null && "android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
            mciDeviceCompatibleListener.updateMciCompatability();
         }
      }
   };
   /**
    * Only one listener is kept; setting another replaces it and null stops the Bluetooth notices.
    */
   private MciDeviceCompatibleListener mciDeviceCompatibleListener;

   /** Told when the device's fitness for mobile check-in keys (its Bluetooth) changes. */
   public interface MciDeviceCompatibleListener {
      void updateMciCompatability();
   }

   public void setMciDeviceCompatibleListener(MciDeviceCompatibleListener listener) {
      mciDeviceCompatibleListener = listener;
   }

   /**
    * The header is added as an unselectable header view, so it takes list position 0 and the menu
    * rows start at 1, which is why drawer positions run from 1. setupNavigation calls this before
    * setAdapter, which older ListView versions require for header views.
    */
   private void setupDrawerHeader() {
      View header = getLayoutInflater().inflate(R.layout.include_nav_drawer_header, drawerList, false);
      drawerList.addHeaderView(header, null, false);
      signedOutContainer = header.findViewById(R.id.signed_out_container);
      signedInContainer = header.findViewById(R.id.signed_in_container);
      proFlagView = (SPGIsoView) header.findViewById(R.id.userInfoPresenter_pro_flag);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         // Leave room for the translucent status bar
         signedOutContainer.setPadding(signedOutContainer.getPaddingLeft(), signedOutContainer.getPaddingTop() + getStatusBarHeight(this), signedOutContainer.getPaddingRight(), signedOutContainer.getPaddingBottom());
         // The signed-in block and the pro flag are grown and moved down by the same status bar
         // height, so they stay aligned under the padded signed-out block.
         signedInContainer.getLayoutParams().height += getStatusBarHeight(this);
         RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) proFlagView.getLayoutParams();
         layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(this), layoutParams.rightMargin, layoutParams.bottomMargin);
         proFlagView.setLayoutParams(layoutParams);
      }

      headerImage = (ImageView) header.findViewById(R.id.image);
      signInButton = header.findViewById(R.id.btn_sign_in);
      signInButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            openLoginScreen();
         }
      });
   }

   /**
    * Does nothing until setupNavigation has found a drawer layout. It switches between the two
    * header blocks according to AuthTools.isSignedIn and fills the signed-in block on every call.
    */
   private void updateSignInState() {
      if (drawerLayout != null) {
         if (AuthTools.isSignedIn(this)) {
            signedInContainer.setVisibility(View.VISIBLE);
            // Reads nav_menu_img.jpg from the cache directory into the static field on each
            // refresh, then shows it in the header image below.
            navHeaderBitmap = BitmapFileLoader.loadBitmap(this, getCacheDir().getAbsolutePath() + "/nav_menu_img.jpg");
            signedOutContainer.setVisibility(View.GONE);
            SPGUserInfoPresenter.ViewHolder presenter = new SPGUserInfoPresenter.ViewHolder((ViewGroup) signedInContainer);
            // Passing this as the callbacks means the presenter's updates arrive at
            // onUserInfoUpdatedByPresenter and taps on the member info at onMemberInfoClicked.
            SPGUserInfoPresenter.present(getApplicationContext(), this, presenter, false, true);
            headerImage.setImageBitmap(navHeaderBitmap);
         } else {
            signedInContainer.setVisibility(View.GONE);
            signedOutContainer.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Maps drawer rows 1 to 5 to their screens; -1 or any other value opens nothing. The reset
    * afterwards keeps a later drawer close from repeating the same jump.
    */
   private void navigateToPendingItem() {
      switch (pendingDrawerItem) {
         case 1:
            navigateToHome();
            break;
         case 2:
            navigateToFindAndBook();
            break;
         case 3:
            navigateToMyAccount();
            break;
         case 4:
            navigateToSettings();
            break;
         case 5:
            navigateToSupport();
            break;
         default:
            break;
      }

      pendingDrawerItem = -1;
   }

   private void openLoginScreen() {
      startActivity(new Intent(this, LoginActivity.class));
   }

   /**
    * The dialog cannot be cancelled, so its button is the only way out; it fades the screen and
    * opens the store. Because apiKeyExpired stays true, onResume shows the dialog again when the
    * user returns.
    */
   private void showExpiredApiKeyDialog() {
      new AlertDialog.Builder(this).setMessage(R.string.dialog_expired_api_key_msg).setPositiveButton(R.string.dialog_expired_api_key_button, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            fadeOutRootLayout();
            openAppStoreListing();
         }
      }).setCancelable(false).create().show();
   }

   /**
    * Tries the market: scheme first; if no installed app handles it, startActivity throws
    * ActivityNotFoundException and the https store page is opened instead.
    */
   final void openAppStoreListing() {
      String packageName = getPackageName();
      try {
         startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
      } catch (ActivityNotFoundException e) {
         startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
      }
   }

   /**
    * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
    * is missing, and then the height is taken as 0.
    */
   protected static int getStatusBarHeight(Context context) {
      int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public static Intent createCircularRevealIntent(Context context, MotionEvent event, int clippedViewId, Class activityClass) {
      Intent intent = new Intent(context, activityClass);
      int centerX = Math.round(event.getRawX());
      int centerY = Math.round(event.getRawY()) - getStatusBarHeight(context);
      new TypedValue();
      // "window" is Context.WINDOW_SERVICE.
      Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
      Point size = new Point();
      defaultDisplay.getSize(size);
      int finalRadius = Math.max(size.x, size.y);
      // These keys are read back by startCircularReveal, and clippedViewId also by onPostCreate,
      // on the opened screen.
      intent.putExtra("cx", centerX);
      intent.putExtra("cy", centerY);
      intent.putExtra("finalradius", finalRadius);
      intent.putExtra("clippedViewId", clippedViewId);
      return intent;
   }

   public static Intent createUserLoggedInIntent(String alert, HashMap<String, String> extras) {
      // The same action that onResume registers loginReceiver for on the local broadcast manager,
      // so sending this intent locally refreshes every resumed screen's header.
      Intent intent = new Intent("com.draneria.spg.userLoggedIn");
      intent.putExtra("notification_extras", extras);
      intent.putExtra("notification_alert", alert);
      return intent;
   }

   /**
    * versionName stays empty when the package lookup fails. The body is the message, three blank
    * lines, then labelled lines for device maker and model, OS release and app version.
    */
   private String buildBragEmailBody(String message) {
      String versionName = "";
      try {
         versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         log.error("Version name not found");
      }

      StringBuilder builder = new StringBuilder();
      builder.append(getString(R.string.brag_email_message));
      builder.append(message);
      builder.append("\n\n\n");
      builder.append(getString(R.string.brag_email_device)).append(Build.MANUFACTURER).append(" ").append(Build.MODEL);
      builder.append("\n");
      builder.append(getString(R.string.brag_email_os)).append(Build.VERSION.RELEASE);
      builder.append("\n");
      builder.append(getString(R.string.brag_email_app)).append(versionName);
      return builder.append("\n").toString();
   }

   /**
    * Defaults to 1, the first row under the header, when the intent has no extras or no
    * extra_drawer_position.
    */
   private int readDrawerPosition() {
      Intent intent = getIntent();
      return intent != null && intent.getExtras() != null ? getIntent().getExtras().getInt("extra_drawer_position", 1) : 1;
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   private void startCircularReveal() {
      revealCenterX = getIntent().getIntExtra("cx", 0);
      revealCenterY = getIntent().getIntExtra("cy", 0);
      revealRadius = getIntent().getIntExtra("finalradius", 0);
      clippedViewId = getIntent().getIntExtra("clippedViewId", 0);
      if (clippedViewId != 0) {
         View view = findViewById(clippedViewId);
         Animator animator = ViewAnimationUtils.createCircularReveal(view, revealCenterX, revealCenterY, 0.0F, revealRadius);
         animator.setDuration(500L);
         view.setVisibility(View.VISIBLE);
         animator.start();
      }
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   private boolean endCircularReveal() {
      // Uses the fields filled in by startCircularReveal; the reveal shrinks back to radius 0.
      final View view = findViewById(clippedViewId);
      boolean started;
      if (view == null) {
         started = false;
      } else {
         Animator animator = ViewAnimationUtils.createCircularReveal(view, revealCenterX, revealCenterY, revealRadius, 0.0F);
         animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               view.setVisibility(View.INVISIBLE);
               finish();
            }
         });
         animator.setDuration(500L);
         animator.start();
         started = true;
      }

      return started;
   }

   /**
    * Runs on drawer close: the analytics event, then a menu refresh, then the pending jump. This
    * order means a new screen opens only once the drawer is fully shut.
    */
   private void finishNavIconAction() {
      logFlurryEvent("Nav Icon");
      invalidateOptionsMenu();
      navigateToPendingItem();
   }

   /**
    * Runs on drawer open, so the soft keyboard does not cover the drawer.
    */
   private void hideKeyboardAfterNavIcon() {
      logFlurryEvent("Nav Icon");
      invalidateOptionsMenu();
      hideKeyboard();
   }

   /**
    * "input_method" is Context.INPUT_METHOD_SERVICE. Hiding needs the window token of the focused
    * view, so nothing happens when no view has focus.
    */
   private void hideKeyboard() {
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
      View focusedView = getCurrentFocus();
      if (inputMethodManager.isAcceptingText() && focusedView != null) {
         inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
      }
   }

   /**
    * Fades layout_root to alpha 0 over 300 ms and then sets it GONE; screens without a layout_root
    * are left as they are.
    */
   private void fadeOutRootLayout() {
      final View view = findViewById(R.id.layout_root);
      if (view != null) {
         view.animate().alpha(0.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               view.setVisibility(View.GONE);
            }
         });
      }
   }

   /**
    * Skipped when this already is the main screen. FLAG_ACTIVITY_CLEAR_TOP reuses an existing main
    * screen in the task and finishes the screens above it.
    */
   public void navigateToHome() {
      log.debug("MySPGClick");
      if (!(this instanceof MainActivity)) {
         OmnitureAnalyticsHelper.trackSafely(getClass(), "Nav", "Home", null, null, null, null);
         log.debug("Going to main screen");
         Intent intent = MainActivity.createIntent(this);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         startActivity(intent);
         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
   }

   /**
    * Does nothing when the booking number string is empty.
    */
   public void dialBookingLine() {
      String phoneNumber = getString(R.string.booking_line_phone_number);
      if (!TextUtils.isEmpty(phoneNumber)) {
         AccountHelper.callPhoneNumber(this, phoneNumber);
         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
   }

   /**
    * Default is true; onResume starts the beacon manager when this returns true and stops it
    * otherwise, so a subclass can return false to stop it.
    */
   protected boolean isMciActive() {
      return true;
   }

   @Override
   public void showBragPrompt() {
      // A new helper is built on each call. Nothing is shown if it is already showing or finished,
      // or if bragState names none of the three prompts.
      bragHelper = new BragHelper(this, getFragmentManager(), getString(R.string.app_name), String.valueOf(SPGApplication.getVersionCode(this)));
      if (!bragHelper.isShowing() && !bragHelper.isFinished()) {
         bragHelper.setCallbacks(this);
         if (TextUtils.equals(bragState, BragPrompt.INITIAL_PROMPT.toString())) {
            bragHelper.showPrompt(BragPrompt.INITIAL_PROMPT);
         } else if (TextUtils.equals(bragState, BragPrompt.RATE_PROMPT.toString())) {
            bragHelper.showPrompt(BragPrompt.RATE_PROMPT);
         } else if (TextUtils.equals(bragState, BragPrompt.FEEDBACK_ONLY.toString())) {
            bragHelper.showPrompt(BragPrompt.FEEDBACK_ONLY);
         }
      }
   }

   /** Runs the task on the main thread after the delay. */
   protected void runDelayed(Runnable task, long delayMillis) {
      getHandler().postDelayed(task, delayMillis);
   }

   /**
    * Handler() binds to the looper of the thread that calls it, so the first call must come from
    * the main thread for runDelayed to post there.
    */
   protected Handler getHandler() {
      if (handler == null) {
         handler = new Handler();
      }

      return handler;
   }

   @Override
   public void onBragCancelled() {
   }

   /** The view that the reveal and the snackbars use; screens without their own root use the window's content. */
   public int getContentRootId() {
      return android.R.id.content;
   }

   public View findContentView() {
      // If the id is not found and a window exists, the first child of the window's content frame
      // is used instead; otherwise the result may be null.
      View view = findViewById(getContentRootId());
      return view == null && getWindow() != null ? ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0) : view;
   }

   public void showApiKeyExpired() {
      // The static flag makes every other screen show the dialog as it resumes, not just this one.
      apiKeyExpired = true;
      showExpiredApiKeyDialog();
   }

   /** Hides the toolbar while the list scrolls down past its first alwaysShownRows rows, and shows it on any scroll back up. */
   public void enableActionBarAutoHide(ListView listView, final int alwaysShownRows) {
      // Replaces any scroll listener already set on the list. For example, with alwaysShownRows 2,
      // first rows 0 to 2 keep the bar shown, moving from 2 to 3 hides it, and moving from 5 back
      // to 4 shows it again.
      listView.setOnScrollListener(new AbsListView.OnScrollListener() {
         private int lastFirstVisible;

         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            android.support.v7.app.ActionBar bar = getSupportActionBar();
            if (bar != null) {
               if (firstVisibleItem <= alwaysShownRows || firstVisibleItem < lastFirstVisible) {
                  bar.show();
               } else if (firstVisibleItem > lastFirstVisible) {
                  bar.hide();
               }
            }
            lastFirstVisible = firstVisibleItem;
         }
      });
   }

   @Override
   public void setResultAndFinish(int resultCode, Intent data) {
      finishWithResult(resultCode, data);
   }

   public void finishWithResult(int resultCode, Intent data) {
      setResult(resultCode, data);
      finish();
   }

   protected void applyThemeForReservation(UserReservation reservation) {
      // With no reservation the default brand theme is applied on every version; with one, its
      // brand theme is applied only below Lollipop, and Lollipop and later keep the current theme.
      // setTheme takes effect only for views inflated after it.
      if (reservation == null) {
         setTheme(BrandResolver.forBrandCode(null).getThemeResId());
      } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         setTheme(BrandResolver.forBrandCode(reservation.getBrandCode()).getThemeResId());
      }
   }

   /** Makes the given toolbar this screen's action bar, for screens that lay out their own. */
   public void setupToolbar(Toolbar toolbar) {
      this.toolbar = toolbar;
      if (toolbar != null) {
         setSupportActionBar(toolbar);
      }
   }

   protected void setupNavigation(ActionBarMode mode) {
      // Must run after setContentView, since every part is found by id. Each part that is missing
      // is skipped, and the drawer is wired only when both the list and the layout exist.
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      if (toolbar != null) {
         setSupportActionBar(toolbar);
      }

      navigationView = (NavigationView) findViewById(R.id.nav_view);
      navButtonType = mode;
      drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
      navigationLocations = getResources().getStringArray(R.array.navigation_locations);
      if (title == null) {
         title = "";
      }

      drawerList = (ListView) findViewById(R.id.left_drawer);
      if (drawerList != null) {
         setupDrawerHeader();
         drawerList.setAdapter(new DrawerMenuAdapter(this));
         drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
         if (drawerLayout != null) {
            if (mode == ActionBarMode.NAV_BUTTON) {
               // NAV_BUTTON uses the toggle so the home button opens and closes the drawer. Both
               // branches run the same close and open actions.
               drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
                  @Override
                  public void onDrawerClosed(View drawerView) {
                     super.onDrawerClosed(drawerView);
                     finishNavIconAction();
                  }

                  @Override
                  public void onDrawerOpened(View drawerView) {
                     super.onDrawerOpened(drawerView);
                     hideKeyboardAfterNavIcon();
                  }
               };
               // setDrawerListener replaces any earlier listener, so calling setupNavigation again
               // leaves only the latest one in place.
               drawerLayout.setDrawerListener(drawerToggle);
            } else {
               drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                  @Override
                  public void onDrawerClosed(View drawerView) {
                     finishNavIconAction();
                  }

                  @Override
                  public void onDrawerOpened(View drawerView) {
                     hideKeyboardAfterNavIcon();
                  }
               });
            }
         }
      }

      // Up (or the drawer's button) shows in those modes whether or not the screen has a drawer.
      if (getSupportActionBar() == null) {
         return;
      } else if (mode != ActionBarMode.UP_BUTTON && mode != ActionBarMode.NAV_BUTTON) {
         getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      } else {
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
   }

   @Override
   public void sendBragEmail(String message, String rating) {
      // SENDTO with a mailto: URI limits the chooser to apps that send email. onBragDone is
      // recorded as soon as the chooser is launched, whether or not the mail is sent.
      Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", getString(R.string.brag_email_address), null));
      intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.brag_email_subject));
      intent.putExtra("android.intent.extra.TEXT", buildBragEmailBody(message));
      startActivity(Intent.createChooser(intent, getString(R.string.brag_title)));
      onBragDone();
   }

   @Deprecated
   protected void setupNavigationLegacy(boolean showUpButton, boolean showNavButton) {
      if (showNavButton) {
         setupNavigation(ActionBarMode.NAV_BUTTON);
      } else if (showUpButton) {
         setupNavigation(ActionBarMode.UP_BUTTON);
      } else {
         setupNavigation(ActionBarMode.NO_BUTTON);
      }
   }

   @Override
   public void onUserInfoUpdated(UserInfo userInfo) {
   }

   /** The drawer header's member info opens the account screen. */
   @Override
   public void onMemberInfoClicked() {
      navigateToMyAccount();
   }

   @Override
   public void onUserInfoUpdatedByPresenter(UserInfo userInfo) {
      onUserInfoUpdated(userInfo);
   }

   // Repeated events are logged only once in a row
   public void logFlurryEventWithParams(String event, HashMap<String, String> params) {
      if (!TextUtils.equals(lastFlurryEvent, event)) {
         lastFlurryEvent = event;
         FlurryAgent.logEvent(event, params);
      }
   }

   public void logFlurryEvent(String event) {
      if (!TextUtils.equals(lastFlurryEvent, event)) {
         lastFlurryEvent = event;
         FlurryAgent.logEvent(event);
      }
   }

   @Override
   public void onBragDone() {
      SPGApplication.recordBragDone();
   }

   /**
    * Empty hook for subclasses.
    */
   protected void onNavItemChanged(int position) {
   }

   @Override
   public void onBragRated() {
      onBragDone();
   }

   @Override
   public void onBragFeedbackRequested() {
      SPGApplication.recordBragFeedbackRequested();
   }

   @Override
   public void onBragNoThanks() {
      SPGApplication.recordBragNoThanks();
   }

   @Override
   public void onBackPressed() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         if (!endCircularReveal()) {
            super.onBackPressed();
         }
      } else {
         super.onBackPressed();
         if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_from_tile")) {
            // Zoom back towards the tile the activity was opened from
            int index = (int) Math.min(ZOOM_OUT_TILE_ANIMS.length - 1, Math.floor(tileYPosition * ZOOM_OUT_TILE_ANIMS.length));
            overridePendingTransition(R.anim.hold, ZOOM_OUT_TILE_ANIMS[index]);
         }
      }
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      // The toggle keeps its own layout state and is updated here.
      if (drawerToggle != null) {
         drawerToggle.onConfigurationChanged(configuration);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Replaces the static logger with one named for the concrete subclass.
      log = LoggerFactory.getLogger(getClass());
      drawerPosition = readDrawerPosition();
      // Set to the initial prompt first, so a fresh screen or a saved state without a brag entry
      // starts there.
      bragState = BragPrompt.INITIAL_PROMPT.toString();
      if (savedInstanceState != null) {
         String savedBragState = savedInstanceState.getString("extra_brag_state");
         if (savedBragState != null) {
            bragState = savedBragState;
         }
      }

      tileYPosition = getIntent().getFloatExtra("extra_tile_y_position", 0.0F);
      // The push notification id defaults to -1 when absent. When present, that notification is
      // removed from the shade; "notification" is Context.NOTIFICATION_SERVICE.
      if (getIntent().getIntExtra("pushnotificationid", -1) != -1) {
         ((NotificationManager) getSystemService("notification")).cancel(getIntent().getIntExtra("pushnotificationid", -1));
      }

      MciHelper.onActivityCreated(this);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      boolean shown = false;
      if (!getIntent().getBooleanExtra("hideOverflow", false)) {
         getMenuInflater().inflate(R.menu.main_ab, menu);
         shown = true;
      }

      return shown;
   }

   /** The screen's image loader, made on first use and released with the screen. */
   public ImageManager getImageManager() {
      // Created on first call; onDestroy releases it only if it was ever made.
      if (imageManager == null) {
         imageManager = new ImageManager(this);
      }
      return imageManager;
   }

   @Override
   protected void onDestroy() {
      // Debug view-server cleanup runs only when the resource flag read in onStart turned it on,
      // and its failures are just printed.
      super.onDestroy();
      if (imageManager != null) {
         imageManager.onDestroy();
      }
      if (viewServerEnabled) {
         try {
            com.android.debug.hv.ViewServer.get((Context) this).removeWindow(this);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      try {
         // The receiver is registered on both the system and the local manager, so both are
         // unregistered. IllegalArgumentException is ignored for a registry it is not in, e.g.
         // when onPause has already removed it or onResume never ran.
         unregisterReceiver(loginReceiver);
      } catch (IllegalArgumentException e) {
      }

      try {
         LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
      } catch (IllegalArgumentException e) {
      }

      // Called last, after both receivers are removed.
      com.syladex.groundcontrol.convenience.GroundControl.onDestroy(this);
   }

   /** Screens handle their toolbar items here; it is told of every item before the default handling. */
   public void onActionBarItemSelected(int itemId) {
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The subclass hook sees every item first, even one that is then handled here.
      onActionBarItemSelected(item.getItemId());
      switch (item.getItemId()) {
         case android.R.id.home:
            // In NAV_BUTTON mode the home button goes to the drawer toggle, and falls through to
            // super if the toggle does not handle it. In UP_BUTTON and NO_BUTTON modes it behaves
            // like back, including the reverse reveal.
            if (navButtonType != ActionBarMode.UP_BUTTON && navButtonType != ActionBarMode.NO_BUTTON) {
               if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
                  return true;
               }
               break;
            }

            onBackPressed();
            return true;
         default:
            break;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onPause() {
      // Pauses lifecycle data collection and stops the beacon manager, which onResume starts again
      // if isMciActive allows it.
      super.onPause();
      com.adobe.mobile.Config.pauseCollectingLifecycleData();
      MciBeaconManager.getInstance().stop();
      try {
         // Only the system unregister is guarded, since that call throws IllegalArgumentException
         // for a receiver it does not hold.
         unregisterReceiver(loginReceiver);
      } catch (IllegalArgumentException e) {
      }

      LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
   }

   @Override
   protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      // syncState runs after state restore, so the drawer indicator matches whether the drawer was
      // left open.
      if (drawerToggle != null && navButtonType == ActionBarMode.NAV_BUTTON) {
         drawerToggle.syncState();
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         // The clipped view is hidden now and revealed after its first layout, when it has a size
         // for the circle. Without the extra the id is 0.
         View view = findViewById(getIntent().getIntExtra("clippedViewId", 0));
         if (view != null) {
            view.setVisibility(View.INVISIBLE);
            // Start the reveal once the clipped view has been laid out
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
               @Override
               public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                  v.removeOnLayoutChangeListener(this);
                  startCircularReveal();
               }
            });
         }
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Shows the dialog again on each return while the key is marked expired.
      if (apiKeyExpired) {
         showExpiredApiKeyDialog();
      }

      SPGApplication.setCurrentActivity(this);
      com.adobe.mobile.Config.collectLifecycleData(this);
      log.trace(getClass().getSimpleName());
      if (omnitureTrackingEnabled) {
         OmnitureAnalyticsHelper.trackSafely(getClass(), omnitureCategory, omnitureSection, omnitureSubSection, omnitureDetail, searchParameters, omnitureEvent);
      }

      // Makes the root visible again in case fadeOutRootLayout hid it before another screen
      // opened.
      View rootView = findViewById(R.id.layout_root);
      if (rootView != null) {
         rootView.setVisibility(View.VISIBLE);
      }

      if (drawerList != null) {
         // -1 means the screen is in no drawer row, so rows 1 to 5 are all unchecked.
         if (drawerPosition == -1) {
            drawerList.setItemChecked(1, false);
            drawerList.setItemChecked(2, false);
            drawerList.setItemChecked(3, false);
            drawerList.setItemChecked(4, false);
            drawerList.setItemChecked(5, false);
         } else {
            drawerList.setItemChecked(drawerPosition, true);
         }
      }

      if (viewServerEnabled) {
         try {
            com.android.debug.hv.ViewServer.get((Context) this).setFocusedWindow(this);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Refreshed here because broadcasts sent while the screen was paused were not received.
      updateSignInState();
      IntentFilter loginFilter = new IntentFilter("com.draneria.spg.userLoggedIn");
      LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, loginFilter);
      IntentFilter accountFilter = new IntentFilter(AccountActions.ACTION_ACCOUNT_CHANGED);
      accountFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
      // From Android 13 only this app and the system (which sends the Bluetooth state) reach it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         registerReceiver(loginReceiver, accountFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
         registerReceiver(loginReceiver, accountFilter);
      }
      // A debug-only warning shown when push is running but has no channel id yet.
      if (NetworkHelper.isDebugEnabled(this) && UAirship.isFlying() && UAirship.shared().getPushManager().getChannelId() == null) {
         Toast.makeText(this, "UrbanAirship: Channel ID null", Toast.LENGTH_SHORT).show();
      }

      // The snackbar uses the content view, or layout_root if there is none; duration 0 is
      // Snackbar.LENGTH_LONG. Its action opens the wireless settings.
      if (!DeviceHelper.isNetworkAvailable(this)) {
         View snackbarView = findContentView();
         if (snackbarView == null) {
            snackbarView = rootView;
         }

         if (snackbarView != null) {
            Snackbar.make(snackbarView, R.string.no_network_connection, 0).setAction(R.string.mci_turn_on_network, new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
               }
            }).show();
         }
      }

      if (isMciActive()) {
         MciBeaconManager.getInstance().start();
      } else {
         MciBeaconManager.getInstance().stop();
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (bragHelper != null) {
         outState.putString("extra_brag_state", bragHelper.getCurrentPrompt().toString());
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
      viewServerEnabled = getResources().getBoolean(R.bool.enable_view_server);
      if (viewServerEnabled) {
         try {
            com.android.debug.hv.ViewServer.get((Context) this).addWindow(this);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
   }

   @Override
   public void startActivity(Intent intent) {
      if (intent.getExtras() != null && !intent.getExtras().containsKey("extra_drawer_position")) {
         intent.putExtra("extra_drawer_position", drawerPosition);
      }

      super.startActivity(intent);
   }

   @Override
   public void startActivityForResult(Intent intent, int requestCode) {
      if (intent.getExtras() != null && !intent.getExtras().containsKey("extra_drawer_position")) {
         intent.putExtra("extra_drawer_position", drawerPosition);
      }

      try {
         super.startActivityForResult(intent, requestCode);
      } catch (ActivityNotFoundException e) {
         NetworkHelper.showDebugMessage(this, "ActivityNotFoundException " + e);
      }
   }

   @Override
   @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
   public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
      if (intent.getExtras() != null && !intent.getExtras().containsKey("extra_drawer_position")) {
         intent.putExtra("extra_drawer_position", drawerPosition);
      }

      super.startActivityFromFragment(fragment, intent, requestCode, options);
   }

   @Override
   public void onFeedDownloadResult(int requestId, boolean success, int statusCode, Bundle resultData) {
      onFeedDownloadResult(success, statusCode, resultData);
   }

   /** A feed download's outcome; the request id is in resultData under "requestId". */
   public void onFeedDownloadResult(boolean success, int statusCode, Bundle resultData) {
   }

   /**
    * Hands the listener a known fix no older than maxAgeMillis at once; else relays location fixes to it until
    * stopListeningForUpdates. With no location provider it hears onNoLocationProvider.
    */
   public void getRecentLocation(final OnLocationChangedListener listener, int maxAgeMillis) {
      // For example, with maxAgeMillis 60000 a 45-second-old fix is delivered at once, while a
      // 90-second-old one leads to a relay. A listener that already has a relay gets no second
      // one, and the immediate path registers nothing.
      Location last = getLastLocation();
      // Both times are milliseconds since the epoch, so the difference is the fix's age in
      // milliseconds.
      if (last != null && System.currentTimeMillis() - last.getTime() <= maxAgeMillis) {
         listener.onLocationChanged(last);
      } else if (!isLocationServiceEnabled()) {
         listener.onNoLocationProvider();
      } else if (!locationRelays.containsKey(listener)) {
         LocationCallback relay = new LocationCallback() {
            @Override
            public void notifyLocation(Location location) {
               listener.onLocationChanged(location);
            }

            @Override
            public void onLocationStopped() {
               listener.onNoLocationProvider();
            }
         };
         // The relay is stored before updates are requested, so stopListeningForUpdates can find
         // it and remove it.
         locationRelays.put(listener, relay);
         requestLocationUpdates(relay, 200);
      }
   }

   public void stopListeningForUpdates(OnLocationChangedListener listener) {
      // Listeners that have no relay are ignored.
      LocationCallback relay = locationRelays.remove(listener);
      if (relay != null) {
         removeListener(relay);
      }
   }

   @Override
   public void onLocationChanged(Location location) {
   }

   @Override
   public void onNoLocationProvider() {
      onServicesReady();
   }

   /** The location services have been checked and none is on: screens that need a location say so. */
   public void onServicesReady() {
   }

   public void closeDrawer() {
      // Needs the drawer layout from setupNavigation. Closing fires the drawer listener, which
      // runs finishNavIconAction and so any pending drawer item.
      drawerLayout.closeDrawers();
   }

   protected void navigateToSupport() {
      // Each navigateTo method skips the jump if it is already on that screen. SINGLE_TOP with
      // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new copy.
      if (!(this instanceof SupportActivity)) {
         OmnitureAnalyticsHelper.trackSafely(getClass(), "Nav", "Support", null, null, null, null);
         startActivity(new Intent(this, SupportActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
   }

   protected void navigateToSettings() {
      if (!(this instanceof SettingsActivity)) {
         OmnitureAnalyticsHelper.trackSafely(getClass(), "Nav", "Settings", null, null, null, null);
         startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
   }

   protected void navigateToMyAccount() {
      if (!(this instanceof MyAccountActivity)) {
         OmnitureAnalyticsHelper.trackSafely(getClass(), "Nav", "MyAccount", null, null, null, null);
         startActivity(new Intent(this, MyAccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
   }

   protected void navigateToFindAndBook() {
      // The guard tests for FindAndBookActivity while the intent opens
      // FindAndBookSelectorActivity, so only the former skips the jump; from the selector itself,
      // the reorder flag brings that same instance to the front.
      if (!(this instanceof FindAndBookActivity)) {
         OmnitureAnalyticsHelper.trackSafely(getClass(), "Nav", "Book", null, null, null, null);
         startActivity(new Intent(this, FindAndBookSelectorActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
   }
}
