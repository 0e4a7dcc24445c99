/*
 * Wraps one native sound-file object by its address: every method forwards swigCPtr and the
 * wrapper itself to a matching csnd6JNI call, so all file state lives natively. The public
 * constructor creates and owns the native object, while the protected one adopts an existing
 * address with a caller-chosen ownership flag. delete, also run by finalize, frees owned memory at
 * most once and then zeroes the address, so any later call passes 0 to native code. A typical
 * sequence is open or create, then seeks and frame reads or writes, then close.
 */
package csnd6;

public class Soundfile {
  /**
   * Native address of the sound file; 0 after delete has run, or when the wrapper was built from a
   * null address.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object; delete clears it before freeing.
   */
  protected transient boolean swigCMemOwn;

  protected Soundfile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null Soundfile, so a missing object reaches native code as address 0.
   */
  protected static long getCPtr(Soundfile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection release an owned native object when delete was never called
   * explicitly.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Does nothing when the address is already 0, so repeated calls have no further effect.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native free, and delete is synchronized, so a concurrent or later
        // call, including the finalizer, sees false and cannot free the object twice.
        swigCMemOwn = false;
        csnd6JNI.delete_Soundfile(swigCPtr);
      }
      // Zeroed even when not owned, so a non-owning wrapper simply detaches without freeing
      // anything.
      swigCPtr = 0;
    }
  }

  /**
   * Passes true, so this wrapper owns the new native object and its delete will free it.
   */
  public Soundfile() {
    this(csnd6JNI.new_Soundfile(), true);
  }

  public int getFramesPerSecond() {
    return csnd6JNI.Soundfile_getFramesPerSecond(swigCPtr, this);
  }

  public void setFramesPerSecond(int framesPerSecond) {
    csnd6JNI.Soundfile_setFramesPerSecond(swigCPtr, this, framesPerSecond);
  }

  public int getChannelsPerFrame() {
    return csnd6JNI.Soundfile_getChannelsPerFrame(swigCPtr, this);
  }

  public void setChannelsPerFrame(int channelsPerFrame) {
    csnd6JNI.Soundfile_setChannelsPerFrame(swigCPtr, this, channelsPerFrame);
  }

  public int getFormat() {
    return csnd6JNI.Soundfile_getFormat(swigCPtr, this);
  }

  public void setFormat(int format) {
    csnd6JNI.Soundfile_setFormat(swigCPtr, this, format);
  }

  public int getFrames() {
    return csnd6JNI.Soundfile_getFrames(swigCPtr, this);
  }

  public int open(String fileName) {
    return csnd6JNI.Soundfile_open(swigCPtr, this, fileName);
  }

  /**
   * Each create overload calls its own native entry point; what the omitted rate, channel and
   * format arguments become is decided on the native side.
   */
  public int create(String fileName, int framesPerSecond, int channelsPerFrame, int format) {
    return csnd6JNI.Soundfile_create__SWIG_0(swigCPtr, this, fileName, framesPerSecond, channelsPerFrame, format);
  }

  public int create(String fileName, int framesPerSecond, int channelsPerFrame) {
    return csnd6JNI.Soundfile_create__SWIG_1(swigCPtr, this, fileName, framesPerSecond, channelsPerFrame);
  }

  public int create(String fileName, int framesPerSecond) {
    return csnd6JNI.Soundfile_create__SWIG_2(swigCPtr, this, fileName, framesPerSecond);
  }

  public int create(String fileName) {
    return csnd6JNI.Soundfile_create__SWIG_3(swigCPtr, this, fileName);
  }

  /**
   * The one-argument seek goes to a separate native call; both return the native result unchanged.
   */
  public int seek(int whence, int offset) {
    return csnd6JNI.Soundfile_seek__SWIG_0(swigCPtr, this, whence, offset);
  }

  public int seek(int whence) {
    return csnd6JNI.Soundfile_seek__SWIG_1(swigCPtr, this, whence);
  }

  public double seekSeconds(double offset, int whence) {
    return csnd6JNI.Soundfile_seekSeconds__SWIG_0(swigCPtr, this, offset, whence);
  }

  public double seekSeconds(double offset) {
    return csnd6JNI.Soundfile_seekSeconds__SWIG_1(swigCPtr, this, offset);
  }

  /**
   * samples reaches native code only as the address from getCPtr; the native side reads or writes
   * through that address.
   */
  public int readFrame(SWIGTYPE_p_double samples) {
    return csnd6JNI.Soundfile_readFrame(swigCPtr, this, SWIGTYPE_p_double.getCPtr(samples));
  }

  public int writeFrame(SWIGTYPE_p_double samples) {
    return csnd6JNI.Soundfile_writeFrame(swigCPtr, this, SWIGTYPE_p_double.getCPtr(samples));
  }

  public int readFrames(SWIGTYPE_p_double samples, int nframes) {
    return csnd6JNI.Soundfile_readFrames(swigCPtr, this, SWIGTYPE_p_double.getCPtr(samples), nframes);
  }

  public int writeFrames(SWIGTYPE_p_double samples, int nsamps) {
    return csnd6JNI.Soundfile_writeFrames(swigCPtr, this, SWIGTYPE_p_double.getCPtr(samples), nsamps);
  }

  /**
   * Both sample buffers go to native code as addresses, together with the count nsamps.
   */
  public int mixFrames(SWIGTYPE_p_double samples1, int nsamps, SWIGTYPE_p_double samples2) {
    return csnd6JNI.Soundfile_mixFrames(swigCPtr, this, SWIGTYPE_p_double.getCPtr(samples1), nsamps, SWIGTYPE_p_double.getCPtr(samples2));
  }

  public void updateHeader() {
    csnd6JNI.Soundfile_updateHeader(swigCPtr, this);
  }

  /**
   * Only acts on the native file; this wrapper's address stays set until delete.
   */
  public int close() {
    return csnd6JNI.Soundfile_close(swigCPtr, this);
  }

  public void error() {
    csnd6JNI.Soundfile_error(swigCPtr, this);
  }

  public void blank(double fromMarker) {
    csnd6JNI.Soundfile_blank(swigCPtr, this, fromMarker);
  }

}
