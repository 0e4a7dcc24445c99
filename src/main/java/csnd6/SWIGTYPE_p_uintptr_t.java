/*
 * Carries a native address in a long for native calls; getCPtr maps a null wrapper to 0, and the
 * class frees nothing.
 */
package csnd6;

public class SWIGTYPE_p_uintptr_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_uintptr_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_uintptr_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_uintptr_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
