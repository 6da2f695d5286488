/*
 * Callback that receives an integer state and whether work has finished.
 */
package com.seldaren.android.jetTube2;

public interface OnStateChangedListener
{
    void onStateChanged(int state, boolean isFinished);
}
