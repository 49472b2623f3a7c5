/*
 * A progress dialog the user cannot cancel, showing a given message or the please_wait string by
 * default.
 */
package com.elvalio.reveantivirus.server;

import android.app.ProgressDialog;
import android.content.Context;

import com.elvalio.reveantivirus.R;

public class BlockDialogActivity extends ProgressDialog
{
	public BlockDialogActivity(Context context, String message)
	{
		super(context);
		setCancelable(false);
		setMessage(message);
	}

	public BlockDialogActivity(Context context)
	{
		this(context, context.getString(R.string.please_wait));
	}
}
