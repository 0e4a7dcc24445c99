/*
 * A small stand-in for LoadBinaryResponseHandler of FFmpegAndroid (hiteshsondhi88 libffmpeg),
 * whose Android binaries cannot run here. FFmpeg.loadBinary calls these on the main looper.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }

    public void onFinish() {
    }
}
