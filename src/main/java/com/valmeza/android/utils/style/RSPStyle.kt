/*
 * Keeps a process-wide cache of named theme colors and applies them to windows, views and search
 * results. saveColors parses raw color strings into colorCache and persists them in
 * SecurePreferences. loadColors fills the cache from that storage, and applyStyle runs loadColors
 * without forcing. The view helpers look up each color by its key name in colorCache, so the cache
 * must be filled first; until then every lookup returns white. A few helpers work on ARGB ints
 * directly to scale alpha or brightness and to build pressed-state backgrounds.
 */
package com.valmeza.android.utils.style

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res.strings.ColorRes
import app.res.strings.StyleableRes
import app.log.Logger
import app.core.common.base.search.SearchHighlightView
import app.search.SearchStore
import app.device.info.SecurePreferences
import com.google.android.material.tabs.TabLayout
import com.valmeza.android.utils.views.RSPCircularProgress
import com.valmeza.android.utils.views.RSPRadioButton
import com.valmeza.android.utils.views.RSPSearchView
import java.util.regex.Pattern

object RSPStyle {

    /**
     * Keyed by RSPColor.color names and shared by every caller; it is only filled by saveColors
     * and only emptied by clearCache.
     */
    private val colorCache = HashMap<String, Int>()

    /**
     * Built-in fallback for a key. Theme keys read app color resources, RED, BLACK and WHITE are
     * constants, and unknown keys give 0, which is fully transparent.
     */
    private fun resolveColor(context: Context, name: String): Int {
        return when(name) {
            RSPColor.HEADER_COLOR.color -> ContextCompat.getColor(context, ColorRes.HEADER_COLOR)
            RSPColor.POSITIVE_ACTION_COLOR.color -> ContextCompat.getColor(context, ColorRes.POSITIVE_ACTION_COLOR)
            RSPColor.NEGATIVE_ACTION_COLOR.color -> ContextCompat.getColor(context, ColorRes.NEGATIVE_ACTION_COLOR)
            RSPColor.HEADER_TEXT_COLOR.color -> ContextCompat.getColor(context, ColorRes.HEADER_TEXT_COLOR)
            RSPColor.TAB_BACKGROUND_COLOR.color -> ContextCompat.getColor(context, ColorRes.TAB_BACKGROUND_COLOR)
            RSPColor.TAB_FOREGROUND_COLOR.color -> ContextCompat.getColor(context, ColorRes.POSITIVE_ACTION_COLOR)
            RSPColor.COLOR_ACCENT.color -> ContextCompat.getColor(context, ColorRes.colorAccent)
            RSPColor.GRAY.color -> ContextCompat.getColor(context, ColorRes.gray)
            RSPColor.DARK_GRAY.color -> ContextCompat.getColor(context, ColorRes.dark_gray)
            RSPColor.RED.color -> Color.RED
            RSPColor.BLACK.color -> Color.BLACK
            RSPColor.WHITE.color -> Color.WHITE
            else -> 0
        }
    }

    /** Parses a hex color value, falling back to the built-in color for the key. */
    private fun parseColorOrDefault(context: Context, colorRegex: String, value: String) : Int {
        // A bare hex string gets a "#" prefix, for example "336699" becomes "#336699". Any value
        // that parseColor rejects falls back to resolveColor for that key.
        return try {
            Color.parseColor(if (!value.contains("#")) "#$value" else value)
        } catch (e: Exception) {
            resolveColor(context, colorRegex)
        }
    }
    /**
     * A key missing from the cache returns white rather than failing, which is what callers get
     * before the cache is loaded.
     */
    private fun getCachedColor(colorName : String) : Int {
        val color = colorCache[colorName]
        return color ?: Color.WHITE
    }
    fun getCachedColor(rspColor: RSPColor): Int {
        return getCachedColor(rspColor.color)
    }


    /**
     * Only alpha is scaled and rounded. For example, alpha 255 with factor 0.6 gives 153, and with
     * factor 0.5 it gives 128 because Math.round rounds 127.5 up.
     */
    fun adjustAlpha(originalColor: Int, factor: Float): Int {
        val alpha = Math.round(Color.alpha(originalColor) * factor)
        val red = Color.red(originalColor)
        val green = Color.green(originalColor)
        val blue = Color.blue(originalColor)
        return Color.argb(alpha, red, green, blue)
    }

    fun clearCache() {
        colorCache.clear()
    }

    /**
     * Uses the cached header color, so the status bar turns white if the cache has not been loaded
     * yet.
     */
    fun applyHeaderColor(activity: Activity) {
        val color = getCachedColor(RSPColor.HEADER_COLOR)
        setStatusBarColor(activity, color)
    }

    /**
     * Background with 5px rounded corners; while pressed, the same color is drawn at 60% of its
     * alpha.
     */
    private fun createPressedDrawable(colorCode: Int) : StateListDrawable {
        val stateListDrawable = StateListDrawable()

        val normalDrawable = GradientDrawable().apply {
            setColor(colorCode)
            cornerRadius = 5f
        }

        val pressedDrawable = GradientDrawable().apply {
            setColor(adjustAlpha(colorCode, 0.6f))
            cornerRadius = 5f
        }
        // The pressed state must be added first: StateListDrawable uses the first matching entry,
        // and the empty state set matches every state.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        stateListDrawable.addState(intArrayOf(),normalDrawable)
        return stateListDrawable
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        try {
            // statusBarColor exists only from Lollipop on, so older devices are left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                // Without this flag the window does not draw the status bar background, and the
                // color would not show.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = color

            }
        } catch (e: Exception) {
            Logger.ErrorLogger.logException("RSPStyle", e)
        }
    }

    fun applyStyle(context: Context) {
        loadColors(context, false)
    }

    /**
     * Reads the custom style attributes of a view and applies each one.
     */
    fun applyAttributes(context : Context, view : View, attrs : AttributeSet) {
        var typedArray : TypedArray

        try {
            typedArray = context.theme.obtainStyledAttributes(attrs, StyleableRes.RFLX_STYLE, 0 , 0)

        } catch (e : Exception) {
            Logger.ErrorLogger.logException("RSPStyle", e)
            return
        }

        // Each attribute is handled in its own try block so that one failure does not stop the
        // others from being applied.
        try {
            val color: String? = typedArray.getString(StyleableRes.RFLX_STYLE_RFLX_TEXT_COLOR)
            if (!TextUtils.isEmpty(color)) {
                applyTextColor(view, color!!)
            }
        } catch (e : Exception) {
            Logger.ErrorLogger.logException("RSPStyle", e)
        }

        try {
            val color: String? = typedArray.getString(StyleableRes.RFLX_STYLE_RFLX_BACKGROUND_COLOR)
            if (!TextUtils.isEmpty(color)) {
                // The attribute holds a color key name, not a hex value, and it is resolved
                // through the cache.
                view.setBackgroundColor(getCachedColor(color!!))
            }
        } catch (e : Exception) {
            Logger.ErrorLogger.logException("RSPStyle", e)
        }

        try {
            val action : String? = typedArray.getString(StyleableRes.RFLX_STYLE_RFLX_CLICK_ACTION)
            if (!TextUtils.isEmpty(action)) {
                applyClickAction(view, action!!)
            }
        } catch (e : Exception) {
            Logger.ErrorLogger.logException("RSPStyle", e)
        }

        try {
            val color: String? = typedArray.getString(StyleableRes.RFLX_STYLE_RFLX_TINT_COLOR)
            if (!TextUtils.isEmpty(color)) {
                applyTintColor(view, color!!)
            }
        } catch (e : Exception) {
            Logger.ErrorLogger.logException("RSPStyle", e)
        }

        try {
            val color: String? = typedArray.getString(StyleableRes.RFLX_STYLE_RFLX_SELECTION_COLOR)
            if (!TextUtils.isEmpty(color)) {
                applySelectionColor(view, color!!)
            }
        } catch (e : Exception) {
            Logger.ErrorLogger.logException("RSPStyle", e)
        }

        try {

            // Returning here still runs the finally block, so the typed array is recycled on every
            // path once it has been obtained.
            if (view !is TextView || !SearchStore.hasSearch()) {
                return

            }
            val highlight: String? = typedArray.getString(StyleableRes.RFLX_STYLE_RFLX_HIGHLIGHT)
            if (highlight != null) {
                // Highlighting runs only when the attribute is "0"; an absent value or any other
                // value leaves the text as it is.
                if("0".equals(highlight, ignoreCase = true)){
                    highlightSearchText(view)
                    if (view is SearchHighlightView) {
                        (view as SearchHighlightView).refreshHighlight()
                    }
                }
            }
        } catch (e : Exception) {
            // Highlighting is optional; failures are ignored.
        } finally {
            // Recycling in this finally block covers all the earlier blocks, because none of them
            // returns early.
            typedArray.recycle()
        }
    }

    private fun applyClickAction(view: View, action: String) {
        if (TextUtils.isEmpty(action)) {
            return
        }
        // Any action other than the four listed returns without changing the background.
        val colorToApply = when(action) {
            "0", "positive" -> RSPColor.POSITIVE_ACTION_COLOR
            "1", "negative" -> RSPColor.NEGATIVE_ACTION_COLOR
            else -> return
        }
        view.background = createPressedDrawable(getCachedColor(colorToApply))
    }

    private fun applySelectionColor(view: View, s: String) {
        if (view is TabLayout) {
            view.setSelectedTabIndicatorColor(getCachedColor(s))
            // Unselected tab text is always gray, and the selected tab text uses the same cached
            // color as the indicator.
            view.setTabTextColors(Color.GRAY, getCachedColor(s))
        }
    }

    private fun applyTextColor(view: View, color: String) {
        if (view is TextView) {
            view.setTextColor(getCachedColor(color))
        } else if (view is RSPSearchView) {
            view.setTextColor(getCachedColor(color))
        }
    }

    private fun applyTintColor(view: View, color: String) {
        if (view is ImageView) {
            // SRC_IN swaps the image's colors for the tint but keeps its transparency.
            view.setColorFilter(getCachedColor(color), PorterDuff.Mode.SRC_IN)
        } else if (view is RSPCircularProgress) {
            view.setColor(getCachedColor(color))
            // The background uses the tint at half alpha, so an opaque tint gets alpha 128.
            view.setBackgroundColor(adjustAlpha(getCachedColor(color), 0.5f))
        } else if (view is RSPSearchView) {
            view.setImageTint(getCachedColor(color))
        } else if (view is RSPRadioButton) {
            view.setButtonTint(getCachedColor(color))
        }
    }

    /**
     * Updates existing cache entries in place and never clears the others. The raw string is the
     * value that gets persisted, not the parsed int.
     */
    fun saveColors(context: Context, colors : HashMap<String,String>) {
        val securePreferences = SecurePreferences.FACTORY.getInstance(context, RSPStyle::class.java.name, Context.MODE_PRIVATE).edit()
        for ((colorRegex, value) in colors) {
            colorCache[colorRegex] = parseColorOrDefault(context, colorRegex, value)
            securePreferences.putString(colorRegex, value)
        }
        // All entries are written with one commit after the loop.
        securePreferences.commitChanges()
    }

    /** Fills the color cache from the stored preferences when it is empty or when forced. */
    fun loadColors(context: Context, force : Boolean) {
        // Forcing drops every cached entry, so the reload below is guaranteed to run.
        if (force) {
            clearCache()
        }
        // Without force, a non-empty cache is kept as it is and storage is not read.
        if (colorCache.isEmpty()) {
            try {
                val securePreferences = SecurePreferences.FACTORY.getInstance(context, RSPStyle::class.java.name, Context.MODE_PRIVATE)
                val routineColors = HashMap<String, String>()
                // Stored theme values are passed through saveColors, which caches each one parsed
                // or falls back to the built-in color, and writes it back to storage.
                routineColors[RSPColor.HEADER_COLOR.color] = securePreferences.getString("HEADER_COLOR","")!!
                routineColors[RSPColor.HEADER_TEXT_COLOR.color] = securePreferences.getString("HEADER_TEXT_COLOR","")!!
                routineColors[RSPColor.POSITIVE_ACTION_COLOR.color] = securePreferences.getString("POSITIVE_ACTION_COLOR","")!!
                routineColors[RSPColor.NEGATIVE_ACTION_COLOR.color] = securePreferences.getString("NEGATIVE_ACTION_COLOR","")!!
                routineColors[RSPColor.TAB_BACKGROUND_COLOR.color] = securePreferences.getString("TAB_BACKGROUND_COLOR","")!!
                routineColors[RSPColor.TAB_FOREGROUND_COLOR.color] = securePreferences.getString("TAB_FOREGROUND_COLOR","")!!
                // The fixed palette keys are added with no stored value, so they are also cached
                // under their names.
                routineColors[RSPColor.COLOR_ACCENT.color] = ""
                routineColors[RSPColor.RED.color] = ""
                routineColors[RSPColor.BLACK.color] = ""
                routineColors[RSPColor.WHITE.color] = ""
                routineColors[RSPColor.GRAY.color] = ""
                routineColors[RSPColor.DARK_GRAY.color] = ""
                saveColors(context, routineColors)
            } catch (e: Exception) {
                Logger.ErrorLogger.logException("RSPStyle", e)
            }
        }
    }

    fun highlightSearchText(textView: TextView) {

        // The search must be active and the key non-empty; otherwise the text is left unchanged.
        if (SearchStore.hasSearch() && !TextUtils.isEmpty(SearchStore.searchKey)) {

            val keyWord: String = SearchStore.searchKey!!
            // The key is matched literally, so characters such as "(" or "*" in it are plain text.
            val pattern = Pattern.compile((if (SearchStore.isActive) "(?i)" else "") + Pattern.quote(keyWord))
            val text = textView.text.toString()
            // The text is parsed as HTML, and matching runs on the rendered plain text so that
            // match offsets line up with the spannable.
            val string =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(text)
            val spannable = string as Spannable
            val match = pattern.matcher(spannable.toString())
            // Every match is highlighted, not just the first. For example, with key "ab" and text
            // "xAbyab", an active search marks positions 1–3 and 4–6, while an inactive one marks
            // only 4–6.
            while (match.find()) {
                spannable.setSpan(BackgroundColorSpan(Color.YELLOW), match.start(), match.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.BLACK), match.start(), match.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.setText(spannable, TextView.BufferType.SPANNABLE)
        }
    }

    /** Scales the HSV value (brightness) of the color by 1 + factor. */
    fun brighten(color: Int, factor: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Only the brightness (V) is scaled. For example, V 0.5 with factor 0.2 becomes 0.6, and a
        // negative factor darkens the color.
        hsv[2] *= (1f + factor)
        return Color.HSVToColor(hsv)
    }
}
