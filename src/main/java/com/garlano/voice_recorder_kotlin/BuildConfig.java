package com.garlano.voice_recorder_kotlin;

public final class BuildConfig {
    public static final String APPLICATION_ID = "voice.recorder.app.free.editor.memo.recording";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.1.5";
}
