/*
 * Wraps a native address in a long; getCPtr returns it, or 0 for a null wrapper, and it never
 * frees memory.
 */
package csnd6;

public class SWIGTYPE_p_p_float {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_float(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_float() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_float obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
