/*
 * Holds a native address as an opaque long for native calls; getCPtr turns a null wrapper into 0,
 * and the class frees nothing.
 */
package csnd6;

public class SWIGTYPE_p_p_opcodeListEntry {
  private transient long swigCPtr;

  protected SWIGTYPE_p_p_opcodeListEntry(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_opcodeListEntry() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_opcodeListEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
