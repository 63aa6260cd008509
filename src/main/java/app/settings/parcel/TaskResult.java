package app.settings.parcel;

/**
 * The result type of the task that ResultTaskProvider hands out.
 */
public interface TaskResult {
}
