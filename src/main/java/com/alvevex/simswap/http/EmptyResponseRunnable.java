/*
 * Runnable that reports a response with no body to an HttpManager.CallBack, and the index chosen
 * by its creator selects the HttpManager method. Index 8 calls postLogoutSuccess; every other
 * index, including the default, calls postEmptyFailure.
 */
package com.alvevex.simswap.http;

public final class EmptyResponseRunnable implements Runnable
{
	public final int index;
	public final HttpManager.CallBack callBack;
	public EmptyResponseRunnable(HttpManager.CallBack callBack, int index)
	{
		this.index = index;
		this.callBack = callBack;
	}

	@Override
	public final void run()
	{
		switch (index) {
			case 0:
				HttpManager.postEmptyFailure(callBack);
				return;
			case 1:
				HttpManager.postEmptyFailure(callBack);
				return;
			case 2:
				HttpManager.postEmptyFailure(callBack);
				return;
			case 3:
				HttpManager.postEmptyFailure(callBack);
				return;
			case 4:
				HttpManager.postEmptyFailure(callBack);
				return;
			case 5:
				HttpManager.postEmptyFailure(callBack);
				return;
			case 6:
				HttpManager.postEmptyFailure(callBack);
				return;
			case 7:
				HttpManager.postEmptyFailure(callBack);
				return;
			case 8:
				HttpManager.postLogoutSuccess(callBack);
				return;
			default:
				HttpManager.postEmptyFailure(callBack);
				return;
		}
	}
}
