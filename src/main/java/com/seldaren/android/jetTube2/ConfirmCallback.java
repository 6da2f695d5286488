/*
 * Callback that receives the preference key a confirm dialog was opened for, and which button the
 * user pressed.
 */
package com.seldaren.android.jetTube2;

public interface ConfirmCallback {
public void onConfirm(String prefKey, boolean buttonPressed);
}
