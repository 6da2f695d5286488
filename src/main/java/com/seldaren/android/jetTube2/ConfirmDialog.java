/*
 * A modal message box with a yes button, an optional no button and a checkbox, built from the
 * dnconfirmdialog layout in onCreate. The constructors only store the title, message and flags;
 * the views are created and filled when the dialog is first shown. The yes button gets a
 * CheckBoxClickListener and the no button gets a ConfirmDialogCancelListener, and each is handed
 * this dialog. The checkbox always starts in the optionChecked state, which is false.
 */
package com.seldaren.android.jetTube2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public final class ConfirmDialog extends Dialog {

private Context context;
private String message;
private String title;
private Boolean showCancel;
/**
 * Package-private, so other classes in this package can read the callback and the key from a
 * dialog instance.
 */
ConfirmCallback callback;
String prefKey;
private boolean optionChecked = false;
private String extraInfo;

protected ConfirmDialog(Context ctx, String key, ConfirmCallback cb, String t, String msg, Boolean sc, String info) {
	super(ctx);
	callback = cb;
	context = ctx;
	prefKey = key;
	title = t;
	message = msg;
	showCancel = sc;
	extraInfo = info;
}

protected ConfirmDialog(Context ctx, String key, ConfirmCallback cb, String t, String msg,
		Boolean sc) {
	super(ctx);
	callback = cb;
	context = ctx;
	prefKey = key;
	title = t;
	message = msg;
	showCancel = sc;
}

@Override
protected final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.dnconfirmdialog);
	setTitle(title);
	((TextView) findViewById(R.id.MessageText)).setText(message);
	Button no = ((Button) findViewById(R.id.btnno));
	Button yes = ((Button) findViewById(R.id.btnyes));
	// With showCancel false, GONE removes the no button from the layout and the yes button reads
	// OK, which makes a one-button notice.
	if (showCancel == false) {
		no.setVisibility(View.GONE);
		yes.setText("OK");
	}
	CheckBox b = ((CheckBox) findViewById(R.id.chkbox));
	b.setChecked(optionChecked);
	b.setText(R.string.option);
	yes.setOnClickListener(new CheckBoxClickListener(this));
	no.setOnClickListener(new ConfirmDialogCancelListener(this));
}
}
