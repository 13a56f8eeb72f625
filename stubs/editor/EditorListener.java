/*
 * Stand-in for the video-editing library's result listener (the library is not served).
 */
package editor;

public interface EditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
