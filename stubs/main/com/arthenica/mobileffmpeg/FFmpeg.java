// Stand-in for mobile-ffmpeg's FFmpeg: runs the host's ffmpeg binary with the given arguments.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong ids = new AtomicLong(3000);

    public static int execute(String command) {
        List<String> cmd = new ArrayList<>();
        // Starts an external ffmpeg binary, chosen by the ffmpeg.path property, where the real
        // library runs its bundled ffmpeg in-process.
        cmd.add(System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg"));
        cmd.add("-hide_banner");
        cmd.add("-nostdin");
        cmd.addAll(split(command));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = p.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            int rc = p.waitFor();
            Config.lastOutput = out.toString();
            return rc;
        } catch (Exception e) {
            Config.lastOutput = String.valueOf(e);
            return 1;
        }
    }

    public static long executeAsync(String command, ExecuteCallback callback) {
        long id = ids.incrementAndGet();
        new Thread(() -> {
            int rc = execute(command);
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(id, rc));
        }).start();
        return id;
    }

    // Splits like a shell: spaces separate arguments, quotes group and are removed.
    static List<String> split(String s) {
        List<String> args = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        boolean inArg = false;
        for (char c : s.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else cur.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArg = true;
            } else if (Character.isWhitespace(c)) {
                if (inArg) args.add(cur.toString());
                cur.setLength(0);
                inArg = false;
            } else {
                cur.append(c);
                inArg = true;
            }
        }
        if (inArg) args.add(cur.toString());
        return args;
    }
}
