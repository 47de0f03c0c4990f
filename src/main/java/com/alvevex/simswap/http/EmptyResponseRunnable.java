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
		int index = this.index;
		HttpManager.CallBack callBack = this.callBack;
		switch (index) {
			case 0:
				HttpManager$1.postEmptyFailure(callBack);
				return;
			case 1:
				HttpManager$11.postEmptyFailure(callBack);
				return;
			case 2:
				HttpManager$12.postEmptyFailure(callBack);
				return;
			case 3:
				HttpManager$2.postEmptyFailure(callBack);
				return;
			case 4:
				HttpManager$3.postEmptyFailure(callBack);
				return;
			case 5:
				HttpManager$4.postEmptyFailure(callBack);
				return;
			case 6:
				HttpManager$5.postEmptyFailure(callBack);
				return;
			case 7:
				HttpManager$6.postEmptyFailure(callBack);
				return;
			case 8:
				HttpManager$7.postLogoutSuccess(callBack);
				return;
			default:
				HttpManager$8.postEmptyFailure(callBack);
				return;
		}
	}
}
