package app.search

/**
 * Domain model for search state.
 */
class SearchState {
    var active = false
    /**
     * This must be assigned before it is read; SearchStore.saveSearch always sets it.
     */
    lateinit var searchKey: String
}
