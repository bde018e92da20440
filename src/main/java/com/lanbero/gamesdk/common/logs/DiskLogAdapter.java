/*
 * Each call opens the file in append mode, writes one timestamped line and closes it. This happens
 * under the object's lock, so lines from several threads don't interleave.
 */
package com.lanbero.gamesdk.common.logs;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 追加写入 app files 目录下的 logs/hsdk.log，每条一行
 */
public class DiskLogAdapter implements LogAdapter {

    /**
     * Indexed by android.util.Log priority: VERBOSE is 2 and ASSERT is 7, so DEBUG (3) maps to
     * "D". Indexes 0 and 1 give empty text.
     */
    private static final String[] LEVELS = {"", "", "V", "D", "I", "W", "E", "A"};

    private final File file;
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized log method.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public DiskLogAdapter(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        // The result of mkdirs is ignored; if it fails, each later write fails and is reported to
        // logcat instead.
        dir.mkdirs();
        file = new File(dir, "hsdk.log");
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        // An out-of-range priority, such as 9, prints as the number itself.
        String level = priority >= 0 && priority < LEVELS.length ? LEVELS[priority] : String.valueOf(priority);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(dateFormat.format(new Date()) + " " + level + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            android.util.Log.e("DiskLogAdapter", "write log failed: " + e.getMessage());
        }
    }
}
