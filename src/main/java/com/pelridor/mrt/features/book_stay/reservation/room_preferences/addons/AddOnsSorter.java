/*
 * Orders hotel add-on items for display and classifies single items. The comparator methods rank
 * items first by status code, placing "guaranteeable" or "Guaranteed" ahead of other statuses.
 * Ties within a status are then broken by tiers of category code and id, and finally by
 * description text. sortAddOns drops filtered items, puts the rest into the shared priority queue
 * (ordered by this same comparator) and polls them out into a new list; the queue is cleared at
 * the start of each call. loadAddOns wraps removal of "S5" ids plus sortAddOns in a Task run by
 * the optional TaskExecutor and passes the result to a listener. getSortCode and isGuaranteed
 * expose the status and bedding checks for one item.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences.addons;

import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.features.book_stay.BookingObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import org.apache.commons.lang3.StringUtils;

public class AddOnsSorter implements Comparator<AddOns>
{
    /**
     * Heap reused by every sortAddOns call and ordered by this object's compare; 100 is only the
     * starting capacity, so larger lists make it grow.
     */
    private PriorityQueue<AddOns> queue = new PriorityQueue<AddOns>(100, this);

    /**
     * Read only by isMbBrand; when it is null that check is false.
     */
    private BookingObject bookingObject;

    /**
     * Stays null with the one-argument constructor, in which case loadAddOns builds its Task but
     * never runs it and the listener is not called.
     */
    private TaskExecutor taskExecutor;

    @Override
    public int compare(AddOns addOns1, AddOns addOns2)
    {
        return compareAddOns(addOns1, addOns2);
    }

    public AddOnsSorter(BookingObject bookingObject)
    {
        this.bookingObject = bookingObject;
    }

    public AddOnsSorter(BookingObject bookingObject, TaskExecutor taskExecutor)
    {
        this(bookingObject);
        this.taskExecutor = taskExecutor;
    }

    /**
     * Returns 0, meaning no preference, when either item, its status or its status code is null or
     * empty. Equal statuses defer to compareRoomFeatures for guaranteed items and to
     * compareBedding for "on request"; any other equal status gives 0. A negative result means
     * addOns1 is placed first.
     */
    public int compareAddOns(AddOns addOns1, AddOns addOns2)
    {
        if(addOns1 == null || addOns2 == null)
        {
            return 0;
        }

        Type status1 = addOns1.getStatus();
        Type status2 = addOns2.getStatus();

        if(status1 == null || status2 == null)
        {
            return 0;
        }

        String description1 = status1.getCode();
        String description2 = status2.getCode();

        if(StringUtils.isEmpty(description1) || StringUtils.isEmpty(description2))
        {
            return 0;
        }

        if(StringUtils.equals(description1, description2))
        {
            if(isGuaranteeable(description1))
            {
                return compareRoomFeatures(addOns1, addOns2);
            }
            else if(isOnRequest(description1))
            {
                return compareBedding(addOns1, addOns2);
            }
        }
        else
        {
            // With different statuses a guaranteed item beats any other; if both are guaranteed
            // under the two spellings they compare as room features. For example "Guaranteed"
            // against "on request" returns -1, so the guaranteed item comes first.
            if(isGuaranteeable(description1))
            {
                return isGuaranteeable(description2) ? compareRoomFeatures(addOns1, addOns2) : -1;
            }
            else if(isGuaranteeable(description2))
            {
                return 1;
            }
            else if(isOnRequest(description1))
            {
                // An on-request item against a non-guaranteed other status goes first only when it
                // is bedding or a room feature; the branch for an on-request addOns2 below mirrors
                // this with the signs reversed.
                if(isBedding(addOns1) || isRoomFeature(addOns1))
                {
                    return -1;
                }
                else
                {
                    return 1;
                }
            }
            else if(isOnRequest(description2))
            {
                if(isBedding(addOns2))
                {
                    return 1;
                }
                else if(isRoomFeature(addOns2))
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }
        }

        // Reached for equal statuses of any other kind, or when neither status is guaranteed or on
        // request.
        return 0;
    }

    /**
     * Orders two on-request items in three groups: bedding, then room features, then everything
     * else by description. Bedding pairs go to compareByIdAndCategory and room-feature pairs to
     * compareSpecialCategories. The final -1 covers addOns1 being in an earlier group than
     * addOns2, for example bedding against a plain item.
     */
    private int compareBedding(AddOns addOns1, AddOns addOns2)
    {
        if(isBedding(addOns1) && isBedding(addOns2))
        {
            return compareByIdAndCategory(addOns1, addOns2);
        }
        else if(!isBedding(addOns1))
        {
            if(isBedding(addOns2))
            {
                return 1;
            }
            else if(isRoomFeature(addOns1) && isRoomFeature(addOns2))
            {
                return compareSpecialCategories(addOns1, addOns2);
            }
            else if(!isRoomFeature(addOns1))
            {
                if(isRoomFeature(addOns2))
                {
                    return 1;
                }
                else
                {
                    return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                }
            }
        }

        return -1;
    }

    /**
     * Ranks room features by tiers in this order: priority id, floor, bed, "A8" id or view,
     * feature, amenity, smoking, location, then the rest. In each tier two members compare by
     * description, a non-member against a member returns 1, and a member against a non-member
     * falls through to the final -1. Example: a floor item against an amenity item gives -1, so
     * the floor item is listed first.
     */
    private int compareSpecialCategories(AddOns addOns1, AddOns addOns2)
    {
        if(hasPriorityId(addOns1) && hasPriorityId(addOns2))
        {
            return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
        }
        else if(!hasPriorityId(addOns1))
        {
            if(hasPriorityId(addOns2))
            {
                return 1;
            }
            else if(isFloor(addOns1) && isFloor(addOns2))
            {
                return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
            }
            else if(!isFloor(addOns1))
            {
                if (isFloor(addOns2))
                {
                    return 1;
                }
                else if (isBed(addOns1) && isBed(addOns2))
                {
                    return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                }
                else if (!isBed(addOns1))
                {
                    if (isBed(addOns2))
                    {
                        return 1;
                    }
                    else if (isA8OrView(addOns1) && isA8OrView(addOns2))
                    {
                        return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                    }
                    else if (!isA8OrView(addOns1))
                    {
                        if (isA8OrView(addOns2))
                        {
                            return 1;
                        }
                        else if (isFeature(addOns1) && isFeature(addOns2))
                        {
                            return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                        }
                        else if (!isFeature(addOns1))
                        {
                            if (isFeature(addOns2))
                            {
                                return 1;
                            }
                            else if (isAmenity(addOns1) && isAmenity(addOns2))
                            {
                                return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                            }
                            else if (!isAmenity(addOns1))
                            {
                                if (isAmenity(addOns2))
                                {
                                    return 1;
                                }
                                else if (isSmoking(addOns1) && isSmoking(addOns2))
                                {
                                    return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                                }
                                else if (!isSmoking(addOns1))
                                {
                                    if (isSmoking(addOns2))
                                    {
                                        return 1;
                                    }
                                    else if (isLocation(addOns1) && isLocation(addOns2))
                                    {
                                        return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                                    }
                                    else if(!isLocation(addOns1))
                                    {
                                        if(isLocation(addOns2))
                                        {
                                            return 1;
                                        }
                                        else
                                        {
                                            return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
             }
        }

        return -1;
    }

    /**
     * StringUtils.contains is a substring test on the literal list, so each code in it matches; a
     * null id gives false.
     */
    private boolean hasPriorityId(AddOns addOn)
    {
        return StringUtils.contains("E6,E1", addOn.getId());
    }

    /**
     * True for the listed ids, or for a category code found as a substring of the category list;
     * an item with a null status is never a room feature, whatever its id.
     */
    private boolean isRoomFeature(AddOns addOn)
    {
        boolean isRoomFeature = false;
        if(addOn != null && addOn.getStatus() != null)
        {
            String id = addOn.getId();
            if(StringUtils.contains("E6,E1", id))
            {
                return true;
            }
            Type category = addOn.getCategory();
            if(category != null)
            {
                isRoomFeature = StringUtils.contains("floor,location,feature,amenity,view", category.getCode());
            }
        }
        return isRoomFeature;
    }

    /**
     * Used for two guaranteed items: bed first, then smoking, then view, then others by
     * description; members of one tier compare with compareByIdLength. The final -1 is where
     * addOns1 sits in an earlier tier than addOns2.
     */
    private int compareRoomFeatures(AddOns addOns1, AddOns addOns2)
    {
        if(isBed(addOns1) && isBed(addOns2))
        {
           return compareByIdLength(addOns1, addOns2);
        }
        else if(!isBed(addOns1))
        {
            if (isBed(addOns2))
            {
                return 1;
            }
            else if(isSmoking(addOns1) && isSmoking(addOns2))
            {
                return compareByIdLength(addOns1, addOns2);
            }
            else if(!isSmoking(addOns1))
            {
                if(isSmoking(addOns2))
                {
                    return 1;
                }
                else if(isView(addOns1) && isView(addOns2))
                {
                    return compareByIdLength(addOns1, addOns2);
                }
                else if(!isView(addOns1))
                {
                    if(isView(addOns2))
                    {
                        return 1;
                    }
                    else
                    {
                        return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                    }
                }

            }
        }

        return -1;
    }

    /**
     * When lengths differ, ids of two characters or fewer go first, e.g. "A8" against a
     * three-character id returns -1; equal lengths, or both longer than two, fall back to
     * description. Both ids must be non-null, or length() throws NullPointerException.
     */
    private int compareByIdLength(AddOns addOn1, AddOns addOn2)
    {
        if(addOn1.getId().length() == addOn2.getId().length())
        {
            return compareDescriptions(addOn1.getDescription(), addOn2.getDescription());
        }
        else if(addOn1.getId().length() <= 2)
        {
            return -1;
        }
        else if(addOn2.getId().length() <= 2)
        {
            return 1;
        }
        else
        {
            return compareDescriptions(addOn1.getDescription(), addOn2.getDescription());
        }
    }

    /**
     * Substring test like hasPriorityId, against the second id list.
     */
    private boolean isPremiumId(AddOns addOns1)
    {
        return StringUtils.contains("C2,R1", addOns1.getId());
    }

    private boolean isFeather(AddOns addOns1)
    {
        return hasCategory(addOns1, "feather");
    }

    private boolean isPillow(AddOns addOns1)
    {
        return hasCategory(addOns1, "pillow");
    }

    private boolean isFloor(AddOns addOns1)
    {
        return hasCategory(addOns1, "floor");
    }

    private boolean isAmenity(AddOns addOns1)
    {
        return hasCategory(addOns1, "amenity");
    }

    private boolean isFeature(AddOns addOns1)
    {
        return hasCategory(addOns1, "feature");
    }

    private boolean isSmoking(AddOns addOns1)
    {
        return hasCategory(addOns1, "smoking");
    }

    private boolean isLocation(AddOns addOns1)
    {
        return hasCategory(addOns1, "location");
    }

    private boolean isView(AddOns addOns1)
    {
        return hasCategory(addOns1, "view");
    }

    private boolean isBed(AddOns addOns1)
    {
        return hasCategory(addOns1, "bed");
    }

    /**
     * Exact, case-sensitive match of the category code; a null category gives false, but addOns1
     * itself must not be null.
     */
    private boolean hasCategory(AddOns addOns1, String categoryDesc)
    {
        if(addOns1.getCategory() == null)
        {
            return false;
        }
        return StringUtils.equals(addOns1.getCategory().getCode(), categoryDesc);
    }

    /**
     * Case-sensitive, so "On Request" does not match.
     */
    private boolean isOnRequest(String description1)
    {
        return StringUtils.equals(description1, "on request");
    }

    /**
     * For two bedding items with equal id lengths, feather comes before pillow before the rest,
     * each pair by description since compareByIdLength sees equal lengths. With different lengths,
     * ids in the premium list go first and others compare by description. The final -1 covers
     * addOns1 ranking ahead.
     */
    private int compareByIdAndCategory(AddOns addOns1, AddOns addOns2)
    {
        int id1Length = addOns1.getId().length();
        int id2Length = addOns2.getId().length();

        if(id1Length == id2Length)
        {
            if(isFeather(addOns1) && isFeather(addOns2))
            {
                return compareByIdLength(addOns1, addOns2);
            }
            else if(!isFeather(addOns1))
            {
                if(isFeather(addOns2))
                {
                    return 1;
                }
                else if(isPillow(addOns1) && isPillow(addOns2))
                {
                    return compareByIdLength(addOns1, addOns2);
                }
                else if(!isPillow(addOns1))
                {
                    if(isPillow(addOns2))
                    {
                        return 1;
                    }
                    else
                    {
                        return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
                    }
                }

            }
        }
        else if(isPremiumId(addOns1) && isPremiumId(addOns2))
        {
            return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
        }
        else if(!isPremiumId(addOns1))
        {
            if(isPremiumId(addOns2))
            {
                return 1;
            }
            else
            {
                return compareDescriptions(addOns1.getDescription(), addOns2.getDescription());
            }
        }

        return -1;
    }

    /**
     * Accepts exactly these two spellings, case-sensitive.
     */
    private boolean isGuaranteeable(String description1)
    {
       return StringUtils.equals(description1, "guaranteeable")|| StringUtils.equals(description1, "Guaranteed");
    }

    /**
     * Treats a null side as equal; otherwise uses String.compareTo, which orders by character
     * code, so "Zone" sorts before "bed".
     */
    private int compareDescriptions(String description1, String description2)
    {
        if(description1 == null || description2 == null)
        {
            return 0;
        }

        return description1.compareTo(description2);
    }

    /**
     * Bedding means a non-null status plus either an id in the premium list or a category code
     * found inside "feather,pillow".
     */
    private boolean isBedding(AddOns addOns1)
    {
        if(addOns1 == null || addOns1.getStatus() == null)
        {
            return false;
        }

        String id1 = addOns1.getId();
        if(StringUtils.contains("C2,R1", id1))
        {
            return true;
        }

        Type category1 = addOns1.getCategory();
        if(category1 == null)
        {
            return false;
        }

        return StringUtils.contains("feather,pillow", category1.getCode());
    }

    /**
     * "A8" is matched exactly here, unlike the substring lists used elsewhere.
     */
    private boolean isA8OrView(AddOns addOns1)
    {
        if(addOns1 == null)
        {
            return false;
        }

        if(StringUtils.equals("A8", addOns1.getId()))
        {
            return true;
        }

        return hasCategory(addOns1, "view");
    }

    /**
     * Sorts add ons for immediate return
     *
     * Returns the sorted add ons
     */
    public ArrayList<AddOns> sortAddOns(List<AddOns> addOnsList)
    {
        // Empties the queue so items left from an earlier call do not carry over.
        if(queue.size() > 0)
        {
            queue.clear();
        }

        ArrayList<AddOns> sortedAddOns = new ArrayList<>();
        // Null or empty input yields a new empty list, never null.
        if(addOnsList == null || addOnsList.isEmpty())
        {
            return sortedAddOns;
        }

        Iterator<AddOns> iterator = addOnsList.iterator();
        while(iterator.hasNext())
        {
            AddOns addOns = iterator.next();
            Type category = addOns.getCategory();
            Type status = addOns.getStatus();

            // Items with a null category or status always pass this first test.
            if(category == null || status == null || (!StringUtils.equals(status.getCode(), "on request") || !StringUtils.equals(category.getCode(), "accessibility")))
            {
                // Skips on request accessibility items, and C2/R1 items for the MB brand
                if(!isMbBrand() || !StringUtils.contains("C2,R1", addOns.getId()))
                {
                    queue.add(addOns);
                }
            }
        }

        // Polling rather than iterating gives comparator order, since a PriorityQueue iterator is
        // unordered; items the comparator calls equal come out in no fixed order, and the loop
        // leaves the queue empty.
        AddOns next = queue.poll();
        while(next != null)
        {
            sortedAddOns.add(next);
            next = queue.poll();
        }

        return sortedAddOns;
    }

    /**
     * Receives the list produced by loadAddOns.
     */
    public interface OnAddOnsSortedListener
    {
        void onAddOnsSorted(List<AddOns> addOns);
    }

    /**
     * Loads add ons asynchronously
     */
    public void loadAddOns(List<AddOns> addOnsList, OnAddOnsSortedListener addOnsSortedListener)
    {
        // The Task gets the callback and addOnsList as its parameter; the listener runs only for
        // an ArrayList result, so a null result from missing params never reaches it.
        Task<ArrayList<AddOns>, List<AddOns>> sortTask = new Task<ArrayList<AddOns>, List<AddOns>>(
                new OnTaskCompleted() {
                    @Override
                    public void onComplete(Object result)
                    {

                        if(result instanceof ArrayList)
                        {
                            //noinspection unchecked
                            ArrayList<AddOns> sortedAddOns = (ArrayList<AddOns>) result;
                            //add ons should be sorted;
                            addOnsSortedListener.onAddOnsSorted(sortedAddOns);
                        }
                    }
                }, addOnsList)
        {
            @Override
            public ArrayList<AddOns> performOperation(List<AddOns>... params)
            {
                return sortInBackground(params);
            }

            public ArrayList<AddOns> sortInBackground(List<AddOns>... params)
            {
                ArrayList<AddOns> sortedList = null;

                if(params != null && params.length != 0)
                {
                    List<AddOns> addOnsList = params[0];
                    // Holds the list's monitor while it is changed and read, so other code
                    // synchronizing on the same list waits. removeExcluded edits the passed list
                    // itself, so the caller's list also loses its "S5" items.
                    synchronized (addOnsList)
                    {
                        removeExcluded(addOnsList);
                        sortedList = sortAddOns(addOnsList);
                    }
                }

                return sortedList;
            }
        };

        if(taskExecutor != null)
        {
            taskExecutor.execute(sortTask);
        }
    }

    /**
     * Removes every item whose id equals "S5" ignoring case through Iterator.remove, so the list
     * must support removal; null or empty lists are left alone.
     */
    private void removeExcluded(List<AddOns> addOnsList)
    {
        if(addOnsList == null || addOnsList.isEmpty())
        {
            return;
        }

        Iterator<AddOns> addOnsListIterator = addOnsList.iterator();
        while(addOnsListIterator.hasNext())
        {
            AddOns next = addOnsListIterator.next();
            if(StringUtils.equalsIgnoreCase(next.getId(), "S5"))
            {
                addOnsListIterator.remove();
            }
        }
    }


    /**
     * True only with a BookingObject whose basic property information is present and whose brand
     * id equals "MB" ignoring case.
     */
    private boolean isMbBrand()
    {
        return bookingObject != null
                    && bookingObject.isHasPropertyBasicInformationForProperty()
                    && !StringUtils.isEmpty(bookingObject.getBrandId()) && StringUtils.equalsIgnoreCase("MB", bookingObject.getBrandId());
    }

    /**
     * Returns 'G' for a guaranteed status, else 'B' for bedding, else 'O'; a null item or status
     * gives 'O'. Example: a "pillow" category item with status "on request" gives 'B'.
     */
    public char getSortCode(AddOns addOns)
    {
        char code = 'O';

        if (addOns != null)
        {
            Type status = addOns.getStatus();
            if (addOns.getStatus() != null)
            {
                String addonsCoupled = status.getCode();
                if (isGuaranteeable(addonsCoupled))
                {
                    code = 'G';
                }
                else if (isBedding(addOns))
                {
                    code = 'B';
                }
            }
        }

        return code;
    }

    /**
     * Same two spellings as isGuaranteeable, but tolerates a null item or status.
     */
    public boolean isGuaranteed(AddOns addOns)
    {
        boolean isGuaranteed = false;
        if (addOns != null && addOns.getStatus() != null)
        {
            String code = addOns.getStatus().getCode();
            isGuaranteed = StringUtils.equals(code, "guaranteeable") || StringUtils.equals(code, "Guaranteed");
        }

        return isGuaranteed;
    }
}
