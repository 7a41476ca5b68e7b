/*
 * Summary entry built from a TaskListModel, copying its summary data, task detail, graph data and
 * init id.
 */
package app.summary.item

class TaskItem(taskListModel: TaskListModel, kind: Int) :
    SummaryItem(
        taskListModel.summaryData,
        kind
    ) {
    val taskDetail = taskListModel.taskDetail
    val graphData = taskListModel.graphData
    val initId: String = taskListModel.initId
}
