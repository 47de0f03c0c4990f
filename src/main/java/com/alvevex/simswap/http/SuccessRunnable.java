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
		int index = this.index;
		HttpManager.CallBack callBack = this.callBack;
		BaseResponse response = this.response;
		switch (index) {
			case 0:
				HttpManager$1.postCaptchaSuccess(callBack, (CaptchaResponse) response);
				return;
			case 1:
				HttpManager$11.postBaseSuccess(callBack, response);
				return;
			case 2:
				HttpManager$2.postLoginSuccess(callBack, (LoginResponse) response);
				return;
			case 3:
				HttpManager$3.postConfirmationSuccess(callBack, (ConfirmationResponse) response);
				return;
			case 4:
				HttpManager$4.postUploadSuccess(callBack, (UploadResponse) response);
				return;
			case 5:
				HttpManager$6.postResetPasswordSuccess(callBack, (ResetPasswordResponse) response);
				return;
			default:
				HttpManager$8.postSwapTicketSuccess(callBack, (SwapTicketListResponse) response);
				return;
		}
	}
}
