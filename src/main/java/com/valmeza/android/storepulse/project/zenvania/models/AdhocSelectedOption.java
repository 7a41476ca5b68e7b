package com.valmeza.android.storepulse.project.zenvania.models;

import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom ("C") release frequency of a store work draft: one option per adhoc frequency code
 * ("AD" daily, "AW" weekly, "AM" monthly, "AY" yearly), each edited on its own option page. The
 * selected one is the option whose code is the draft's frequency option value.
 */
public class AdhocSelectedOption {
    private final Map<String, AdHocFrequencyOption> options = new HashMap<>();

    public AdHocFrequencyOption getOption(String code) {
        return options.get(code);
    }

    public void addOption(AdHocFrequencyOption option) {
        options.put(option.getFrequencyValue(), option);
    }

    public AdHocFrequencyOption getSelectedFrequency() {
        RSPNameValuePair frequency = ZenvaNiaDraft.getInstance().getFrequencyOption();
        return frequency == null ? null : options.get(frequency.getValue());
    }

    private static String valueOf(RSPNameValuePair pair) {
        return pair == null ? "" : pair.getValue();
    }

    /** One adhoc frequency: its code and the request parameters it adds when saved. */
    public abstract class AdHocFrequencyOption {
        public abstract String getFrequencyValue();

        public abstract void addParams(Map<String, String> params);
    }

    public class DailyFreqOption extends AdHocFrequencyOption {
        private String frequencyType;
        private String interval;

        @Override
        public String getFrequencyValue() {
            return "AD";
        }

        @Override
        public void addParams(Map<String, String> params) {
            params.put("dailyFreqType", frequencyType);
            params.put("dailyInterval", interval);
        }

        public String getFrequencyType() {
            return frequencyType;
        }

        public void setFrequencyType(String frequencyType) {
            this.frequencyType = frequencyType;
        }

        public String getInterval() {
            return interval;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }
    }

    public class WeeklyFreqOption extends AdHocFrequencyOption {
        private List<RSPNameValuePair> weekdays;
        private String weekNumber;

        @Override
        public String getFrequencyValue() {
            return "AW";
        }

        @Override
        public void addParams(Map<String, String> params) {
            params.put("weekDays", weekdays == null ? "" : RSPNameValuePair.getValues(weekdays, ","));
            params.put("weekNo", weekNumber);
        }

        public List<RSPNameValuePair> getWeekdays() {
            return weekdays;
        }

        public void setWeekdays(List<RSPNameValuePair> weekdays) {
            this.weekdays = weekdays;
        }

        public String getWeekNumber() {
            return weekNumber;
        }

        public void setWeekNumber(String weekNumber) {
            this.weekNumber = weekNumber;
        }
    }

    public class MonthlyFreqOption extends AdHocFrequencyOption {
        private String frequencyType;
        private String dayOption;
        private String monthOption;
        private String monthNo;
        private RSPNameValuePair whichWeek;
        private RSPNameValuePair whichWeekDay;

        @Override
        public String getFrequencyValue() {
            return "AM";
        }

        @Override
        public void addParams(Map<String, String> params) {
            params.put("monthlyFreqType", frequencyType);
            params.put("monthDay", dayOption);
            params.put("monthEvery", monthOption);
            params.put("monthWeek", valueOf(whichWeek));
            params.put("monthWeekDay", valueOf(whichWeekDay));
            params.put("monthNo", monthNo);
        }

        public String getFrequencyType() {
            return frequencyType;
        }

        public void setFrequencyType(String frequencyType) {
            this.frequencyType = frequencyType;
        }

        public String getDayOption() {
            return dayOption;
        }

        public void setDayOption(String dayOption) {
            this.dayOption = dayOption;
        }

        public String getMonthOption() {
            return monthOption;
        }

        public void setMonthOption(String monthOption) {
            this.monthOption = monthOption;
        }

        public String getMonthNo() {
            return monthNo;
        }

        public void setMonthNo(String monthNo) {
            this.monthNo = monthNo;
        }

        public RSPNameValuePair getWhichWeek() {
            return whichWeek;
        }

        public void setWhichWeek(RSPNameValuePair whichWeek) {
            this.whichWeek = whichWeek;
        }

        public RSPNameValuePair getWhichWeekDay() {
            return whichWeekDay;
        }

        public void setWhichWeekDay(RSPNameValuePair whichWeekDay) {
            this.whichWeekDay = whichWeekDay;
        }
    }

    public class YearlyFreqOption extends AdHocFrequencyOption {
        private String frequencyType;
        private String yearDay;
        private RSPNameValuePair month;
        private RSPNameValuePair yearWeek;
        private RSPNameValuePair yearWeekDay;
        private RSPNameValuePair yearMonth;

        @Override
        public String getFrequencyValue() {
            return "AY";
        }

        @Override
        public void addParams(Map<String, String> params) {
            params.put("yearlyFreqType", frequencyType);
            params.put("yearMonthDay", valueOf(month));
            params.put("yearDay", yearDay);
            params.put("yearWeek", valueOf(yearWeek));
            params.put("yearWeekDay", valueOf(yearWeekDay));
            params.put("yearMonth", valueOf(yearMonth));
        }

        public String getFrequencyType() {
            return frequencyType;
        }

        public void setFrequencyType(String frequencyType) {
            this.frequencyType = frequencyType;
        }

        public String getYearDay() {
            return yearDay;
        }

        public void setYearDay(String yearDay) {
            this.yearDay = yearDay;
        }

        public RSPNameValuePair getMonth() {
            return month;
        }

        public void setMonth(RSPNameValuePair month) {
            this.month = month;
        }

        public RSPNameValuePair getYearWeek() {
            return yearWeek;
        }

        public void setYearWeek(RSPNameValuePair yearWeek) {
            this.yearWeek = yearWeek;
        }

        public RSPNameValuePair getYearWeekDay() {
            return yearWeekDay;
        }

        public void setYearWeekDay(RSPNameValuePair yearWeekDay) {
            this.yearWeekDay = yearWeekDay;
        }

        public RSPNameValuePair getYearMonth() {
            return yearMonth;
        }

        public void setYearMonth(RSPNameValuePair yearMonth) {
            this.yearMonth = yearMonth;
        }
    }
}
