/*
 * Runnable that delivers a parsed success response to the HttpManager method for its index,
 * casting the stored BaseResponse to the concrete type that method takes.
 */
package com.alvevex.simswap.http;

import com.alvevex.simswap.model.BaseResponse;
import com.alvevex.simswap.model.CaptchaResponse;
import com.alvevex.simswap.model.ConfirmationResponse;
import com.alvevex.simswap.model.LoginResponse;
import com.alvevex.simswap.model.ResetPasswordResponse;
import com.alvevex.simswap.model.SwapTicketListResponse;
import com.alvevex.simswap.model.UploadResponse;

public final class SuccessRunnable implements Runnable
{
	public final int index;
	public final HttpManager.CallBack callBack;
	public final BaseResponse response;
	public SuccessRunnable(HttpManager.CallBack callBack, BaseResponse response, int index)
	{
		this.index = index;
		this.callBack = callBack;
		this.response = response;
	}

	@Override
	public final void run()
	{
		// Index 0 is captcha, 1 is base with no cast, 2 is login, 3 is confirmation, 4 is upload,
		// 5 is reset password, and any other index is swap ticket list. A response that is not the
		// type its index expects throws ClassCastException when this runs.
		switch (index) {
			case 0:
				HttpManager.postCaptchaSuccess(callBack, (CaptchaResponse) response);
				return;
			case 1:
				HttpManager.postBaseSuccess(callBack, response);
				return;
			case 2:
				HttpManager.postLoginSuccess(callBack, (LoginResponse) response);
				return;
			case 3:
				HttpManager.postConfirmationSuccess(callBack, (ConfirmationResponse) response);
				return;
			case 4:
				HttpManager.postUploadSuccess(callBack, (UploadResponse) response);
				return;
			case 5:
				HttpManager.postResetPasswordSuccess(callBack, (ResetPasswordResponse) response);
				return;
			default:
				HttpManager.postSwapTicketSuccess(callBack, (SwapTicketListResponse) response);
				return;
		}
	}
}
