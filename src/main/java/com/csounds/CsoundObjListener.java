/*
 * Callback interface that receives the CsoundObj when it starts and completes.
 */
package com.csounds;

public interface CsoundObjListener {
    void csoundObjCompleted(CsoundObj csoundObj);

    void csoundObjStarted(CsoundObj csoundObj);
}
