/*
 * Keeps a native address as an opaque long; getCPtr returns it, giving 0 for a null wrapper, and
 * no method frees it.
 */
package csnd6;

public class SWIGTYPE_p_uint64_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_uint64_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_uint64_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_uint64_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
