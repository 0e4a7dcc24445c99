/*
 * Stand-in for pritatra.csndJNI, the native bridge of the SWIG wrappers in src/main/java/pritatra.
 * Its native library (one exporting Java_pritatra_*) is not served; each method here hands on to
 * the same-named method of Debian's csnd6.csnd6JNI (Csound 6.18), whose native library is the same
 * SWIG code. The wrapper object arguments only keep the caller reachable, so null goes in their place.
 */
package pritatra;

import csnd6.csnd6JNI;

public class csndJNI {
    public static void Soundfile_blank(long arg0, Soundfile arg1, double arg2) {
        csnd6JNI.Soundfile_blank(arg0, null, arg2);
    }

    public static int Soundfile_close(long arg0, Soundfile arg1) {
        return csnd6JNI.Soundfile_close(arg0, null);
    }

    public static int Soundfile_create__SWIG_0(long arg0, Soundfile arg1, String arg2, int arg3, int arg4, int arg5) {
        return csnd6JNI.Soundfile_create__SWIG_0(arg0, null, arg2, arg3, arg4, arg5);
    }

    public static int Soundfile_create__SWIG_1(long arg0, Soundfile arg1, String arg2, int arg3, int arg4) {
        return csnd6JNI.Soundfile_create__SWIG_1(arg0, null, arg2, arg3, arg4);
    }

    public static int Soundfile_create__SWIG_2(long arg0, Soundfile arg1, String arg2, int arg3) {
        return csnd6JNI.Soundfile_create__SWIG_2(arg0, null, arg2, arg3);
    }

    public static int Soundfile_create__SWIG_3(long arg0, Soundfile arg1, String arg2) {
        return csnd6JNI.Soundfile_create__SWIG_3(arg0, null, arg2);
    }

    public static void Soundfile_error(long arg0, Soundfile arg1) {
        csnd6JNI.Soundfile_error(arg0, null);
    }

    public static int Soundfile_getChannelsPerFrame(long arg0, Soundfile arg1) {
        return csnd6JNI.Soundfile_getChannelsPerFrame(arg0, null);
    }

    public static int Soundfile_getFormat(long arg0, Soundfile arg1) {
        return csnd6JNI.Soundfile_getFormat(arg0, null);
    }

    public static int Soundfile_getFrames(long arg0, Soundfile arg1) {
        return csnd6JNI.Soundfile_getFrames(arg0, null);
    }

    public static int Soundfile_getFramesPerSecond(long arg0, Soundfile arg1) {
        return csnd6JNI.Soundfile_getFramesPerSecond(arg0, null);
    }

    public static int Soundfile_mixFrames(long arg0, Soundfile arg1, long arg2, int arg3, long arg4) {
        return csnd6JNI.Soundfile_mixFrames(arg0, null, arg2, arg3, arg4);
    }

    public static int Soundfile_open(long arg0, Soundfile arg1, String arg2) {
        return csnd6JNI.Soundfile_open(arg0, null, arg2);
    }

    public static int Soundfile_readFrame(long arg0, Soundfile arg1, long arg2) {
        return csnd6JNI.Soundfile_readFrame(arg0, null, arg2);
    }

    public static int Soundfile_readFrames(long arg0, Soundfile arg1, long arg2, int arg3) {
        return csnd6JNI.Soundfile_readFrames(arg0, null, arg2, arg3);
    }

    public static double Soundfile_seekSeconds__SWIG_0(long arg0, Soundfile arg1, double arg2, int arg3) {
        return csnd6JNI.Soundfile_seekSeconds__SWIG_0(arg0, null, arg2, arg3);
    }

    public static double Soundfile_seekSeconds__SWIG_1(long arg0, Soundfile arg1, double arg2) {
        return csnd6JNI.Soundfile_seekSeconds__SWIG_1(arg0, null, arg2);
    }

    public static int Soundfile_seek__SWIG_0(long arg0, Soundfile arg1, int arg2, int arg3) {
        return csnd6JNI.Soundfile_seek__SWIG_0(arg0, null, arg2, arg3);
    }

    public static int Soundfile_seek__SWIG_1(long arg0, Soundfile arg1, int arg2) {
        return csnd6JNI.Soundfile_seek__SWIG_1(arg0, null, arg2);
    }

    public static void Soundfile_setChannelsPerFrame(long arg0, Soundfile arg1, int arg2) {
        csnd6JNI.Soundfile_setChannelsPerFrame(arg0, null, arg2);
    }

    public static void Soundfile_setFormat(long arg0, Soundfile arg1, int arg2) {
        csnd6JNI.Soundfile_setFormat(arg0, null, arg2);
    }

    public static void Soundfile_setFramesPerSecond(long arg0, Soundfile arg1, int arg2) {
        csnd6JNI.Soundfile_setFramesPerSecond(arg0, null, arg2);
    }

    public static void Soundfile_updateHeader(long arg0, Soundfile arg1) {
        csnd6JNI.Soundfile_updateHeader(arg0, null);
    }

    public static int Soundfile_writeFrame(long arg0, Soundfile arg1, long arg2) {
        return csnd6JNI.Soundfile_writeFrame(arg0, null, arg2);
    }

    public static int Soundfile_writeFrames(long arg0, Soundfile arg1, long arg2, int arg3) {
        return csnd6JNI.Soundfile_writeFrames(arg0, null, arg2, arg3);
    }

    public static long TREE_left_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_left_get(arg0, null);
    }

    public static void TREE_left_set(long arg0, TREE arg1, long arg2, TREE arg3) {
        csnd6JNI.TREE_left_set(arg0, null, arg2, null);
    }

    public static int TREE_len_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_len_get(arg0, null);
    }

    public static void TREE_len_set(long arg0, TREE arg1, int arg2) {
        csnd6JNI.TREE_len_set(arg0, null, arg2);
    }

    public static int TREE_line_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_line_get(arg0, null);
    }

    public static void TREE_line_set(long arg0, TREE arg1, int arg2) {
        csnd6JNI.TREE_line_set(arg0, null, arg2);
    }

    public static long TREE_locn_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_locn_get(arg0, null);
    }

    public static void TREE_locn_set(long arg0, TREE arg1, long arg2) {
        csnd6JNI.TREE_locn_set(arg0, null, arg2);
    }

    public static long TREE_markup_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_markup_get(arg0, null);
    }

    public static void TREE_markup_set(long arg0, TREE arg1, long arg2) {
        csnd6JNI.TREE_markup_set(arg0, null, arg2);
    }

    public static long TREE_next_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_next_get(arg0, null);
    }

    public static void TREE_next_set(long arg0, TREE arg1, long arg2, TREE arg3) {
        csnd6JNI.TREE_next_set(arg0, null, arg2, null);
    }

    public static int TREE_rate_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_rate_get(arg0, null);
    }

    public static void TREE_rate_set(long arg0, TREE arg1, int arg2) {
        csnd6JNI.TREE_rate_set(arg0, null, arg2);
    }

    public static long TREE_right_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_right_get(arg0, null);
    }

    public static void TREE_right_set(long arg0, TREE arg1, long arg2, TREE arg3) {
        csnd6JNI.TREE_right_set(arg0, null, arg2, null);
    }

    public static int TREE_type_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_type_get(arg0, null);
    }

    public static void TREE_type_set(long arg0, TREE arg1, int arg2) {
        csnd6JNI.TREE_type_set(arg0, null, arg2);
    }

    public static long TREE_value_get(long arg0, TREE arg1) {
        return csnd6JNI.TREE_value_get(arg0, null);
    }

    public static void TREE_value_set(long arg0, TREE arg1, long arg2, ORCTOKEN arg3) {
        csnd6JNI.TREE_value_set(arg0, null, arg2, null);
    }

    public static void delete_Soundfile(long arg0) {
        csnd6JNI.delete_Soundfile(arg0);
    }

    public static void delete_TREE(long arg0) {
        csnd6JNI.delete_TREE(arg0);
    }

    public static long new_Soundfile() {
        return csnd6JNI.new_Soundfile();
    }

    public static long new_TREE() {
        return csnd6JNI.new_TREE();
    }

    public static void delete_ORCTOKEN(long arg0) {
        csnd6JNI.delete_ORCTOKEN(arg0);
    }
}
