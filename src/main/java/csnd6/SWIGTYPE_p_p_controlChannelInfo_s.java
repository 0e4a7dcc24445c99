/*
 * Carries one native address as an opaque long; getCPtr exposes it, mapping a null wrapper to 0,
 * and no method frees the memory.
 */
package csnd6;

public class SWIGTYPE_p_p_controlChannelInfo_s {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_controlChannelInfo_s(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_controlChannelInfo_s() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_controlChannelInfo_s obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
