package pritatra;

/**
 * Native orchestra token, as a tree node holds it; native memory is released only when this
 * wrapper owns it.
 */
public class ORCTOKEN {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ORCTOKEN(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ORCTOKEN obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        csndJNI.delete_ORCTOKEN(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
