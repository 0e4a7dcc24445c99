/*
 * A small stand-in for FFmpegNotSupportedException of FFmpegAndroid (hiteshsondhi88 libffmpeg),
 * whose Android binaries cannot run here. Thrown by FFmpeg.loadBinary when /usr/bin/ffmpeg cannot
 * be run.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
