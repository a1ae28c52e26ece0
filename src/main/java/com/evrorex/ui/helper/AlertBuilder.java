package com.evrorex.ui.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple dialogs built from localized texts.
 */
public class AlertBuilder
{
	/** Shows a message with a single OK button that closes it. */
	public static void messageBox(Context context, String message)
	{
		new AlertDialog.Builder(context)
			.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			})
			.show();
	}
}
