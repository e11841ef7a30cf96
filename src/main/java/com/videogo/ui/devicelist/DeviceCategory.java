/*
 * Device categories, each holding the string resource ID of its display label; only IP_CAMERA is
 * defined.
 */
package com.videogo.ui.devicelist;

import com.ObteTra.obtetra.R;

public enum DeviceCategory {
	IP_CAMERA(
			R.string.add_device);
	private int      textResId;
	private DeviceCategory(int textResId) {
		this.textResId = textResId;
	}
	public int getTextResId() {
		return textResId;
	}
}
