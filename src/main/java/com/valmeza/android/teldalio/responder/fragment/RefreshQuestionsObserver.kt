package com.valmeza.android.teldalio.responder.fragment

// Refreshes the question list on the UI thread and hides the loading indicator
internal class RefreshQuestionsObserver(private val fragment: ResponderFragment) : (Boolean?) -> Unit {
    override fun invoke(b: Boolean?) {
        // A false value leaves the list and loading indicator unchanged; the value must not be
        // null.
        if (b!!) {
            // When the fragment has no activity, nothing runs.
            fragment.getActivity()?.runOnUiThread {
                fragment.questionsAdapter?.notifyDataSetChanged()
                fragment.clearView?.let { fragment.requestFocus(it) }
                fragment.viewModel?.showLoading?.setValue(false)
            }
        }
    }

}
