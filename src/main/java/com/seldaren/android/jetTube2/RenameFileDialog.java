/*
 * Dialog that shows the current file name in an edit box for renaming; Yes is handled by
 * RenameYesListener and No by DialogDismissListener, and each is given this dialog.
 */
package com.seldaren.android.jetTube2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

public final class RenameFileDialog extends Dialog
{
	/**
	 * Package-private, unlike fileName and ownerContext, so other code in the package that holds
	 * this dialog can read it.
	 */
	Intent sourceIntent;
	OnTextIntentListener callback;
	private String fileName;
	private Context ownerContext;
	
	public RenameFileDialog(final Context _context, final String _fileName, final OnTextIntentListener _callback, final Intent _sourceIntent)
	{
		super(_context);
		this.fileName = _fileName;
		this.callback = _callback;
		this.ownerContext = _context;
		this.sourceIntent = _sourceIntent;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls, which return null until the layout is set.
		setContentView(R.layout.refilenamedialog);
        setTitle( getContext().getString(R.string.refilenamedialogtitle));
        
		final Button RenameNoButton = (Button) findViewById(R.id.RenameNoButton);
		final Button RenameYesButton = (Button) findViewById(R.id.RenameYesButton);
		
		final EditText edittext = ((EditText)findViewById(R.id.NewFilenameInputBox));
		edittext.setText(fileName);
		
		RenameYesButton.setOnClickListener(new RenameYesListener(this));
		RenameNoButton.setOnClickListener(new DialogDismissListener(this));
	}
}
