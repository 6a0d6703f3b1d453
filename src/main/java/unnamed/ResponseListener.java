package unnamed;

/**
 * Receives the outcome of a request task: the reply body, the downloaded file's path, or null on
 * failure.
 */
public interface ResponseListener<T> {
    void onResponse(T response);
}
