/*
 * Exposes a native parse-tree node's fields through paired set and get calls to csnd6JNI, each
 * keyed by this node's address. Nodes link to one another through left, right and next, so a tree
 * or chain is walked by calling getLeft, getRight or getNext until null comes back. Linked nodes,
 * the value token and markup come back as non-owning wrappers, so deleting them only detaches the
 * wrapper. Only the public constructor creates and owns a node; delete, also run by finalize,
 * frees it at most once.
 */
package csnd6;

public class TREE {
  private transient long swigCPtr;
  /**
   * True only for nodes made by the public constructor or adopted with true; delete clears it
   * before the native free.
   */
  protected transient boolean swigCMemOwn;

  protected TREE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TREE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Returns at once when the address is already 0, so repeated calls do nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        csnd6JNI.delete_TREE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setType(int value) {
    csnd6JNI.TREE_type_set(swigCPtr, this, value);
  }

  public int getType() {
    return csnd6JNI.TREE_type_get(swigCPtr, this);
  }

  public void setValue(ORCTOKEN value) {
    // A null value becomes address 0 through getCPtr, clearing the native token link.
    csnd6JNI.TREE_value_set(swigCPtr, this, ORCTOKEN.getCPtr(value), value);
  }

  public ORCTOKEN getValue() {
    long cPtr = csnd6JNI.TREE_value_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ORCTOKEN(cPtr, false);
  }

  public void setRate(int value) {
    csnd6JNI.TREE_rate_set(swigCPtr, this, value);
  }

  public int getRate() {
    return csnd6JNI.TREE_rate_get(swigCPtr, this);
  }

  public void setLen(int value) {
    csnd6JNI.TREE_len_set(swigCPtr, this, value);
  }

  public int getLen() {
    return csnd6JNI.TREE_len_get(swigCPtr, this);
  }

  public void setLine(int value) {
    csnd6JNI.TREE_line_set(swigCPtr, this, value);
  }

  public int getLine() {
    return csnd6JNI.TREE_line_get(swigCPtr, this);
  }

  /**
   * A null argument stores address 0.
   */
  public void setLocn(SWIGTYPE_p_uint64_t value) {
    csnd6JNI.TREE_locn_set(swigCPtr, this, SWIGTYPE_p_uint64_t.getCPtr(value));
  }

  /**
   * Unlike the other getters this skips the null check, so a 0 address still yields a wrapper
   * holding 0 rather than null.
   */
  public SWIGTYPE_p_uint64_t getLocn() {
    return new SWIGTYPE_p_uint64_t(csnd6JNI.TREE_locn_get(swigCPtr, this), true);
  }

  /**
   * Passing null stores 0, which unlinks the left child; the same holds for setRight and setNext.
   */
  public void setLeft(TREE value) {
    csnd6JNI.TREE_left_set(swigCPtr, this, TREE.getCPtr(value), value);
  }

  /**
   * A 0 address maps to null, which ends a walk; otherwise the wrapper is built with ownership
   * false, so calling delete on it never frees the shared native node.
   */
  public TREE getLeft() {
    long cPtr = csnd6JNI.TREE_left_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TREE(cPtr, false);
  }

  public void setRight(TREE value) {
    csnd6JNI.TREE_right_set(swigCPtr, this, TREE.getCPtr(value), value);
  }

  public TREE getRight() {
    long cPtr = csnd6JNI.TREE_right_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TREE(cPtr, false);
  }

  public void setNext(TREE value) {
    csnd6JNI.TREE_next_set(swigCPtr, this, TREE.getCPtr(value), value);
  }

  public TREE getNext() {
    long cPtr = csnd6JNI.TREE_next_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TREE(cPtr, false);
  }

  /**
   * Markup is an untyped address; setting null stores 0.
   */
  public void setMarkup(SWIGTYPE_p_void value) {
    csnd6JNI.TREE_markup_set(swigCPtr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  public SWIGTYPE_p_void getMarkup() {
    long cPtr = csnd6JNI.TREE_markup_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  /**
   * Passes true, so this wrapper owns the new node and delete or finalize frees it.
   */
  public TREE() {
    this(csnd6JNI.new_TREE(), true);
  }

}
