package com.alvevex.simswap.http;

import java.io.IOException;

public final class IoFailureRunnable implements Runnable
{
	public final int index;
	public final HttpManager.CallBack callBack;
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
		int index = this.index;
		IOException exception = this.exception;
		HttpManager.CallBack callBack = this.callBack;
		switch (index) {
			case 0:
				HttpManager$11.postIoFailure(callBack, exception);
				return;
			case 1:
				HttpManager$12.postIoFailure(callBack, exception);
				return;
			case 2:
				HttpManager$2.postIoFailure(callBack, exception);
				return;
			case 3:
				HttpManager$3.postIoFailure(callBack, exception);
				return;
			case 4:
				HttpManager$4.postIoFailure(callBack, exception);
				return;
			case 5:
				HttpManager$5.postIoFailure(callBack, exception);
				return;
			case 6:
				HttpManager$6.postIoFailure(callBack, exception);
				return;
			case 7:
				HttpManager$7.postIoFailure(callBack, exception);
				return;
			default:
				HttpManager$8.postIoFailure(callBack, exception);
				return;
		}
	}
}
