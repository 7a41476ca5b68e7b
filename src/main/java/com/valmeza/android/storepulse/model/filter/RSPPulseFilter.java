/*
 * Holds one screen's filter choices per filter code and turns them into the string maps of request
 * parameters. getFilter lazily creates one instance per code in a static map, so every caller
 * asking for the same code reads and edits the same object. clone makes copies of the collections,
 * and revertFilter can put such a copy back under its code, so an earlier state can be restored.
 * getFilterParam and getMessagingFilterParam read the fields to build parameter maps, and
 * getSelectedDates and getWeekDates render date keys as comma lists. resetFilter clears one
 * instance; resetAllFilter drops every instance and the cached week string.
 */
package com.valmeza.android.storepulse.model.filter;

import app.prefs.PreferenceStore;

import android.text.TextUtils;

import app.leadership.fiscal.FiscalManager;
import app.login.AppConfigManager;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RSPPulseFilter implements Cloneable {
	public static final String FILTER_STORE_WORK = "zenvania";
	public static final String FILTER_LEADER_SHIP = "leadership";
	public static final String FILTER_INCOMING = "incoming";
	public static final String FILTER_OVERDUE = "overdue";
	public static final String FILTER_CALENDAR = "calendar";
	public static final String FILTER_TASKS = "tasks";
	public static final String FILTER_MESSAGING = "messaging";
	public static final String FILTER_SMART_SEARCH = "smartSearch";
	
	/**
	 * One instance per filter code, shared across the whole app until resetAllFilter clears it or
	 * revertFilter replaces an entry.
	 */
	private static HashMap<String, RSPPulseFilter> instanceMap = new HashMap<String, RSPPulseFilter>();
	
	private final String filterCode;
	/**
	 * Static cache shared by all instances. getWeekDates fills it on first use and only
	 * resetAllFilter empties it again.
	 */
	private static String weekDates = "";
	public String filterId;
	public List<String> filterDates;
	public String source;
	public String filterEventTag;
	public String filterMessageText;
	public String filterName;
	public String searchApplication;
	public String selectedStoreString;
	public String userId;
	/**
	 * Gates the user-chosen fields in both parameter builders. While false, getFilterParam sends
	 * only its common tail, and getMessagingFilterParam sends nothing.
	 */
	public boolean isFilterApplied;
	public String filterSearch;
	public Set<String> filterMsgType;
	public Set<String> filterProjType;
	public Set<String> filterTagType;
	public Set<String> filterStatus;
	public Set<String> projectStatus;
	public Set<Integer> filterPriority;
	public String projectType;
	public LinkedHashMap<String, String> selectedOrgMap;
	public LinkedHashMap<String, String> filterExecUnitMap;
	public LinkedHashMap<String, String> selectedRequestorOrgLvlMap;
	public LinkedHashMap<String, String> selectedCalFilterOrgLvlMap;
	public String caseSensitive;
	private boolean filterFlag;
	private boolean filterFollow;
	private boolean filterPin;
	public boolean favorite;
	public boolean localProjects;
	public boolean acknowledged;
	public String smartSearchCategory;
	public String filterFavoritesSearch;
	public String smartSearchTag;
	public String filterAllFeedsSearch;
	public String filterHowDoISearch;
	public String filterGalroTiaSearch;
	public static String PROJECT_CRITERIA = "C";
	public boolean sw_savedFilter;
	public boolean sw_systemFilter;
	public boolean sw_advFilter;
	public boolean sw_selectedFilter;
	public String sw_useDate;
	public boolean myunit;
	public boolean master;
	/**
	 * Only read for the calendar code with the store-projects permission: true sends
	 * activeProjects=N, false sends Y.
	 */
	public boolean isAllProjectsSelected = false;
	public LinkedHashMap<String, String> sw_creatorName;
	public LinkedHashMap<String, String> sw_startDate;
	public LinkedHashMap<String, String> sw_endDate;
	public String fiscalData;
	
	public boolean isAllStatusSelected = false;
	/**
	 * When true, getFilterParam forces taskView=TV after every other taskView decision.
	 */
	public boolean forIncTaskView = false;
	
	/**
	 * -1 is the reset value. Only the value 1 makes getFilterParam send taskView=TV.
	 */
	private byte isTaskView = -1;
	private String calView;
	/**
	 * The value "Y" on the calendar code makes getFilterParam send messageType=PROJECTEXTRACT.
	 */
	public String corpTask = "";
	public boolean isSortApplied;
	/**
	 * Only read when isSortApplied is true. Entry order becomes the order of the sortBy list and
	 * the index of the p_SortColumn keys.
	 */
	public ArrayList<RSPSort> filterSortList;
	//Leadership Specific Params *********************************//
	public LinkedHashMap<String,String> lscPriorityMap;
	public LinkedHashMap<String,String> lscLegendMap;
	public LinkedHashMap<String,String> lscDeptMap;
	public LinkedHashMap<String,String> lscViewUnitMap;
	public LinkedHashMap<String,String> lscTypeMap;
	public LinkedHashMap<String,String> lscProfileMap;

	public boolean specifyDate;
	public boolean lscfldProjSelection;
	public boolean lscMyProjSelection;
	//**************************************************************
	
	public static RSPPulseFilter getFilter(String filterCode) {
		// Rebuilds the map if it is ever null, so callers always get a usable instance.
		if (instanceMap == null) {
			instanceMap = new HashMap<String, RSPPulseFilter>();
		}
		// A null entry, which revertFilter can store, is treated like a missing one and replaced
		// by a fresh instance.
		if (!instanceMap.containsKey(filterCode) || instanceMap.get(filterCode) == null) {
			instanceMap.put(filterCode, new RSPPulseFilter(filterCode));
		}
		return instanceMap.get(filterCode);
	}

	/**
	 * After this call, getWeekDates recomputes on next use and getFilter builds new instances with
	 * fresh date ranges. Survey filters are reset too.
	 */
	public static void resetAllFilter() {
		weekDates = "";
		instanceMap.clear();
		RSPSurveyFilter.resetAll();

	}
	
	/**
	 * Existing maps are cleared in place rather than replaced, so any holder of the same map
	 * object also sees it empty. Copies made by clone are separate maps and keep their entries.
	 */
	private void resetLSCFilter(){
		this.lscMyProjSelection = false;
		this.lscfldProjSelection = false;
		
		if(lscPriorityMap!=null){
			this.lscPriorityMap.clear();
		}else{
			this.lscPriorityMap = new LinkedHashMap<String, String>(1,1.0f);
		}
		if(lscLegendMap!=null){
			this.lscLegendMap.clear();
		}else{
			this.lscLegendMap = new LinkedHashMap<String,String>(1,1.0f);
		}
		if(lscViewUnitMap!=null){
			this.lscViewUnitMap.clear();
		}else{
			this.lscViewUnitMap = new LinkedHashMap<String,String>(1,1.0f);
		}
		if(lscDeptMap!=null){
			this.lscDeptMap.clear();
		}else{
			this.lscDeptMap = new LinkedHashMap<String,String>(1,1.0f);
		}
		if(lscTypeMap!=null){
			this.lscTypeMap.clear();
		}else{
			this.lscTypeMap = new LinkedHashMap<String,String>(1,1.0f);	
		}
		if(lscProfileMap!=null){
			this.lscProfileMap.clear();
		}else{
			this.lscProfileMap = new LinkedHashMap<String,String>(1,1.0f);	
		}
	}
	
	/**
	 * Same in-place clearing pattern as resetLSCFilter, for the start date, end date and creator
	 * maps and the sw_ flags.
	 */
	private void resetSWFilter() {
		this.sw_useDate = "";
		this.sw_savedFilter =false;
		this.sw_systemFilter = false;
		this.sw_advFilter = false;
		this.sw_selectedFilter = false;
		
		if(sw_startDate!=null){
			this.sw_startDate.clear();
		}else{
			this.sw_startDate = new LinkedHashMap<String, String>(1,1.0f);
		}
		if(sw_endDate!=null){
			this.sw_endDate.clear();
		}else{
			this.sw_endDate = new LinkedHashMap<String, String>(1,1.0f);
		}
		if(sw_creatorName!=null){
			this.sw_creatorName.clear();
		}else{
			this.sw_creatorName = new LinkedHashMap<String, String>(1,1.0f);
		}
	}
	
	/**
	 * Stores the given instance as the one getFilter returns for this code, for example a copy
	 * from clone taken before edits.
	 */
	public static void revertFilter(String filterCode, RSPPulseFilter copiedFilter) {
		if(instanceMap!=null)
		instanceMap.put(filterCode, copiedFilter);
	}

	/**
	 * Private, so instances only come from getFilter. Every collection field is non-null after
	 * this runs, which clone and setZenvaNiaDefaultFilter rely on.
	 */
	private RSPPulseFilter(String filterCode) {
		this.filterCode = filterCode;
		isFilterApplied = false;
		filterSearch = "";
		projectType = "";
		filterMsgType = new HashSet<String>();
		filterProjType = new HashSet<String>();
		filterTagType = new HashSet<String>();
		filterStatus = new HashSet<String>();
		projectStatus = new HashSet<String>();
		filterPriority = new HashSet<Integer>();
		filterFlag = false;
		filterFollow = false;
		filterPin = false;
		favorite = false;
		localProjects = false;
		acknowledged = false;
		// Must run after filterCode is assigned, because the date range chosen depends on the
		// code.
		setDateRange();
		filterFavoritesSearch = "";
		filterAllFeedsSearch = "";
		filterHowDoISearch = "";
		filterGalroTiaSearch = "";
		isSortApplied = false;
		isAllStatusSelected = false;
		filterSortList = new ArrayList<RSPSort>();
		isTaskView = -1;
		
		if(selectedOrgMap!=null){
			this.selectedOrgMap.clear();
		}else{
			this.selectedOrgMap = new LinkedHashMap<String, String>(1, 1.0f);
		}
		
		if(filterExecUnitMap!=null){
			this.filterExecUnitMap.clear();
		}else{
			this.filterExecUnitMap = new LinkedHashMap<String, String>(1, 1.0f);
		}
		
		if(selectedRequestorOrgLvlMap!=null){
			this.selectedRequestorOrgLvlMap.clear();
		}else{
			this.selectedRequestorOrgLvlMap = new LinkedHashMap<String, String>(1, 1.0f);
		}
		
		if(selectedCalFilterOrgLvlMap!=null){
			this.selectedCalFilterOrgLvlMap.clear();
		}else{
			this.selectedCalFilterOrgLvlMap = new LinkedHashMap<String, String>(1, 1.0f);
		}
		
		//Reset LSC Specifc Filter Params
		resetLSCFilter();
		//Reset SW Specific Filter Params
		resetSWFilter();
		
	}

	/**
	 * Builds filterDates with AppUtils.lastNDaysKeys; only the anchor date and day count differ by
	 * filter code.
	 */
	private void setDateRange() {
		if (FILTER_CALENDAR.equals(filterCode)) {
			// Calendar code: the anchor moves to the last day of the current month and the count
			// is that month's length. For example, in a 30-day month the call is lastNDaysKeys(day
			// 30, 30).
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			filterDates = new ArrayList<String>(AppUtils.lastNDaysKeys(calendar.getTime(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else if (FILTER_SMART_SEARCH.equals(filterCode)) {
			// Smart search: the day count comes from the preference store. The inner getInt result
			// is passed as the default of the outer lookup, with 7 as the innermost default.
			filterDates = new ArrayList<String>(AppUtils.lastNDaysKeys(new Date(), PreferenceStore.getInstance().getInt(
					"SS103", PreferenceStore.getInstance().getInt("50", 7))));
		} else {
			// All other codes use the day count from the app configuration.
			filterDates = new ArrayList<String>(AppUtils.lastNDaysKeys(new Date(), AppConfigManager.getInstance().getDateRangeDays()));
		}
	}

	@Override
	public RSPPulseFilter clone() throws CloneNotSupportedException {
		// super.clone() copies fields shallowly. Each collection below is rebuilt, so editing the
		// copy's sets, maps or lists leaves the original untouched.
		final RSPPulseFilter clone = (RSPPulseFilter) super.clone();
		clone.filterPriority = new HashSet<Integer>(this.filterPriority);
		clone.filterStatus = new HashSet<String>(this.filterStatus);
		clone.filterMsgType = new HashSet<String>(this.filterMsgType);
		clone.filterProjType = new HashSet<String>(this.filterProjType);
		clone.filterTagType = new HashSet<String>(this.filterTagType);
		clone.projectStatus = new HashSet<String>(this.projectStatus);
		clone.filterExecUnitMap = new LinkedHashMap<String, String>(this.filterExecUnitMap);
		clone.selectedOrgMap = new LinkedHashMap<String, String>(this.selectedOrgMap);
		clone.selectedRequestorOrgLvlMap = new LinkedHashMap<String, String>(this.selectedRequestorOrgLvlMap);
		clone.selectedCalFilterOrgLvlMap = new LinkedHashMap<String, String>(this.selectedCalFilterOrgLvlMap);
		// The list is new, but its RSPSort elements are the same objects in both filters.
		clone.filterSortList = new ArrayList<RSPSort>(this.filterSortList);
		
		/** START LEADERSHIP SPECIFIC */
		clone.lscDeptMap = new LinkedHashMap<String,String>(this.lscDeptMap);
		clone.lscLegendMap = new LinkedHashMap<String,String>(this.lscLegendMap);
		clone.lscPriorityMap = new LinkedHashMap<String,String>(this.lscPriorityMap);
		clone.lscProfileMap = new LinkedHashMap<String,String>(this.lscProfileMap);
		clone.lscViewUnitMap = new LinkedHashMap<String,String>(this.lscViewUnitMap);
		clone.lscTypeMap = new LinkedHashMap<String,String>(this.lscTypeMap);
		/** END LEADERSHIP SPECIFIC */
		
		clone.filterDates = new ArrayList<String>(this.filterDates);
		/** START SW SPECIFIC */
		clone.sw_creatorName = new LinkedHashMap<String, String>(this.sw_creatorName);
		clone.sw_startDate = new LinkedHashMap<String, String>(this.sw_startDate);
		clone.sw_endDate = new LinkedHashMap<String, String>(this.sw_endDate);
		/** END SW SPECIFIC */
		clone.calView = calView;
		clone.corpTask = corpTask;
		return clone;
	}

	public String getFilterCode() {
		return filterCode;
	}

	/**
	 * Passes an empty perm, so neither localProjects nor activeProjects is ever added.
	 */
	public HashMap<String, String> getFilterParam() {
		return getFilterParam("");
	}

	/**
	 * Takes one of three paths. If the filter is not applied, only the common tail runs. If it is
	 * an applied system filter, it returns early with filterId and a few extras. If it is an
	 * applied user filter, the field values are added and then the common tail runs.
	 */
	public HashMap<String, String> getFilterParam(String perm) {
		HashMap<String, String> filters = new HashMap<String, String>(0);
        String strStatus, strPriority, strMsgType,strProjType;
        if (isFilterApplied) {
        	// A system filter needs a non-empty filterId and userId exactly "SYSTEM". It returns
        	// at the end of this block, so requestor level, calendar org level and custom sort
        	// keys are never sent for it.
        	if(!TextUtils.isEmpty(filterId) && "SYSTEM".equals(userId)) {
        		filters.put("filterId", filterId);
    			// Default sort keys are only added when the preference read here is non-empty.
    			if(!TextUtils.isEmpty(PreferenceStore.getInstance().getString("25"))) {
    				filters.put("sortBy", RSPSort.getDefaultSortBy(RSPApplication.getContext()));
    				filters.put("sortOrder", RSPSort.getDefaultSortOrder(RSPApplication.getContext()));
    			}
    			// perm must equal the resource string exactly; an empty perm skips the check.
    			if (!TextUtils.isEmpty(perm) && FILTER_CALENDAR.equalsIgnoreCase(filterCode)
    					&& RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS).equals(perm)) {
    				if (isAllProjectsSelected) {
    					filters.put("activeProjects", "N");
    				} else {
    					filters.put("activeProjects", "Y");
    				}
    			}
    			if (FILTER_CALENDAR.equalsIgnoreCase(filterCode)) {
    				if (!AppUtils.isEmpty(selectedOrgMap)) {
    					// keySet().toString() gives text such as "[10, 20]". It is post-processed
    					// by AppUtils.stripQuotes and then stripped of spaces, so the keys end up
    					// joined by bare commas.
    					String temp = AppUtils.stripQuotes(selectedOrgMap.keySet().toString());
    					temp=temp.replaceAll(" ", "");
    					filters.put("calFilterExcLevel", temp);
    					if (!AppUtils.isEmpty(filterExecUnitMap)) {
    						String unitTemp = AppUtils.stripQuotes(filterExecUnitMap.keySet().toString());
    						unitTemp=unitTemp.replaceAll(" ", "");
    						filters.put("calFilterUnit", unitTemp);
    					}
    				} else {
    					// With no org chosen, the org stored in preferences is used if one exists;
    					// otherwise calFilterExcLevel is left out.
    					OrgExclLvl.OrgData orgData = PreferenceStore.getInstance().get("46", new TypeToken<OrgExclLvl.OrgData>(){}.getType());
    					if(orgData != null) {
    						filters.put("calFilterExcLevel", orgData.getOrgId());
    					}
    				}
    			}
    			return filters;
        	} else {
	            // Each joined set is only sent when the result is non-empty, so empty selections
	            // add no key.
	            strStatus = AppUtils.joinStrings(",", filterStatus);
	            strPriority = AppUtils.joinIntegers(",", filterPriority);
	            strMsgType = AppUtils.joinStrings(",", filterMsgType);
	            strProjType = AppUtils.joinStrings(",", filterProjType);
	
	            if (!TextUtils.isEmpty(strStatus))
	                filters.put("status", strStatus);
	            if (!TextUtils.isEmpty(strPriority))
	                filters.put("priority", strPriority);
	            if (!TextUtils.isEmpty(strMsgType))
	            	filters.put("messageType", strMsgType);
	            if (!TextUtils.isEmpty(filterSearch))
	            	filters.put("feedTitle", filterSearch);
	            if (!TextUtils.isEmpty(filterEventTag))
	            	filters.put("tags", filterEventTag);
	            if (!TextUtils.isEmpty(strProjType))
	            	filters.put("feedTypeId", strProjType);
	            if (this.acknowledged) {
	            	filters.put("acknowledgeFlag", "1");
	            }
	            if (this.favorite) {
	            	filters.put("favorite", "1");
	            }
	            // For this perm, localProjects is always sent, as Y or N. The flags below only
	            // appear when they are set.
	            if ("STORE_PROJECTS".equalsIgnoreCase(perm)) {
	            	if (this.localProjects) {
	            		filters.put("localProjects", "Y");
	            	} else {
	            		filters.put("localProjects", "N");
	            	}
	            }
	            if (this.filterPin) {
	            	filters.put("pin", "1");
	            }
	            if (this.filterFlag) {
	            	filters.put("flag", "1");
	            }
	            if (this.filterFollow) {
	            	filters.put("follow", "1");
	            }
	            
	            // On this path taskView is always present: "TV" for view 1, otherwise an empty
	            // string.
	            if(isTaskView == 1){
	            	filters.put("taskView", "TV");
	            }else{
	            	filters.put("taskView", "");
	            }
        	}
        }
        // Common tail. It runs for unapplied filters and applied user filters, but never for
        // system filters, which have already returned.
        if (!TextUtils.isEmpty(perm) && FILTER_CALENDAR.equalsIgnoreCase(filterCode)
        		&& RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS).equals(perm)) {
        	if (isAllProjectsSelected) {
        		filters.put("activeProjects", "N");
        	} else {
        		filters.put("activeProjects", "Y");
        	}
        }
        
        // Overrides whatever taskView value was put above.
        if(forIncTaskView)
        	filters.put("taskView", "TV");
        //Filtering by execution level and unit
        if (!AppUtils.isEmpty(selectedOrgMap)) {
            String temp = AppUtils.stripQuotes(selectedOrgMap.keySet().toString());
            temp=temp.replaceAll(" ", "");
            filters.put("calFilterExcLevel", temp);
            if (!AppUtils.isEmpty(filterExecUnitMap)) {
                String unitTemp = AppUtils.stripQuotes(filterExecUnitMap.keySet().toString());
                unitTemp=unitTemp.replaceAll(" ", "");
                filters.put("calFilterUnit", unitTemp);
            }
        } else {
        	OrgExclLvl.OrgData orgData = PreferenceStore.getInstance().get("46", new TypeToken<OrgExclLvl.OrgData>(){}.getType());
			if(orgData != null) {
				filters.put("calFilterExcLevel", orgData.getOrgId());
			}
        }
        //Filtering by requestor organization level
        if (!AppUtils.isEmpty(selectedRequestorOrgLvlMap)) {
            String temp = AppUtils.stripQuotes(selectedRequestorOrgLvlMap.keySet().toString());
            temp=temp.replaceAll(" ", "");
            filters.put("p_RequestorLevel", temp);
        }
        //Added for filtering Calendar Organization Level
        if (!AppUtils.isEmpty(selectedCalFilterOrgLvlMap)) {
            String temp = AppUtils.stripQuotes(selectedCalFilterOrgLvlMap.keySet().toString());
            temp=temp.replaceAll(" ", "");
            filters.put("calFilterOrgLevel", temp);
        }
        
        // Builds comma lists in list order. For example, sorts (dueDate, A) and (feedTypeId, D)
        // give sortBy "dueDate,feedTypeId" and sortOrder "A,D". For the calendar they also give
        // p_SortColumn1=dueDate, p_SortColumnOrder1=1, p_SortColumn2=projectType and
        // p_SortColumnOrder2=-1.
        if(isSortApplied){
        	StringBuilder sortStr = new StringBuilder("");
        	StringBuilder sortOrder = new StringBuilder("");
        	int i = 0;
        	for(RSPSort rspSort : filterSortList){
        		// Incremented first, so the p_SortColumn suffixes start at 1.
        		i++;
        		sortStr.append(rspSort.getSortId());
        		sortStr.append(",");
        		sortOrder.append(rspSort.getSortOrder());
        		sortOrder.append(",");
        		//Adding Sort Parameter for Project List
        		if(FILTER_CALENDAR.equalsIgnoreCase(filterCode)){
        			if("feedTypeId".equals(rspSort.getSortId()))
        				filters.put("p_SortColumn"+i, "projectType");
        			else
        				filters.put("p_SortColumn"+i, rspSort.getSortId());
        			
        			if("D".equals(rspSort.getSortOrder()))
        				filters.put("p_SortColumnOrder"+i, "-1");
        			else
        				filters.put("p_SortColumnOrder"+i, "1");
        		}
        	}
        	// Cuts the trailing comma, so isSortApplied must only be true when filterSortList has
        	// at least one entry.
        	StringBuilder trimmedSortBy = new StringBuilder(sortStr.substring(0, sortStr.length()-1));
        	StringBuilder trimmedSortOrder = new StringBuilder(sortOrder.substring(0, sortOrder.length()-1));
        	filters.put("sortBy", trimmedSortBy.toString());
        	filters.put("sortOrder", trimmedSortOrder.toString());
        	
        }
        if(FILTER_CALENDAR.equalsIgnoreCase(filterCode)){
        	// Replaces any messageType built from filterMsgType above.
        	if("Y".equals(corpTask))
        		filters.put("messageType", "PROJECTEXTRACT");
        }
        return filters;
    }


	/**
	 * Returns an empty map unless the filter is applied. It uses different keys from
	 * getFilterParam: projectStatus is sent as feedStatus and filterStatus as msgStatus. No sort,
	 * org-level or task-view keys are added.
	 */
	public HashMap<String, String> getMessagingFilterParam() {
		HashMap<String, String> filters = new HashMap<String, String>(0);
        String strStatus, strProjType, strProjStatus;
        if (isFilterApplied) {
        	// Same system-filter test as getFilterParam; only filterId is sent.
        	if(!TextUtils.isEmpty(filterId) && "SYSTEM".equals(userId)) {
        		filters.put("filterId", filterId);
        	} else {
	            strStatus = AppUtils.joinStrings(",", filterStatus);
	            strProjStatus = AppUtils.joinStrings(",", projectStatus);
	            strProjType = AppUtils.joinStrings(",", filterProjType);
	
	            if (!TextUtils.isEmpty(strProjStatus))
	                filters.put("feedStatus", strProjStatus);
	            if (!TextUtils.isEmpty(strStatus))
	                filters.put("msgStatus", strStatus);
	            if (!TextUtils.isEmpty(filterSearch))
	            	filters.put("feedTitle", filterSearch);
	            if (!TextUtils.isEmpty(filterMessageText))
	            	filters.put("msgText", filterMessageText);
	            
	            if (!TextUtils.isEmpty(strProjType))
	            	filters.put("feedTypeId", strProjType);
        	}
        }
        return filters;
    }

	/**
	 * Every key gets a trailing comma, including the last: ["a","b"] gives "a,b,". An empty list
	 * gives "". Unlike getWeekDates, the last comma is kept.
	 */
	public String getSelectedDates() {
		StringBuilder strFD = new StringBuilder("");
		for (int i = 0; i < this.filterDates.size(); i++) {
			strFD.append(filterDates.get(i)).append(",");
		}
		return strFD.toString();
	}

	/**
	 * Computed once and cached in the static weekDates for all instances. Later calls return the
	 * cached string until resetAllFilter empties it.
	 */
	public String getWeekDates() {

		if (TextUtils.isEmpty(weekDates)) {
			// With the fiscal calendar, the range is the fiscal month containing today. Otherwise,
			// or if anything in the fiscal path throws, it is the current calendar week.
			boolean calUsingFiscal = AppConfigManager.getInstance().isFiscalCalendar();
			Calendar calendar;
			Date startDate = null;
			Date endDate = null;
			boolean calcualteDates = false;
			if (calUsingFiscal) {
				try {
					final String sdfFromServer;
					// Fiscal dates are parsed with the session's date format, or the app default
					// when the session has none.
					if (!TextUtils.isEmpty(UserSession.getInstance().getDateFormat())) {
						sdfFromServer = UserSession.getInstance().getDateFormat();
					} else {
						sdfFromServer = AppConstants.DEFAULT_DATE_FORMAT;
					}
					SimpleDateFormat sdf = new SimpleDateFormat(sdfFromServer, Locale.getDefault());
					// get the current month start Date and end Date
					ArrayList<FiscalMonthData> monthData = PreferenceStore.getInstance().get(
							"74", new TypeToken<ArrayList<FiscalMonthData>>(){}.getType());
					// check current date exists in the fiscal data
					int i = FiscalManager.findMonthIndex(monthData, new Date());
					// If today matches no fiscal month, the first entry is used.
					if (i == -1) {
						i = 0;
					}
					FiscalMonthData mnthData = monthData.get(i);
					// Here endDate receives the month's first date and startDate its last. They
					// are passed to dateKeysBetween in that order, earlier date first.
					endDate = sdf.parse(mnthData.getStartDate());
					startDate = sdf.parse(mnthData.getEndDate());
				} catch (Exception e) {
					// A null list, a bad index or a parse failure all fall back to the calendar
					// week below.
					calcualteDates = true;
					e.printStackTrace();
				}
			} else {
				calcualteDates = true;
			}
			if (calcualteDates) {
				// Midnight today, moved to the locale's first weekday, then one week forward and
				// one day back. With weeks starting Sunday and today Wednesday, this gives that
				// Sunday through the following Saturday.
				calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.clear(Calendar.MINUTE);
				calendar.clear(Calendar.SECOND);
				calendar.clear(Calendar.MILLISECOND);
				// set to week starting date
				calendar.set(Calendar.DAY_OF_WEEK,calendar.getFirstDayOfWeek());
				endDate = calendar.getTime();
				// set to week ending date
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
				calendar.add(Calendar.DATE, -1);
				startDate = calendar.getTime();
			}
			
			List<String> strFD = AppUtils.dateKeysBetween(endDate, startDate);
			StringBuilder selectedDates = new StringBuilder("");
			for (int i = 0; i < strFD.size(); i++) {
				selectedDates.append(strFD.get(i)).append(",");
			}
			// Drops the trailing comma; Math.max keeps an empty result at length 0.
			selectedDates.setLength(Math.max(selectedDates.length() - 1, 0));
			weekDates = selectedDates.toString();
		}
		return weekDates;
	}

	public String getCalView() {
		return calView;
	}

	public void setCalView(final String calView) {
		this.calView = calView;
	}

	/**
	 * Clears the filter, then, when fromSettings is true and a stored org exists, puts that org
	 * back as the only selected entry, with its id and name trimmed.
	 */
	public void resetCalFilter(boolean fromSettings) {
		this.resetFilter();
		if (fromSettings && PreferenceStore.getInstance().contains("46")) {
			OrgExclLvl.OrgData orgData = PreferenceStore.getInstance().get("46", new TypeToken<OrgExclLvl.OrgData>(){}.getType());
			if(orgData != null) {
				this.selectedOrgMap.put(orgData.getOrgId().trim(), orgData.getOrgName().trim());
			}
		}
	}

	public String getCorpTask() {
		return corpTask;
	}

	public void setCorpTask(String corpTask) {
		this.corpTask = corpTask;
	}

	/**
	 * The sets are replaced with new ones, while the org maps are cleared in place. filterDates,
	 * filterName, filterMessageText, isAllProjectsSelected and the search-text fields are left as
	 * they are.
	 */
	public void resetFilter() {

		this.filterId = "";
		this.source = "";
		this.smartSearchCategory = "";
		this.smartSearchTag ="";
		this.caseSensitive ="";
		searchApplication ="";
		selectedStoreString ="";
		userId = "";
		isFilterApplied = false;
		filterSearch = "";
		filterEventTag = "";
		projectType = "";
		corpTask = "";
		filterMsgType = new HashSet<String>();
		filterMsgType = new HashSet<String>();
		filterProjType = new HashSet<String>();
		filterTagType = new HashSet<String>();
		filterStatus = new HashSet<String>();
		projectStatus = new HashSet<String>();
		filterPriority = new HashSet<Integer>();
		filterFlag = false;
		filterFollow = false;
		isAllStatusSelected = false;
		filterPin = false;
		favorite = false;
		localProjects = false;
		acknowledged = false;
		isTaskView = -1;
		calView = "";
		if(selectedOrgMap!=null){
			this.selectedOrgMap.clear();
		}else{
			this.selectedOrgMap = new LinkedHashMap<String, String>(1, 1.0f);
		}
		if(filterExecUnitMap!=null){
			this.filterExecUnitMap.clear();
		}else{
			this.filterExecUnitMap = new LinkedHashMap<String, String>(1, 1.0f);
		}
		if(selectedRequestorOrgLvlMap!=null){
			this.selectedRequestorOrgLvlMap.clear();
		}else{
			this.selectedRequestorOrgLvlMap = new LinkedHashMap<String, String>(1, 1.0f);
		}
		if(selectedCalFilterOrgLvlMap!=null){
			this.selectedCalFilterOrgLvlMap.clear();
		}else{
			this.selectedCalFilterOrgLvlMap = new LinkedHashMap<String, String>(1, 1.0f);
		}
		// filterSortList is cleared in place here; copies from clone keep their own list.
		this.resetSort();
		
		// Leadership and store-work maps are only reset for their own filter codes. Other codes
		// keep whatever those maps hold.
		if(FILTER_LEADER_SHIP.equals(filterCode)){
			resetLSCFilter();
		}
		if(FILTER_STORE_WORK.equals(filterCode)){
			resetSWFilter();
		}
	}

	public void resetSort() {
		isSortApplied = false;
		filterSortList.clear();
		
	}
	
	/**
	 * Writes empty values into the three sw_ maps, which exist from construction, sets filterId to
	 * "-1" and adds "A" to the statuses already present without clearing them. isFilterApplied is
	 * not changed, so getFilterParam ignores these values until it is set.
	 */
	public void setZenvaNiaDefaultFilter() {
		sw_creatorName.put("creatorName", "");
		filterSearch = "";
		sw_startDate.put("startDate", "");
		sw_endDate.put("endDate", "");
		filterId = "-1";
		filterStatus.add("A");
	}
}
