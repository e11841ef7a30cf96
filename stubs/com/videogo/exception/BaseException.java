/*
 * Stand-in for the EZVIZ Open SDK's BaseException (com.videogo.exception): a failed SDK call,
 * carrying an ErrorInfo.
 */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final ErrorInfo mErrorInfo;

	public BaseException(String message, int errorCode)
	{
		super(message + " (" + errorCode + ")");
		mErrorInfo = new ErrorInfo(errorCode, message);
	}

	/** The ErrorInfo of the failure. */
	public Object getObject()
	{
		return mErrorInfo;
	}
}
