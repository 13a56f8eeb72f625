/*
 * Stand-in for the video-editing library's clip: a source file with an optional time range and
 * crop window, turned into ffmpeg arguments by VideoEditor.
 */
package editor;

import java.util.ArrayList;
import java.util.List;

public class VideoClip {

    final String path;
    private float start = -1;
    private float length = -1;
    private String crop;

    public VideoClip(String path) {
        this.path = path;
    }

    /**
     * Keeps length seconds from start seconds on.
     */
    public VideoClip clip(float start, float length) {
        this.start = start;
        this.length = length;
        return this;
    }

    /**
     * Keeps the width x height window whose top left corner is (left, top), in video pixels.
     */
    public VideoClip crop(float width, float height, float left, float top) {
        // the H.264 encoder needs even sizes
        crop = "crop=" + ((int) width & ~1) + ":" + ((int) height & ~1) + ":" + (int) left + ":" + (int) top;
        return this;
    }

    List<String> inputArgs() {
        List<String> args = new ArrayList<>();
        if (start >= 0) {
            args.add("-ss");
            args.add(String.valueOf(start));
        }
        if (length >= 0) {
            args.add("-t");
            args.add(String.valueOf(length));
        }
        args.add("-i");
        args.add(path);
        if (crop != null) {
            args.add("-vf");
            args.add(crop);
        }
        return args;
    }
}
