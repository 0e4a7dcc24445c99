/*
 * A small stand-in for FFmpegCommandAlreadyRunningException of FFmpegAndroid (hiteshsondhi88
 * libffmpeg), whose Android binaries cannot run here. Thrown by FFmpeg.execute while another
 * command still runs.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
