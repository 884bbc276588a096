/*
 * Shared base for the app's fragments. On resume it reports the screen to the application's
 * doOmniture, using the screen fields that subclasses fill in. It also owns a collection of agent
 * tethers that is destroyed with the fragment. It offers helpers for list-row view holders,
 * brand-themed inflation and event logging through the hosting BaseActivity. The screen fields are
 * read when onResume runs, so subclasses must set them before then; clearing mDoOmniture skips the
 * report.
 */
package com.draneria.spg;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.tether.AgentTether;
import com.syladex.groundcontrol.tether.UIAgentTetherCollection;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseFragment extends Fragment {
    /**
     * All instances share this logger. Each onCreate replaces it with one named after the created
     * subclass, so messages carry the class of the most recently created fragment.
     */
    public static Logger log = LoggerFactory.getLogger(BaseFragment.class);

    protected Handler mHandler;
    /**
     * Read in onResume; subclasses set it to false to skip the screen report.
     */
    protected boolean mDoOmniture = true;
    /**
     * Passed to the application's doOmniture together with mSearchParameters.
     */
    protected boolean mUseSearchParameters = false;
    protected String mPropId;
    protected String mDates;
    protected String mScreenType;
    protected String mScreenName;
    protected String mProducts;
    protected SearchParameters mSearchParameters;
    private BaseActivity mBaseActivity;

    /**
     * Holds every tether added through registerNewTether or registerTethers until onDestroy
     * destroys the collection.
     */
    private UIAgentTetherCollection mUiAgentTetherCollection = new UIAgentTetherCollection();

    /**
     * Static, so one map is shared by all fragments; each onStart overwrites its "Fragment" key
     * with the starting class's simple name.
     */
    private static Map<String, String> sFlurryParameters = new HashMap<String, String>();

    @Override
    public void onResume() {
        super.onResume();
        log.trace(getClass().getSimpleName());

        if (mDoOmniture) {
            doOmniture();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log = LoggerFactory.getLogger(getClass());

        log.info("BaseFragment onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys all registered tethers first, then notifies GroundControl that this fragment is
        // destroyed.
        mUiAgentTetherCollection.destroy();
        GroundControl.onDestroy(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Make it easier to register tethers with the internal UIAgentTetherCollection
     *
     * @param agentTether -- tether to manage with the collection
     */
    protected void registerNewTether(AgentTether agentTether) {
        mUiAgentTetherCollection.addTether(agentTether);
    }

    /**
     * Null entries are removed from the caller's own list, so the list must support
     * Iterator.remove; the remaining tethers are then added in one call.
     */
    protected void registerTethers(List<AgentTether> agentTethers) {
        // Remove any null tethers
        Iterator<AgentTether> iter = agentTethers.iterator();
        while (iter.hasNext()) {
            AgentTether anAgentTether = iter.next();
            if (anAgentTether == null) {
                iter.remove();
            }
        }
        mUiAgentTetherCollection.addAllTethers(agentTethers);
    }

    /**
     * Does nothing once the fragment is detached and getActivity() is null. Otherwise it sends the
     * concrete class and the screen fields, as they stand at call time, to the application, which
     * must be an SPGApplication for the cast to succeed.
     */
    public void doOmniture() {
        if (getActivity() != null) {
            SPGApplication app = (SPGApplication) getActivity().getApplication();
            app.
                doOmniture(this.getClass(), mScreenType,
                    mScreenName, mPropId, mDates, mUseSearchParameters, mSearchParameters,
                    mProducts);
        }
    }

    /** Reports a user action on this screen to the analytics helper. */
    protected void trackAction(String actionName) {
        // Every action is sent with a new, empty parameter map.
        com.draneria.spg.common.util.OmnitureAnalyticsHelper.trackAction(actionName, new HashMap<String, String>());
    }

    @Override
    public void onStart() {
        super.onStart();

        // for Flurry
        sFlurryParameters.put("Fragment", this.getClass().getSimpleName());
    }

    public static interface BaseViewHolder {
        void getViews(ViewGroup convertView);
    }

    /**
     * Inflates layoutID and builds a holder only when convertView is null; a recycled view is
     * returned unchanged with its existing tag. The holder class needs a public no-argument
     * constructor, which a non-static inner class lacks. That case throws
     * IllegalArgumentException, while other construction failures print the stack trace and return
     * null.
     */
    public <T extends BaseViewHolder> View getAdapterConvertView(Class<T> holderClass, int layoutID, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the parent's layout params apply to
            // the row.
            convertView = getActivity().getLayoutInflater().inflate(layoutID, parent, false);

            T holder;
            try {
                // Attempt to create a new instance of the provided ViewHolder class, using the default constructor.
                holder = holderClass.getConstructor((Class<?>[]) null).newInstance((Object[]) null);
            } catch (java.lang.InstantiationException ex) {
                ex.printStackTrace();
                return null;
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
                return null;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return null;
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
                return null;
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(holderClass.getCanonicalName() + " must be declared as a public static class.");
            }

            // Initialize the views Holder.
            holder.getViews((ViewGroup) convertView);

            // Store the initialized holder in the View's tag.
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Will be used by fragments to get a reference to their current BaseActivity, if available
     *
     * @return the Activity if available, null otherwise
     */
    protected BaseActivity getBaseActivity() {
        // Returns null both when detached and when the host activity is not a BaseActivity.
        BaseActivity ba = null;
        Activity a = getActivity();
        if (a instanceof BaseActivity) {
            ba = (BaseActivity) a;
        }
        return ba;
    }
    
    /* These methods will act as facades for the calls to the activity's logFlurryEvent */

    protected void logFlurryEvent(String pEventName) {
        // The activity is looked up lazily and cached after the first success; until then each
        // call retries, and the event is dropped when no BaseActivity is found.
        if (mBaseActivity == null) {
            mBaseActivity = getBaseActivity();
        }
        if (mBaseActivity != null) {
            mBaseActivity.logFlurryEvent(pEventName);
        }
    }

    protected void logFlurryEvent(String pEventName, HashMap<String, String> pEventDetails) {
        if (mBaseActivity == null) {
            mBaseActivity = getBaseActivity();
        }
        if (mBaseActivity != null) {
            mBaseActivity.logFlurryEventWithParams(pEventName, pEventDetails);
        }
    }

    /**
     * Created lazily on first use; new Handler() binds to the Looper of the thread making that
     * first call.
     */
    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * The theme comes from the reservation's brand code, which is null when there is no
     * reservation and is passed to BrandThemeFactory as is. The returned inflater is a clone whose
     * context wraps the brand's redesign theme, so views inflated through it pick up that styling.
     */
    protected LayoutInflater getBrandedThemeInflater(Context context,
                                                     UserReservation reservation, LayoutInflater inflater) {
        String brand = null;
        if (reservation != null) {
            brand = reservation.getBrandCode();
        }

        final BrandTheme brandTheme = BrandThemeFactory.getBrandTheme(brand);
        int brandThemeId = brandTheme.getRedesignBrandTheme();

        Context themeContext = new ContextThemeWrapper(context, brandThemeId);
        return inflater.cloneInContext(themeContext);
    }

    protected boolean isTablet() {
        // Reads a boolean resource, so the answer follows the resource qualifiers of the current
        // configuration.
        return getResources().getBoolean(R.bool.isTablet);
    }
}
