package app.core.common.base.search

/**
 * A text view that re-highlights the current search term whenever its text changes; RSPStyle
 * calls refreshHighlight after highlighting it, which (re)registers the view's own text watcher.
 */
interface SearchHighlightView {
    fun refreshHighlight()
}
