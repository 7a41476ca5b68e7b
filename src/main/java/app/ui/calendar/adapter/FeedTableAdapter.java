/*
 * Lays out pulse feeds as a table for a fixed-header table view: a header row of day columns, one
 * feed per row, and a day cell colored when the feed's date range covers that column's day.
 * getItemViewType maps each row and column pair to one of five cell kinds, and getView sends each
 * kind to its own builder. Feed row r uses feed index r - 1, because row 0 is a thin title row.
 * Day cells compare the feed's parsed dates with dateStrings, and their color is resolved from the
 * feed itself, then a stored priority list, then a resource array. Only first-column cells are
 * clickable, and each one carries its feed index as its tag so onClick can find the feed.
 */
package app.ui.calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.AuthGlideUrlFactory;
import com.valmeza.android.storepulse.network.deserializers.PulseFeedItemDeserializer;
import com.valmeza.android.utils.tablefixheaders.TableFixHeadersAdapter;
import app.home.cards.PriorityImageLoader;
import app.log.Logger;
import app.prefs.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedTableAdapter extends TableFixHeadersAdapter implements View.OnClickListener {
    /**
     * Single tag shared by every log call in this class.
     */
    private static final String logTag = "e";
    /**
     * Day strings in yyyyMMdd form; column c reads entry c + 1, in step with headers.
     */
    private final List<String> dateStrings;
    private OnFeedClickListener listener;

    public interface OnFeedClickListener {
        void onFeedClicked(RSPPulseFeed feed);
    }

    /**
     * Entry 0 labels the top-left cell and entries 1 onward label the day columns, which is why
     * getColumnCount is one less than the size.
     */
    private List<String> headers = new ArrayList<>();
    private List<String> columnLabels = new ArrayList<>();
    private final float density;
    private List<RSPPulseFeed> feeds;
    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat apiDateFormat;
    private ArrayList<PriorityData> priorityData;
    private final String[] defaultColors;

    Context context;

    private final LayoutInflater inflater;

    public FeedTableAdapter(Context context, List<String> headers, List<RSPPulseFeed> feeds,
                            List<String> dateStrings, List<String> headerDays) {
        super();
        density = context.getResources().getDisplayMetrics().density;
        this.headers = headers;
        this.columnLabels = headerDays;
        this.context = context;
        this.feeds = feeds;
        this.dateStrings = dateStrings;

        // Needs an Activity context; any other Context type fails this cast.
        inflater = ((Activity) context).getLayoutInflater();

        dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        apiDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        defaultColors = context.getResources().getStringArray(R.array.priority_icon_color);
        // The priority list is read from the preference store under key "14"; a null or empty
        // result is replaced with an empty list, so later code never sees null.
        priorityData = (ArrayList<PriorityData>) PreferenceStore.getInstance()
                .get("14", new TypeToken<ArrayList<PriorityData>>() {}.getType());
        if (AppUtils.isNullOrEmptyList(priorityData)) {
            priorityData = new ArrayList<>(0);
        }
    }

    @Override
    public int getRowCount() {
        // One row per feed plus the title row at index 0.
        return feeds.size() + 1;
    }

    @Override
    public int getColumnCount() {
        return headers.size() - 1;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(row, column);
        switch (itemViewType) {
            case 0:
                return getHeaderFirstCell(row, column, convertView, parent);
            case 1:
                return getHeaderCell(row, column, convertView, parent);
            case 2:
                convertView = getFirstColumnCell(row, column, convertView, parent);
                // Only first-column cells get the click listener; the feed index they need is set
                // as their tag in getFirstColumnCell.
                convertView.setOnClickListener(this);
                return convertView;
            case 3:
                return getDayCell(row, column, convertView, parent);
            case 4:
                return getTitleCell(row, column, convertView, parent);
            default:
                // Every value from getItemViewType is handled above, so this is reached only if
                // the two methods fall out of step.
                throw new RuntimeException("Check Base Table adapter get view");

        }
    }


    @Override
    public int getWidth(int column) {
        // Widths are dp scaled by screen density: at density 2.0 the first column is 500 px and
        // each day column is 160 px.
        return Math.round(density * (column == -1 ? 250f : 80f));
    }

    @Override
    public int getHeight(int row) {
        // The title row is 1 dp high and works as a divider; feed rows are 40 dp.
        return Math.round(density * (isHeaderColumn(row) ? 1f : 40f));
    }

    // 0: top-left header, 1: header row, 2: first column, 3: day cell, 4: title row
    @Override
    public int getItemViewType(int row, int column) {
        if (row == -1 && column == -1) {
            return 0;
        } else if (row == -1) {
            return 1;
        } else if (isHeaderColumn(row)) {
            // The title-row check comes before the column check, so row 0 uses the title layout in
            // the first column as well.
            return 4;
        } else if (column == -1) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Subtracts feeds.size() + 1 until the row is no longer positive, so only rows that are whole
     * multiples of that size reach zero. With 3 feeds the rows run from 0 to 3; row 0 gives true,
     * and row 2 gives 2 - 4 = -2, which gives false.
     */
    private boolean isHeaderColumn(int row) {
        while (row > 0) {
            row -= (feeds.size() + 1);
        }
        return row == 0;
    }


    private View getTitleCell(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_title_table, parent, false);
        }
        return convertView;
    }
    private View getFirstColumnCell(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_first, parent, false);
        }

        TextView title = convertView.findViewById(R.id.text123);
        ImageView ivPulse = convertView.findViewById(R.id.pulse_image_iv);
        ImageView ivPriority = convertView.findViewById(R.id.priority_image_iv);
        // Row 1 holds feed 0, so the row is shifted down by one before indexing feeds.
        bindFeedCell(row - 1, title, ivPulse, ivPriority);
        convertView.setTag(row - 1);
        return convertView;
    }

    private View getDayCell(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table, parent, false);
        }
        int position = row - 1;
        Date sDate = getStartDate(position);
        Date eDate = getEndDate(position);
        View view = convertView.findViewById(android.R.id.text1);

        // Reset to white first, so a recycled cell does not keep another feed's color when this
        // feed does not cover the column.
        view.setBackgroundResource(android.R.color.white);
        if (sDate != null && eDate != null && isInDayRange(sDate, eDate, column)) {
            view.setBackgroundColor(getCellColor(position));
        } else {
            Logger.v(logTag, "Empty for day" + column);
        }

        return convertView;
    }

    /**
     * The range start comes from the event date, parsed as yyyy-MM-dd and cut to its day; a blank
     * or unparsable value gives null, and the cell is then left white.
     */
    private Date getStartDate(int position) {
        RSPPulseFeed rspPulseFeed = feeds.get(position);
        Date sDate = null;
        String tempDate = rspPulseFeed.getEventDate();
        if (!TextUtils.isEmpty(tempDate)) {
            try {
                sDate = dayFormat.parse(tempDate);
                sDate = truncateToDay(sDate);
            } catch (ParseException e) {
                Logger.e(logTag, e);
            }
        }
        return sDate;
    }

    /**
     * The range end comes from getStartDateTime, parsed with the same yyyy-MM-dd pattern; any text
     * after the date part is ignored by the parser.
     */
    private Date getEndDate(int position) {
        RSPPulseFeed rspPulseFeed = feeds.get(position);
        Date eDate = null;
        String tempDate = rspPulseFeed.getStartDateTime();
        if (!TextUtils.isEmpty(tempDate)) {
            try {
                eDate = dayFormat.parse(tempDate);
                eDate = truncateToDay(eDate);
            } catch (ParseException e) {
                Logger.e(logTag, e);
            }
        }
        return eDate;
    }

    /**
     * Builds a fresh Calendar set to the same year, month and day with hour, minute and second at
     * zero; null input gives null.
     */
    public Date truncateToDay(Date eDate) {
        if (eDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(eDate);
            Calendar dayCal = Calendar.getInstance();
            dayCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            return dayCal.getTime();
        } else {
            return null;
        }
    }

    /**
     * Color lookup order: the feed's own priority color if present; otherwise, when the stored
     * list is empty, defaultColors indexed from 0; otherwise the stored list indexed from 1. A
     * priority outside the valid range falls back to the last entry. With three stored entries,
     * priority 2 reads entry index 1, and priority 7 reads the last entry.
     */
    private int getCellColor(int position) {
        RSPPulseFeed feedCell = feeds.get(position);
        int priority = AppUtils.parseIntOrMinusOne(feedCell.getPriority());
        String color;
        if (feedCell.getAdditionalAttributes() != null && feedCell.getAdditionalAttributes().getPriorityData() != null && !TextUtils.isEmpty(feedCell.getAdditionalAttributes().getPriorityData().getColor())) {
            color = feedCell.getAdditionalAttributes().getPriorityData().getColor();
        } else {
            if (AppUtils.isNullOrEmptyList(priorityData)) {
                if (priority < defaultColors.length && priority >= 0) {
                    color = defaultColors[priority];
                } else {
                    color = defaultColors[defaultColors.length - 1];
                }
            } else {
                if (priority <= priorityData.size() && priority > 0) {
                    color = priorityData.get(priority - 1).getColor();
                } else {
                    color = priorityData.get(priorityData.size() - 1).getColor();
                }
            }
        }
        // A color string that cannot be parsed shows as blue instead of failing the bind.
        return parseColorOrDefault(color);
    }

    private void bindFeedCell(int position, TextView title, ImageView ivPulse, ImageView ivPriority) {
        RSPPulseFeed item = feeds.get(position);
        title.setText(item.getDecodedFeedTitle());

        String imagePath = PulseFeedItemDeserializer.resolveImageUrl(item, context);
        // The Glide target from an earlier bind is kept in the view's tag and cleared here, so a
        // slow earlier load cannot overwrite a recycled row's image.
        if (ivPulse.getTag() instanceof SimpleTarget) {
            Glide.with(context).clear((SimpleTarget<?>) ivPulse.getTag());
        }
        if (!TextUtils.isEmpty(imagePath)) {
            ivPulse.setTag(Glide.with(context)
                    .asBitmap().load(
                    AuthGlideUrlFactory.buildGlideUrl(imagePath, false)
            ).into(new SimpleTarget<Bitmap>((int) context.getResources().getDimension(R.dimen.large_image), (int) context.getResources().getDimension(R.dimen.large_image)) {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // The placeholder is applied only when the view has no image yet, so an image
                    // already showing is kept after a failed load.
                    if (ivPulse.getDrawable() == null) {
                        ivPulse.setImageResource(R.drawable.default_project_type);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    ivPulse.setImageBitmap(bitmap);
                }
            }));
        } else {
            if (ivPulse.getDrawable() == null) {
                ivPulse.setImageResource(R.drawable.default_project_type);
            }
        }
        if (item.getAdditionalAttributes() != null && item.getAdditionalAttributes().getPriorityData() != null && !TextUtils.isEmpty(item.getAdditionalAttributes().getPriorityData().getImgPath())) {
            PriorityImageLoader.getInstance().loadImageFromUrl(ivPriority, AppUtils.parseIntOrMinusOne(item.getPriority()), item.getAdditionalAttributes().getPriorityData().getImgPath());
        } else {
            PriorityImageLoader.getInstance().loadPriorityImage(ivPriority, AppUtils.parseIntOrMinusOne(item.getPriority()));
        }
        item.applyStatusStyle(title);
        if(item.getFeedTabSource() != 0 || ("C".equals(item.getStatus()))) {
            item.applyStatusStyle(title);
        }
    }

    private int parseColorOrDefault(String color){
        int c;
        try {
            c = Color.parseColor(color);
        } catch (Exception e) {
            Logger.e(logTag, e);
            c = Color.BLUE;
        }
        return c;
    }

    private View getHeaderCell(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_header, parent, false);
        }

        TextView textView = convertView.findViewById(android.R.id.text2);
        // Column c shows headers entry c + 1 as its upper label and columnLabels entry c as its
        // lower label.
        textView.setText(headers.get(column + 1));

        textView = convertView.findViewById(android.R.id.text1);
        textView.setText(columnLabels.get(column));

        return convertView;
    }


    //need to check whether current day date(in milliseconds without time) comes between event start and end millisecond dates included.
    private boolean isInDayRange(Date sDate, Date eDate, int column) {
        // The three dates are compared as yyyyMMdd strings, so equality ignores time of day. A
        // feed spanning three days matches its first and last day by string and its middle day by
        // the strict after/before test. Any failure, including a date string that cannot be
        // parsed, counts as no match.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sDate);
            sDate = cal.getTime();

            cal.setTime(eDate);
            eDate = cal.getTime();

            Date currentDate = null;
            try {
                currentDate = apiDateFormat.parse(dateStrings.get(column + 1));
                currentDate = truncateToDay(currentDate);
            } catch (ParseException e) {
                Logger.e(logTag, e);
            }
            if (currentDate == null) {
                return false;
            }
            String sDateString = apiDateFormat.format(sDate);
            String eDateString = apiDateFormat.format(eDate);
            String currentDateString = apiDateFormat.format(currentDate);
            boolean response = (sDateString.equalsIgnoreCase(currentDateString)) || (eDateString.equalsIgnoreCase(currentDateString)) || (currentDate.after(sDate) && currentDate.before(eDate));
            return response;

        } catch (Exception e) {
            Logger.e(logTag, e);
        }
        return false;

    }

    private View getHeaderFirstCell(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_table_header_first, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.textHeader);
        // The top-left corner shows headers entry 0.
        textView.setText(headers.get(0));
        return convertView;
    }

    public void setListener(OnFeedClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        //sending position of the feed selected
        final Object pulseId = view.getTag();
        // The tag is the feed index stored when the first-column cell was bound.
        if (pulseId != null && pulseId instanceof Integer) {
            int position = ((Integer) pulseId).intValue();

            if (!AppUtils.isNullOrEmptyList(feeds)) {
                if (position >= 0 && position <= feeds.size()) {
                    if (null != listener) {
                        listener.onFeedClicked(feeds.get(position));
                    }
                }
            }
        }
    }


}
