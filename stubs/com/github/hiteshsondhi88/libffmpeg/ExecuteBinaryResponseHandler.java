/*
 * A small stand-in for ExecuteBinaryResponseHandler of FFmpegAndroid (hiteshsondhi88 libffmpeg),
 * whose Android binaries cannot run here. FFmpeg.execute calls these on the main looper: onStart,
 * onProgress for each output line, onSuccess or onFailure with the whole output, then onFinish.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
