/*
 * A bottom sheet dialog that offers actions for one property: calling its phone number, copying
 * its address, and opening it in each installed map app. The constructor reads the property
 * details from a Bundle, usually built by newInstance, inflates the layout, makes hiding the sheet
 * dismiss the dialog, and fills an IntentChooserListAdapter with items found through
 * PackageManager queries. The adapter reports clicks back to onIntentChooserItemClick, which
 * dismisses the dialog, runs the chosen action and then forwards the click to the optional caller
 * listener. A global layout listener resizes the grid's span count from the RecyclerView width.
 */
package com.pelridor.mrt.ui.common.intent_chooser;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Custom BottomSheetDialog implementation
 */

public class CustomBottomSheetDialog extends BottomSheetDialog implements ViewTreeObserver.OnGlobalLayoutListener,
                                                                          IntentChooserListAdapter.OnIntentChooserItemClickListener {
    /**
     * Log tag for the message written when no activity handles a map intent.
     */
    private static final String TAG = CustomBottomSheetDialog.class.getSimpleName();

    public static final String EXTRA_PROPERTY_GPS_COORDINATES = "EXTRA_PROPERTY_GPS_COORDINATES";
    public static final String EXTRA_PROPERTY_NAME = "EXTRA_PROPERTY_NAME";
    public static final String EXTRA_PROPERTY_ADDRESS = "EXTRA_PROPERTY_ADDRESS";
    public static final String EXTRA_PROPERTY_PHONE_NUMBER = "EXTRA_PROPERTY_PHONE_NUMBER";
    public static final String EXTRA_IS_COPY_ADDRESS_REQUIRED = "EXTRA_IS_COPY_ADDRESS_REQUIRED";
    /**
     * The constructor reads this key into mIsDirectionEnabled, but newInstance never puts it, so
     * only a Bundle passed straight to the constructor can set it to true.
     */
    public static final String EXTRA_PROPERTY_DIRECTION = "EXTRA_PROPERTY_DIRECTION";


    private String mPropertyName;
    private String mAddress;
    private String mPhoneNumber;
    private LatLng mLatLng;
    /**
     * When true and the chosen map app is Google Maps, GET_DIRECTION goes through
     * ReservationUtils.openGoogleMapsDirections instead of a plain view intent.
     */
    private boolean mIsDirectionEnabled;

    private RecyclerView mIntentChooserRecyclerView;
    private IntentChooserListAdapter mIntentChooserListAdapter;
    /**
     * Optional caller listener; it may be null and is called only after the dialog has run its own
     * action for the click.
     */
    private IntentChooserListAdapter.OnIntentChooserItemClickListener mIntentChooserItemClickListener;

    /**
     * Tags each list item with the action onIntentChooserItemClick runs for it.
     */
    public enum ChooserItemType
    {
        COPY_TO_CLIPBOARD,
        CALL,
        GET_DIRECTION
    }

    /**
     * Packs the arguments under the EXTRA keys so the constructor can read them back; the
     * direction flag is not among them.
     */
    public static CustomBottomSheetDialog newInstance(Context context, LatLng latLng,
                                                      String propertyName, String address,
                                                      String phoneNumber,
                                                      boolean isCopyTextRequired,
                                                      IntentChooserListAdapter.OnIntentChooserItemClickListener itemClickListener)
    {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_PROPERTY_GPS_COORDINATES, latLng);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        args.putString(EXTRA_PROPERTY_ADDRESS, address);
        args.putString(EXTRA_PROPERTY_PHONE_NUMBER, phoneNumber);
        args.putBoolean(EXTRA_IS_COPY_ADDRESS_REQUIRED, isCopyTextRequired);

        return new CustomBottomSheetDialog(context, args, itemClickListener);
    }

    /**
     * A null bundle leaves every property field null and the copy option off, so only map apps
     * that resolve the null-filled map URI get listed.
     */
    public CustomBottomSheetDialog(Context context, Bundle bundle, IntentChooserListAdapter.OnIntentChooserItemClickListener itemClickListener)
    {
        super(context, R.style.MRTDialog_IntentChooser);

        boolean isCopyTextRequired = false;

        if (bundle != null)
        {
            mPropertyName = bundle.getString(EXTRA_PROPERTY_NAME);
            mAddress = bundle.getString(EXTRA_PROPERTY_ADDRESS);
            mPhoneNumber = bundle.getString(EXTRA_PROPERTY_PHONE_NUMBER);
            mLatLng = bundle.getParcelable(EXTRA_PROPERTY_GPS_COORDINATES);
            isCopyTextRequired = bundle.getBoolean(EXTRA_IS_COPY_ADDRESS_REQUIRED, false);
            mIsDirectionEnabled = bundle.getBoolean(EXTRA_PROPERTY_DIRECTION, false);
        }

        mIntentChooserItemClickListener = itemClickListener;

        // Inflated with no parent; setContentView places it inside the bottom sheet container,
        // which findViewById and configureBottomSheetBehavior both need.
        final View dialogContent = View.inflate(getContext(), R.layout.dialog_custom_bottom_sheet, null);
        setContentView(dialogContent);

        AccessibilityUtils.announceDelayed(dialogContent, getContext().getString(R.string.intent_chooser_dialog_label_ada), 100L);

        mIntentChooserRecyclerView = (RecyclerView) findViewById(R.id.intent_chooser_recycler_view);

        // Must follow setContentView, because it reads the content view's parent, which only
        // exists once the content is set.
        configureBottomSheetBehavior(dialogContent);

        // The dialog itself is the adapter's click listener, so every click first goes through
        // onIntentChooserItemClick.
        mIntentChooserListAdapter = new IntentChooserListAdapter(this);

        mIntentChooserRecyclerView.setAdapter(mIntentChooserListAdapter);
        // The width is zero before the first layout, so the span count is recalculated on each
        // layout pass rather than once here.
        mIntentChooserRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Runs after the adapter is attached so the built list reaches the RecyclerView.
        updateIntentChooserList(isCopyTextRequired);
    }

    @Override
    public void onIntentChooserItemClick(IntentChooserBaseItem intentChooserItem, ChooserItemType type)
    {
        // The dialog is dismissed before any action runs, whichever item type was clicked.
        dismiss();
        final Context context = getContext();

        switch (type)
        {
            case COPY_TO_CLIPBOARD:
            {
                // Copy address text to clipboard
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // mAddress may be null when it was not supplied, in which case the clip holds no
                // text.
                ClipData clip = ClipData.newPlainText(context.getString(R.string.all_reservations_address), mAddress);
                clipboard.setPrimaryClip(clip);

                if (mIntentChooserItemClickListener != null)
                {
                    mIntentChooserItemClickListener.onIntentChooserItemClick(intentChooserItem, type);
                }

                Toast.makeText(context, context.getString(R.string.intent_chooser_dialog_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                break;
            }
            case CALL:
            {
                //call hotel
                PhoneUtils.dialPhoneNumber(context, null, mPhoneNumber);

                // The caller listener is notified once the number has been passed to PhoneUtils.
                if (mIntentChooserItemClickListener != null)
                {
                    mIntentChooserItemClickListener.onIntentChooserItemClick(intentChooserItem, type);
                }
                break;
            }

            case GET_DIRECTION:
            {
                // Only header items carry the package name in description; any other item type
                // does nothing and leaves the listener uncalled.
                if (intentChooserItem instanceof IntentChooserHeaderItem)
                {
                    final IntentChooserHeaderItem headerItem = (IntentChooserHeaderItem) intentChooserItem;

                    try
                    {
                        // description holds the package name stored by updateIntentChooserList, so
                        // this matches the Google Maps entry.
                        if (mIsDirectionEnabled && "com.google.android.apps.maps".equals(headerItem.description))
                        {
                            ReservationUtils.openGoogleMapsDirections(context, mPropertyName,  mAddress, mLatLng);
                        }
                        else
                        {
                            // Uses the same map URI that was queried to list the apps, and
                            // setPackage sends it straight to the chosen app.
                            final Intent intent = new Intent(Intent.ACTION_VIEW, ReservationUtils.buildMapUri(mPropertyName, mAddress, mLatLng));
                            intent.setPackage(headerItem.description);
                            context.startActivity(intent);
                        }

                        // Reached only if the launch did not throw, so the listener hears only
                        // about map apps that started.
                        if (mIntentChooserItemClickListener != null)
                        {
                            mIntentChooserItemClickListener.onIntentChooserItemClick(intentChooserItem, type);
                        }
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // When no activity handles the intent the failure is only logged, and the
                        // dialog stays dismissed.
                        Log2.debug(TAG, ex.getMessage());
                    }
                }
                break;
            }
        }
    }

    private void configureBottomSheetBehavior(View dialogContent)
    {
        // The content's parent is the sheet frame that BottomSheetDialog created when
        // setContentView ran.
        View parentLayout = (View)dialogContent.getParent();
        BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from(parentLayout);

        if (mBottomSheetBehavior != null)
        {
            // Dismisses the dialog once the sheet reaches STATE_HIDDEN, such as after being
            // dragged down; every other state is ignored.
            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {

                    switch (newState)
                    {
                        case BottomSheetBehavior.STATE_HIDDEN:
                        {
                            // Close the dialog when the bottom sheet is hidden
                            dismiss();
                            break;
                        }
                        default:
                            break;
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });
        }
    }

    @Override
    public void onGlobalLayout()
    {
        // Called on every layout pass of the RecyclerView's view tree, so rotation or resizing
        // updates the column count.
        setRecyclerViewDynamicSpanCount();
    }

    private void setRecyclerViewDynamicSpanCount()
    {
        // Nothing to size without resources or the list view.
        if (getContext().getResources() == null || mIntentChooserRecyclerView == null)
            return;

        final int contentWidth = mIntentChooserRecyclerView.getWidth();
        int columnWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.intent_chooser_recycler_view_column_width);
        // Integer division already drops the fraction: a width of 1080 px with 300 px columns
        // gives 3 spans.
        int spanCount = (int) Math.floor(contentWidth / columnWidth);
        // A width below one column, including 0 before layout, gives 0, and GridLayoutManager
        // rejects a span count below 1, so it becomes 1.
        spanCount = spanCount == 0 ? 1 : spanCount;
        ((GridLayoutManager) mIntentChooserRecyclerView.getLayoutManager()).setSpanCount(spanCount);
    }

    /**
     * Builds the items in display order: call first, then copy, then one entry per map app.
     */
    private void updateIntentChooserList(boolean isCopyTextRequired)
    {
        List<IntentChooserBaseItem> intentChooserItems = new ArrayList<>();
        PackageManager pm = getContext().getPackageManager();

        // The call option appears only with a non-empty number and at least one app that handles
        // ACTION_DIAL; only the first such app is shown.
        if (StringUtils.isNotEmpty(mPhoneNumber))
        {
            // Determine if call is available for the user
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(phoneIntent, 0);
            if (resolveInfoList != null && !resolveInfoList.isEmpty() && resolveInfoList.get(0) != null)
            {
                final ResolveInfo app = resolveInfoList.get(0);
                intentChooserItems.add(new IntentChooserHeaderItem(app.loadLabel(pm), app.activityInfo.packageName, app.loadIcon(pm), ChooserItemType.CALL));
            }
        }

        if (isCopyTextRequired)
        {
            // Add copy Address text to clipboard
            Drawable clipBoardIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_copy_text);
            // The copy item has no package because it launches nothing and is handled inside the
            // dialog.
            intentChooserItems.add(new IntentChooserHeaderItem(getContext().getString(R.string.intent_chooser_dialog_copy), null, clipBoardIcon, ChooserItemType.COPY_TO_CLIPBOARD));
        }

        // Add available map application to the intent Chooser list
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, ReservationUtils.buildMapUri(mPropertyName, mAddress, mLatLng)), 0);

        // Each app that can view the property's map URI gets its own GET_DIRECTION item, with its
        // package name kept for setPackage at click time.
        if (resolveInfoList != null)
        {
            for (ResolveInfo resolveInfo : resolveInfoList)
            {
                if (resolveInfo != null)
                {
                    intentChooserItems.add(new IntentChooserHeaderItem(resolveInfo.loadLabel(pm), resolveInfo.activityInfo.packageName, resolveInfo.loadIcon(pm), ChooserItemType.GET_DIRECTION));
                }
            }
        }

        // Replaces the adapter's list with the freshly built items.
        mIntentChooserListAdapter.updateIntentChooserList(intentChooserItems);
    }
}
