// Stand-in for the k4l video trimmer library (life.knowledge4:k4l-video-trimmer), which is not
// served: its trimmer view with just the members the app calls. It has no timeline; Save cuts the
// first max-duration seconds of the video into a new file in the video's folder by running
// Debian's ffmpeg, Cancel hands back to the listener.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView timeInfo;
    private Uri src;
    private int maxDuration;
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;
    private Process process;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        timeInfo = new TextView(context);
        column.addView(timeInfo);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setTag("btCancel");
        cancel.setOnClickListener(v -> onTrimVideoListener.cancelAction());
        column.addView(cancel);
        Button save = new Button(context);
        save.setText("Save");
        save.setTag("btSave");
        save.setOnClickListener(v -> onSaveClicked());
        column.addView(save);
        addView(column);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        onK4LVideoListener = listener;
    }

    /** Probes the video with ffmpeg: prepared when it has a video stream, else an error. */
    public void setVideoURI(Uri videoURI) {
        src = videoURI;
        timeInfo.setText(videoURI.getLastPathSegment());
        run(() -> onK4LVideoListener.onVideoPrepared(),
                "-i", videoURI.getPath(), "-map", "0:v:0", "-frames:v", "1", "-f", "null", "-");
    }

    public void setVideoInformationVisibility(boolean visible) {
        timeInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Stops a trim that is still running. */
    public void destroy() {
        if (process != null) process.destroy();
    }

    private void onSaveClicked() {
        onTrimVideoListener.onTrimStarted();
        File video = new File(src.getPath());
        String name = video.getName();
        String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".mp4";
        File trimmed = new File(video.getParentFile(), "trim_" + System.currentTimeMillis() + extension);
        run(() -> onTrimVideoListener.getResult(Uri.fromFile(trimmed)),
                "-y", "-i", video.getPath(), "-t", String.valueOf(maxDuration), trimmed.getPath());
    }

    /** Runs ffmpeg off the main thread, then onSuccess or onError on the main thread. */
    private void run(Runnable onSuccess, String... args) {
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        new Thread(() -> {
            String output;
            int exitCode;
            try {
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream in = process.getInputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
                exitCode = process.waitFor();
                output = bytes.toString();
            } catch (Exception e) {
                exitCode = -1;
                output = e.toString();
            }
            String message = "Something went wrong: " + output.trim();
            boolean ok = exitCode == 0;
            mainHandler.post(() -> {
                if (ok) onSuccess.run();
                else onTrimVideoListener.onError(message);
            });
        }).start();
    }
}
