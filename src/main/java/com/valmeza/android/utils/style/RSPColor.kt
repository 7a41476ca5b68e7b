package com.valmeza.android.utils.style

/**
 * The server-driven theme colours. `color` is the key the colour is cached and stored under in
 * RSPStyle, and the value the RFLX_STYLE XML attributes name.
 */
enum class RSPColor(val color: String) {
    HEADER_COLOR("HEADER_COLOR"),
    HEADER_TEXT_COLOR("HEADER_TEXT_COLOR"),
    POSITIVE_ACTION_COLOR("POSITIVE_ACTION_COLOR"),
    NEGATIVE_ACTION_COLOR("NEGATIVE_ACTION_COLOR"),
    TAB_BACKGROUND_COLOR("TAB_BACKGROUND_COLOR"),
    TAB_FOREGROUND_COLOR("TAB_FOREGROUND_COLOR"),
    COLOR_ACCENT("COLOR_ACCENT"),
    GRAY("GRAY"),
    DARK_GRAY("DARK_GRAY"),
    RED("RED"),
    BLACK("BLACK"),
    WHITE("WHITE")
}
