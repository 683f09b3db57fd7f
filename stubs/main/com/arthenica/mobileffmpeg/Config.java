// Stand-in for mobile-ffmpeg's Config: return codes and the last run's output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
    static volatile String lastOutput = "";

    public static String getLastCommandOutput() {
        return lastOutput;
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastOutput);
    }
}
