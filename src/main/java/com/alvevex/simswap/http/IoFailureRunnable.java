/*
 * Runnable that passes an IOException and a callback to HttpManager.postIoFailure. Every index,
 * including the default, makes the same call, so the index does not change what happens.
 */
package com.alvevex.simswap.http;

import java.io.IOException;

public final class IoFailureRunnable implements Runnable
{
	public final int index;
	public final HttpManager.CallBack callBack;
	/**
	 * Stored as given; it can be any IOException subtype, including UnauthorizedException.
	 */
	public final IOException exception;
	public IoFailureRunnable(HttpManager.CallBack callBack, IOException exception, int index)
	{
		this.index = index;
		this.callBack = callBack;
		this.exception = exception;
	}

	@Override
	public final void run()
	{
		switch (index) {
			case 0:
				HttpManager.postIoFailure(callBack, exception);
				return;
			case 1:
				HttpManager.postIoFailure(callBack, exception);
				return;
			case 2:
				HttpManager.postIoFailure(callBack, exception);
				return;
			case 3:
				HttpManager.postIoFailure(callBack, exception);
				return;
			case 4:
				HttpManager.postIoFailure(callBack, exception);
				return;
			case 5:
				HttpManager.postIoFailure(callBack, exception);
				return;
			case 6:
				HttpManager.postIoFailure(callBack, exception);
				return;
			case 7:
				HttpManager.postIoFailure(callBack, exception);
				return;
			default:
				HttpManager.postIoFailure(callBack, exception);
				return;
		}
	}
}
