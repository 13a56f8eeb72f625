/*
 * Stand-in for the video-editing library (not served): each call runs Debian's ffmpeg on a worker
 * thread and reports onSuccess, or onFailure for a missing input or a non-zero exit.
 */
package editor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VideoEditor {

    /**
     * What a speed change applies to.
     */
    public enum SpeedTarget { ALL }

    public static class OutputOptions {
        final String path;
        int width;
        int height;

        public OutputOptions(String path) {
            this.path = path;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    private VideoEditor() {
    }

    /**
     * Writes the clip (its range and crop applied) to the output.
     */
    public static void process(VideoClip clip, OutputOptions options, EditorListener listener) {
        List<String> args = new ArrayList<>(clip.inputArgs());
        args.add(options.path);
        run(args, listener, clip.path);
    }

    /**
     * Joins the clips one after another at the options' width x height, each scaled to fit and
     * padded. Sound is kept when every clip has some.
     */
    public static void merge(List<VideoClip> clips, OutputOptions options, EditorListener listener) {
        new Thread(() -> {
            List<String> args = new ArrayList<>();
            StringBuilder filter = new StringBuilder();
            StringBuilder concat = new StringBuilder();
            boolean audio = clips.stream().allMatch(clip -> hasAudio(clip.path));
            for (int i = 0; i < clips.size(); i++) {
                args.addAll(clips.get(i).inputArgs());
                filter.append("[").append(i).append(":v]scale=").append(options.width).append(':').append(options.height)
                        .append(":force_original_aspect_ratio=decrease,pad=").append(options.width).append(':')
                        .append(options.height).append(":(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
                concat.append("[v").append(i).append("]").append(audio ? "[" + i + ":a]" : "");
            }
            filter.append(concat).append("concat=n=").append(clips.size()).append(":v=1:a=").append(audio ? 1 : 0);
            args.addAll(Arrays.asList("-filter_complex", filter.toString(), options.path));
            report(listener, exec(args, clips.stream().map(c -> c.path).toArray(String[]::new)));
        }).start();
    }

    /**
     * Plays the input at the given speed (2 halves its length), picture and sound.
     */
    public static void changeSpeed(String input, String output, float speed, SpeedTarget target, EditorListener listener) {
        // atempo takes 0.5 at least, so slower speeds are reached by a chain
        StringBuilder tempo = new StringBuilder();
        float rest = speed;
        while (rest < 0.5f) {
            tempo.append("atempo=0.5,");
            rest *= 2;
        }
        tempo.append("atempo=").append(rest);
        run(Arrays.asList("-i", input, "-vf", "setpts=PTS/" + speed, "-af", tempo.toString(), output), listener, input);
    }

    /**
     * Runs ffmpeg with the given arguments, each passed as it is.
     */
    public static void execute(String[] command, long duration, EditorListener listener) {
        run(Arrays.asList(command), listener);
    }

    private static void run(List<String> args, EditorListener listener, String... inputs) {
        new Thread(() -> report(listener, exec(args, inputs))).start();
    }

    private static void report(EditorListener listener, boolean ok) {
        if (ok) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    private static boolean exec(List<String> args, String... inputs) {
        for (String input : inputs) {
            if (input == null || !new File(input).isFile()) {
                return false;
            }
        }
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-v", "error"));
        command.addAll(args);
        try {
            return new ProcessBuilder(command).inheritIO().start().waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static boolean hasAudio(String path) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a",
                    "-show_entries", "stream=index", "-of", "csv=p=0", path).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
                return reader.readLine() != null;
            } finally {
                probe.waitFor();
            }
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
