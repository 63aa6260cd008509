/*
 * Lets callers obtain, through fetchTask, a ResultTask typed by TaskResult.
 */
package app.settings.parcel;

import app.settings.task.ResultTask;

public interface ResultTaskProvider {
	ResultTask<TaskResult> fetchTask();
}
