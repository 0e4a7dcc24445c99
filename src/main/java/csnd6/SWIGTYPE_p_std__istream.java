/*
 * Carries a native address as an opaque long; getCPtr gives it back, or 0 for null, and no method
 * frees it.
 */
package csnd6;

public class SWIGTYPE_p_std__istream {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__istream(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__istream() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__istream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
