/*
 * Receives a finished Network request's reply text or error marker, on the background thread.
 */
package post.request;

public interface OnResponseLoadedtListener {
    public void onEvent(String response);
}
