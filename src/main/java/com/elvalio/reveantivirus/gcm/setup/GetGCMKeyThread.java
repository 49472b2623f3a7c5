/*
 * Runs the full registration off the UI thread while a BlockDialogActivity is shown. run posts the
 * dialog's show to the handler, fetches the Firebase token and then requests the app ID. It
 * reports 1 to obj when both steps succeed and 0 otherwise, then posts the dismiss. The
 * constructor builds the dialog directly when already on the main thread and otherwise posts its
 * creation. That post is queued on the same handler before run's show, so the dialog exists by
 * then.
 */
package com.elvalio.reveantivirus.gcm.setup;

import android.content.Context;
import android.os.Handler;

import com.elvalio.reveantivirus.server.BlockDialogActivity;
import com.elvalio.reveantivirus.server.invalid.AppRegisterInterface;

public class GetGCMKeyThread implements Runnable
{

	private Context					context;
	private Handler					handler;
	private AppRegisterInterface	obj;
	private BlockDialogActivity dialog;

	GetGCMKeyThread(Context context, Handler handler, AppRegisterInterface obj)
	{
		this.context = context;
		this.handler = handler;
		this.obj = obj;
		if (GCMLoadData.isMainThread())
		{
			dialog = new BlockDialogActivity(context);
		}
		else
		{
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					dialog = new BlockDialogActivity(context);
				}
			});

		}
	}

	@Override
	public void run()
	{
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				// Null covers a dialog whose creation has not run yet.
				if (dialog != null)
				{
					dialog.show();
				}

			}
		});
		boolean gcmres = GCMLoadData.getGCMKeyFromGoogle(context);
		if (gcmres)
		{
			boolean appres = GCMLoadData.getAppId(context);
			if (appres)
				obj.onAppRegisterSuccess(1);
			else
				obj.onAppRegisterSuccess(0);
		}
		else
		{
			obj.onAppRegisterSuccess(0);
		}
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				// isShowing keeps dismiss from running on a dialog that never appeared.
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}

			}
		});
	}

}
