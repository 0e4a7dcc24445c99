/*
 * Stores a native address as a long for passing back to native calls; getCPtr yields 0 when given
 * null, and nothing is freed.
 */
package csnd6;

public class SWIGTYPE_p_p_csCfgVariable_u {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_csCfgVariable_u(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_csCfgVariable_u() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_csCfgVariable_u obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
