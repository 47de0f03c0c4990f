/*
 * Runnable that carries a callback and an exception and forwards them to one of four HttpManager
 * failure methods, chosen by index through a fixed table.
 */
package com.alvevex.simswap.http;

public final class ErrorRunnable implements Runnable
{
	public final int index;
	public final HttpManager.CallBack callBack;
	public final Exception exception;
	public ErrorRunnable(HttpManager.CallBack callBack, Exception exception, int index)
	{
		this.index = index;
		this.callBack = callBack;
		this.exception = exception;
	}

	@Override
	public final void run()
	{
		// Index 1 calls postFailure; 0, 5, 8, 9, 12, 15, 18, 21 and 25 call postErrorFailure; 3,
		// 7, 10, 13, 16, 19, 22 and 26 call postF5Failure; 2, 4, 6, 11, 14, 17, 20, 23, 24 and any
		// other index call postGeneralFailure. Changing an index where this is created changes
		// which callback method the caller gets.
		switch (index) {
			case 0:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 1:
				HttpManager.postFailure(callBack, exception);
				return;
			case 2:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 3:
				HttpManager.postF5Failure(callBack, exception);
				return;
			case 4:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 5:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 6:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 7:
				HttpManager.postF5Failure(callBack, exception);
				return;
			case 8:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 9:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 10:
				HttpManager.postF5Failure(callBack, exception);
				return;
			case 11:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 12:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 13:
				HttpManager.postF5Failure(callBack, exception);
				return;
			case 14:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 15:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 16:
				HttpManager.postF5Failure(callBack, exception);
				return;
			case 17:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 18:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 19:
				HttpManager.postF5Failure(callBack, exception);
				return;
			case 20:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 21:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 22:
				HttpManager.postF5Failure(callBack, exception);
				return;
			case 23:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 24:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
			case 25:
				HttpManager.postErrorFailure(callBack, exception);
				return;
			case 26:
				HttpManager.postF5Failure(callBack, exception);
				return;
			default:
				HttpManager.postGeneralFailure(callBack, exception);
				return;
		}
	}
}
