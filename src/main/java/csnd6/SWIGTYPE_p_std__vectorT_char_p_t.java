/*
 * Wraps one native address as a long so it can be passed back to native calls; getCPtr returns 0
 * for null, and nothing here frees it.
 */
package csnd6;

public class SWIGTYPE_p_std__vectorT_char_p_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__vectorT_char_p_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__vectorT_char_p_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__vectorT_char_p_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
