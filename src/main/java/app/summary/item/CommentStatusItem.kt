/*
 * Summary entry holding names, ids, nested comment-status string lists and a count.
 */
package app.summary.item

class CommentStatusItem(val names: ArrayList<String>?, val commentStatusList: ArrayList<ArrayList<String>>, val ids: ArrayList<Int>?, kind: Int, val count: Int) :
    SummaryItem(
        null,
        kind
    )
