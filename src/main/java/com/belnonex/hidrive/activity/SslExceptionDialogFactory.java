/*
 * Builds the SSL error dialog that LoginActivity shows: a fixed title, a message chosen from the
 * primary SslError code, OK and cancel labels, and the two actions supplied by the caller.
 */
package com.belnonex.hidrive.activity;

import android.content.Context;
import android.net.http.SslError;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;

class SslExceptionDialogFactory
{
	public SingleMessageDialogWrapper create(Context context, int sslErrorType, Action okAction, Action cancelAction)
	{
		return new SingleMessageDialogWrapper(
				context,
				R.string.ssl_error_title,
				getErrorMessageTextStrategy(sslErrorType),
				R.string.ok_btn_title,
				R.string.cancel,
				okAction,
				cancelAction);
	}

	/**
	 * getter for error message text strategy
	 *
	 * @param sslError int the ssl error code
	 *
	 * @return int resource id to text message
	 */
	private int getErrorMessageTextStrategy(int sslError)
	{
		// Generic fallback for any code not listed below; for example SSL_EXPIRED maps to
		// ssl_error_expired, while an unlisted code returns ssl_error_message.
		int resId = R.string.ssl_error_message;
		switch (sslError)
		{
			case SslError.SSL_NOTYETVALID:
				resId = R.string.ssl_error_not_valid_yet;
				break;
			case SslError.SSL_EXPIRED:
				resId = R.string.ssl_error_expired;
				break;
			case SslError.SSL_IDMISMATCH:
				resId = R.string.ssl_error_mismatch;
				break;
			case SslError.SSL_UNTRUSTED:
				resId = R.string.ssl_error_untrusted;
				break;
			case SslError.SSL_DATE_INVALID:
				resId = R.string.ssl_error_not_valid;
				break;
			case SslError.SSL_INVALID:
				resId = R.string.ssl_error_error;
				break;
		}
		return resId;
	}

}
