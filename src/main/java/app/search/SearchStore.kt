/*
 * Keeps search states per integer slot. All reads go through currentKey, which saveSearch does not
 * change, so callers set the slot separately.
 */
package app.search

import java.util.HashMap

/**
 * Keeps a search state per integer slot, one slot being the current one.
 */
object SearchStore {
    private var currentKey = 0
    private val states = HashMap<Int, SearchState>(5, 1.0f)

    fun clear() {
        states.clear()
        currentKey = 0
    }

    fun setCurrentKey(key: Int) {
        currentKey = key
    }

    fun saveSearch(searchKey: String, active: Boolean, key: Int) {
        // An existing state for the slot is updated in place rather than replaced.
        val state = states[key] ?: SearchState()
        state.searchKey = searchKey
        state.active = active
        states[key] = state
    }

    val searchKey: String?
        get() = states[currentKey]?.searchKey

    fun hasSearch() = states[currentKey] != null

    val isActive: Boolean
        get() = states[currentKey]?.active ?: false
}
