/*
 * Runnable that passes a RegistrationResponse and a callback to
 * HttpManager.postRegistrationSuccess. The index is stored, but every value takes the same path.
 */
package com.alvevex.simswap.http;

import com.alvevex.simswap.model.RegistrationResponse;

public final class RegistrationResponseRunnable implements Runnable
{
	public final int index;
	public final HttpManager.CallBack callBack;
	public final RegistrationResponse response;
	public RegistrationResponseRunnable(HttpManager.CallBack callBack, RegistrationResponse response, int index)
	{
		this.index = index;
		this.callBack = callBack;
		this.response = response;
	}

	@Override
	public final void run()
	{
		switch (index) {
			case 0:
				HttpManager.postRegistrationSuccess(callBack, response);
				return;
			default:
				HttpManager.postRegistrationSuccess(callBack, response);
				return;
		}
	}
}
