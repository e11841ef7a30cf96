/*
 * Stand-in for the EZVIZ Open SDK's EZPlayer (com.videogo.openapi): plays one cloud camera into a
 * surface and reports to a Handler. The cloud stream service is not rebuilt here, so a start
 * is answered with the SDK's play-failure message.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer
{
	/* The SDK's message codes for the outcome of startRealPlay. */
	public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
	public static final int MSG_REALPLAY_PLAY_FAIL = 103;

	/* The SDK's error code for a stream that could not be opened. */
	public static final int ERROR_STREAM_UNAVAILABLE = 400003;

	private final String deviceSerial;
	private final int cameraNo;
	private String verifyCode;
	private Handler handler;
	private SurfaceHolder surfaceHolder;

	EZPlayer(String deviceSerial, int cameraNo)
	{
		this.deviceSerial = deviceSerial;
		this.cameraNo = cameraNo;
	}

	public void setPlayVerifyCode(String verifyCode)
	{
		this.verifyCode = verifyCode;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public void setSurfaceHold(SurfaceHolder surfaceHolder)
	{
		this.surfaceHolder = surfaceHolder;
	}

	/** Asks for the live stream; the outcome arrives at the handler. Returns whether it plays. */
	public boolean startRealPlay()
	{
		if (handler != null)
		{
			ErrorInfo error = new ErrorInfo(ERROR_STREAM_UNAVAILABLE,
					"no stream service for " + deviceSerial + " camera " + cameraNo);
			handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, error).sendToTarget();
		}
		return false;
	}

	/** Ends the live stream; returns whether one was playing. */
	public boolean stopRealPlay()
	{
		return false;
	}
}
