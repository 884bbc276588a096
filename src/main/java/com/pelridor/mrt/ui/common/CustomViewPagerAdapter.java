package com.pelridor.mrt.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter to handle creating and managing the view that will appear in a ViewPager.
 */
public class CustomViewPagerAdapter extends FragmentStatePagerAdapter {

    // Store fragments here, keyed by their position
    protected HashMap<Integer, Fragment> mItems = new HashMap<>();
    /**
     * Must be set before the pager asks for the count.
     */
    private List<Integer> mFragmentIDList;

    /**
     * Constructor for the pager adapter.
     *
     * @param manager    FragmentManager that is used to manage the views in the pager.
     */
    public CustomViewPagerAdapter(FragmentManager manager) {

        super(manager);
        // Do nothing else
    }

    /**
     * Method that returns the item that should be used in the pager.
     *
     * @param index  Index of the item.
     * @return Item at the supplied index.
     */
    @Override
    public Fragment getItem(int index) {

        // getItemPosition calls equals on this result, so subclasses must return a fragment for
        // every position.
        return null;
    }

    /**
     * Method that notifies the adapter when the data set has changed.  Will clear the stored fragments so that they
     * are rebuilt before an item is returned.
     */
    @Override
    public void notifyDataSetChanged() {

        // Cleared first so getStoredFragment returns null and every page is rebuilt when the pager
        // asks again.
        mItems.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Returns the position of the given fragment, or POSITION_NONE after removing it from the stored fragments.
     */
    @Override
    public int getItemPosition(Object object) {

        // Try to see if the object is from the current collection
        Fragment fragment = (Fragment) object;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).equals(fragment)) {
                return i;
            }
        }

        // The object was not found so it must be removed
        for (Map.Entry<Integer, Fragment> entry : mItems.entrySet()) {
            if (entry.getValue().equals(fragment)) {
                mItems.remove(entry.getKey());
                // Stop right after removing; continuing to iterate the map after a removal would
                // throw ConcurrentModificationException.
                break;
            }
        }

        // The object has been deleted or just never been added
        return POSITION_NONE;
    }

    /**
     * Method that returns the number of items in the pager.
     *
     * @return Number of views in the pager.
     */
    @Override
    public int getCount() {
        return mFragmentIDList.size();
    }

    /**
     * Method that can be used to get a stored item that is not currently added.
     *
     * @param position Position of the item.
     * @return The stored fragment, or null if none is stored or it is already added.
     */
    protected Fragment getStoredFragment(int position){

        // Only a fragment that is not added is handed back, since an added fragment cannot be
        // added to the pager again.
        if(mItems.get(position) != null) {
            Fragment fragment = mItems.get(position);

            if(!fragment.isAdded()) return fragment;
        }
        return null;
    }

    /**
     * Method that can be used to store an item for its position.
     *
     * @param position Position of the item.
     * @param fragment Fragment to be stored.
     */
    protected void storeFragment(int position, Fragment fragment){

        // Null is ignored; a fragment already stored at the position is replaced.
        if(fragment != null){
            mItems.put(position,fragment);
        }
    }

    /**
     * Method used to get a fragment ID based on the position supplied.
     *
     * @param position Position of the fragment id that should be returned.
     * @return Fragment ID for the position supplied.
     */
    protected int getFragmentId(int position) {

        return mFragmentIDList.get(position);
    }

    /**
     * Method that allows the list of IDs to be set externally.  When requested, the data set will be
     * notified.
     *
     * @param list               List of IDs to reference when determining which fragment to display.
     * @param updatePagerAdapter Indicates whether or not the data set has changed and the pager adapter should be updated.
     */
    protected void setFragmentIDListAndUpdateUI(List<Integer> list, boolean updatePagerAdapter) {

        // re-initialize the fragment ID list
        mFragmentIDList = list;
        // The list is kept by reference, not copied.
        if(updatePagerAdapter) {
            notifyDataSetChanged();
        }
    }

    /**
     * Method that allows the list of IDs to be set externally without notifying the data set.
     * @param list List of IDs to reference when determining which fragment to display.
     */
    protected void setFragmentIDListInParent(List<Integer> list) {
        // If the size changes, notifyDataSetChanged must still be called before the pager next
        // updates, or ViewPager throws IllegalStateException.
        mFragmentIDList = list;
    }
}
