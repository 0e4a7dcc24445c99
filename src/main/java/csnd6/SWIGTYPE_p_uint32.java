/*
 * Stores a native address in a long; getCPtr returns it, or 0 for null, and nothing frees it.
 */
package csnd6;

public class SWIGTYPE_p_uint32 {
  private transient long swigCPtr;

  protected SWIGTYPE_p_uint32(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_uint32() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_uint32 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
