/*
 * Describes one sort option (its id, display text and order flag) and builds the default sort list
 * used by filters. getDefaultSort parses the saved preference string of "id|order" pairs, then
 * tops the list up from sort_code_array with order "A". getDefaultSortBy and getDefaultSortOrder
 * flatten that list into two comma-separated strings with matching positions. Equality and hashing
 * use only sortId, which lets getDefaultSort skip codes already taken from the preference.
 */
package com.valmeza.android.storepulse.model.filter;

import app.prefs.PreferenceStore;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valmeza.android.mywork1611.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RSPSort {
    private String sortId;
    private String sortDesc;
    private String sortOrder;

    public RSPSort() {
    }

    public RSPSort(String sortId) {
        this.sortId = sortId;
    }

    /**
     * Replaces the filter's sort list with the default one and marks both sort and filter as
     * applied.
     */
    public static void applyDefaultSort(Context context, RSPPulseFilter pulseFilter) {
        pulseFilter.filterSortList = getDefaultSort(context);
        pulseFilter.isSortApplied = true;
        pulseFilter.isFilterApplied = true;
    }

    public static ArrayList<RSPSort> getDefaultSort(Context context) {
        ArrayList<RSPSort> sortList = new ArrayList<>(0);
        // If sort list in preference is not empty adding sort items in array list for db query
        String defaultSort = PreferenceStore.getInstance().getString("25");

        if (!TextUtils.isEmpty(defaultSort)) {
            // Each comma-separated item needs an id, a "|" and an order, or indexing [1] throws
            // ArrayIndexOutOfBoundsException. For example, "priority|A,feedTitle|A" yields two
            // entries.
            String[] items = defaultSort.split(",");

            for (String item : items) {
                String[] sortIdDescOrder = item.split("\\|");
                RSPSort rSort = new RSPSort();
                rSort.setSortId(sortIdDescOrder[0]);
                rSort.setSortOrder(sortIdDescOrder[1]);
                rSort.setSortDesc(getDescForId(context, sortIdDescOrder[0]));
                sortList.add(rSort);
            }
        }


        // If preference sort list does not have all sort items, the remaining having SortOrder "A" and added to the array list
        if (sortList.size() != 5) {
            String[] sortCode = context.getResources().getStringArray(R.array.sort_code_array);

            for (String code : sortCode) {
                RSPSort rSort = new RSPSort();
                rSort.setSortDesc(getDescForId(context, code));
                rSort.setSortId(code);


                // contains compares by sortId, so a code already parsed from the preference is not
                // added a second time.
                if (!sortList.contains(rSort)) {
                    rSort.setSortOrder("A");
                    sortList.add(rSort);
                }
            }
        }

        return sortList;
    }

    /**
     * returns comma separated sort Id as present in sort items
     *
     * @param mContext context object
     * @return String comma separated sort Id
     */
    public static String getDefaultSortBy(Context mContext) {
        // Needs a non-empty list, since with no items substring(0, -1) throws. For entries
        // priority and feedTitle the result is "priority,feedTitle", with the trailing comma cut
        // off.
        ArrayList<RSPSort> sortItems = getDefaultSort(mContext);
        StringBuilder sortBy = new StringBuilder();

        for (RSPSort sortItem : sortItems) {
            sortBy.append(sortItem.sortId);
            sortBy.append(",");
        }

        String formatSortBy = sortBy.substring(0, sortBy.length() - 1);

        return String.valueOf(formatSortBy);
    }

    /**
     * Built the same way from the order flags, so position i here matches position i in
     * getDefaultSortBy.
     */
    public static String getDefaultSortOrder(Context mContext) {
        ArrayList<RSPSort> sortItems = getDefaultSort(mContext);
        StringBuilder sortByOrder = new StringBuilder();

        for (RSPSort sortItem : sortItems) {
            sortByOrder.append(sortItem.sortOrder);
            sortByOrder.append(",");
        }

        String formatSortByOrder = sortByOrder.substring(0, sortByOrder.length() - 1);
        return String.valueOf(formatSortByOrder);
    }

    /**
     * Maps a sort id to its localized label; any id not listed gives an empty string.
     */
    public static String getDescForId(Context context, String sortId) {
        switch (sortId) {

            case "feedTitle":
                return context.getResources().getString(R.string.TITLE);
            case "priority":
                return context.getResources().getString(R.string.PRIORITY);
            case "feedTypeId":
                return context.getResources().getString(R.string.TYPE);
            case "startDateTime":
                return context.getResources().getString(R.string.PROJECT_FILTER_START_DATE);
            case "endDateTime":
                return context.getResources().getString(R.string.PROJECT_FILTER_END_DATE);
            case "profileId":
                return context.getResources().getString(R.string.ASSIGNTO);
            default:
                return "";
        }
    }

    /**
     * Pairs titles and codes by index, all with order "A". The code array must be at least as long
     * as the title array.
     */
    public static ArrayList<RSPSort> getSortList(Context context) {
        ArrayList<RSPSort> sortList = new ArrayList<>();
        String[] sortTitle = context.getResources().getStringArray(R.array.sort_title_array);
        String[] sortCode = context.getResources().getStringArray(R.array.sort_code_array);
        for (int i = 0; i < sortTitle.length; i++) {
            RSPSort rSort = new RSPSort();
            rSort.setSortDesc(sortTitle[i]);
            rSort.setSortId(sortCode[i]);
            rSort.setSortOrder("A");
            sortList.add(i, rSort);
        }
        return sortList;
    }

    /**
     * This instance's sortId must be non-null, or the comparison throws NullPointerException.
     * Description and order are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || RSPSort.class != obj.getClass()) {
            return false;
        }

        RSPSort rSort = (RSPSort) obj;

        return sortId.equals(rSort.sortId);

    }

    /**
     * Returns an empty map when the title and code arrays differ in length.
     */
    public HashMap<String, String> getSortCodeValueMap(Context context) {
        HashMap<String, String> sortCodeValueMap = new HashMap<>();
        String[] sortTitleArray = context.getResources().getStringArray(R.array.sort_title_array);
        String[] sortCodeArray = context.getResources().getStringArray(R.array.sort_code_array);

        if (sortCodeArray.length == sortTitleArray.length) {
            for (int i = 0; i < sortCodeArray.length; i++) {
                sortCodeValueMap.put(sortCodeArray[i], sortTitleArray[i]);
            }
        }

        return sortCodeValueMap;
    }

    public String getSortDesc() {
        return sortDesc;
    }

    public void setSortDesc(String sortDesc) {
        this.sortDesc = sortDesc;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Matches equals by hashing only sortId. It throws NullPointerException while sortId is unset,
     * for example after the no-argument constructor.
     */
    @Override
    public int hashCode() {
        return sortId.hashCode();
    }
}
