/*
 * Confirms a dialog: it reads the dialog's checkbox state while the dialog is still open, passes
 * the prefKey and that state to the dialog's callback, and then dismisses the dialog.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
  private ConfirmDialog dialog;

  CheckBoxClickListener(ConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View paramView) {
    CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.chkbox);
    dialog.callback.onConfirm(dialog.prefKey, checkbox.isChecked());
    dialog.dismiss();
  }
}
