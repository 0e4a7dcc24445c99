/*
 * Stores a native address in a long for native calls; getCPtr returns 0 when given null, and the
 * class never frees what it points to.
 */
package csnd6;

public class SWIGTYPE_p_pthread_mutex_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_pthread_mutex_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_pthread_mutex_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_pthread_mutex_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
