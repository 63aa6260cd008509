package app.settings.task;

/**
 * A task that yields a result of type T; ResultTaskProvider hands one out.
 */
public interface ResultTask<T> {
}
