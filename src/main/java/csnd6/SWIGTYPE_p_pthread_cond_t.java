/*
 * Holds a native address as an opaque long that getCPtr returns for native calls, with 0 for a
 * null wrapper; nothing here frees it.
 */
package csnd6;

public class SWIGTYPE_p_pthread_cond_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_pthread_cond_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_pthread_cond_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_pthread_cond_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
