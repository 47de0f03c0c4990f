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
		int index = this.index;
		Exception exception = this.exception;
		HttpManager.CallBack callBack = this.callBack;
		switch (index) {
			case 0:
				HttpManager$1.postErrorFailure(callBack, exception);
				return;
			case 1:
				HttpManager$1.postFailure(callBack, exception);
				return;
			case 2:
				HttpManager$1.postGeneralFailure(callBack, exception);
				return;
			case 3:
				HttpManager$11.postF5Failure(callBack, exception);
				return;
			case 4:
				HttpManager$11.postGeneralFailure(callBack, exception);
				return;
			case 5:
				HttpManager$11.postErrorFailure(callBack, exception);
				return;
			case 6:
				HttpManager$12.postGeneralFailure(callBack, exception);
				return;
			case 7:
				HttpManager$12.postF5Failure(callBack, exception);
				return;
			case 8:
				HttpManager$12.postErrorFailure(callBack, exception);
				return;
			case 9:
				HttpManager$2.postErrorFailure(callBack, exception);
				return;
			case 10:
				HttpManager$2.postF5Failure(callBack, exception);
				return;
			case 11:
				HttpManager$2.postGeneralFailure(callBack, exception);
				return;
			case 12:
				HttpManager$3.postErrorFailure(callBack, exception);
				return;
			case 13:
				HttpManager$3.postF5Failure(callBack, exception);
				return;
			case 14:
				HttpManager$3.postGeneralFailure(callBack, exception);
				return;
			case 15:
				HttpManager$4.postErrorFailure(callBack, exception);
				return;
			case 16:
				HttpManager$4.postF5Failure(callBack, exception);
				return;
			case 17:
				HttpManager$4.postGeneralFailure(callBack, exception);
				return;
			case 18:
				HttpManager$5.postErrorFailure(callBack, exception);
				return;
			case 19:
				HttpManager$5.postF5Failure(callBack, exception);
				return;
			case 20:
				HttpManager$5.postGeneralFailure(callBack, exception);
				return;
			case 21:
				HttpManager$6.postErrorFailure(callBack, exception);
				return;
			case 22:
				HttpManager$6.postF5Failure(callBack, exception);
				return;
			case 23:
				HttpManager$6.postGeneralFailure(callBack, exception);
				return;
			case 24:
				HttpManager$7.postGeneralFailure(callBack, exception);
				return;
			case 25:
				HttpManager$8.postErrorFailure(callBack, exception);
				return;
			case 26:
				HttpManager$8.postF5Failure(callBack, exception);
				return;
			default:
				HttpManager$8.postGeneralFailure(callBack, exception);
				return;
		}
	}
}
