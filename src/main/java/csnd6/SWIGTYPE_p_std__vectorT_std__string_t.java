/*
 * Holds a native address as an opaque long for later native calls; getCPtr yields that address, or
 * 0 for a null wrapper, and the class never frees memory.
 */
package csnd6;

public class SWIGTYPE_p_std__vectorT_std__string_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__vectorT_std__string_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__vectorT_std__string_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__vectorT_std__string_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
