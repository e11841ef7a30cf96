/*
 * Builds the row of security tab buttons, one per string in security.securityType, and keeps
 * exactly one tab highlighted. Each button is tagged with the Security object and its type string.
 * A click, or the automatic selection of the first tab, goes through currentTypeShow. That method
 * records the type in security.currentType, asks SecurityManager to show it and swaps every tab's
 * image between its Selected and UnSelected form.
 */
package com.ObteTra.obtetra;

import android.view.View;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Security;

public final class Security_Types_Manager {
	private static LinearLayout security_middle_main_top;

	/**
	 * Forwards to SecurityManager only while the current device is of type 安防, so calls for any
	 * other device are ignored.
	 */
	public static void UpdateState(Security security) {
		if (DeviceManager.CurrentDevice == null
				|| !DeviceTypes.安防.equals(DeviceManager.CurrentDevice.DeviceType))
			return;

		SecurityManager.UpdateState();

	}

	/**
	 * A null layout returns without touching anything. A null security returns after the row is
	 * cleared, leaving it empty. An empty securityType array leaves firstView1 null, so no tab is
	 * selected.
	 */
	public static void Manager(LinearLayout middle_main_top_LinearLayout,
			Security security) {
		if (middle_main_top_LinearLayout == null)
			return;

		security_middle_main_top = middle_main_top_LinearLayout;
		security_middle_main_top.removeAllViews();

		View firstView1 = null;

		if (security == null)
			return;

		for (int i = 0; i < security.securityType.length; i++) {
			Global.GetCurrentActivity().getLayoutInflater().inflate(
					R.layout.middle_main_top_button,
					security_middle_main_top);
			View securityViewTemp = security_middle_main_top
					.getChildAt(security_middle_main_top.getChildCount() - 1);
			securityViewTemp.setTag(R.string.Common, security);
			securityViewTemp.setTag(R.string.Type, security.securityType[i]);
			securityViewTemp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentTypeShow(v);
				}
			});

			if (firstView1 == null) {
				firstView1 = securityViewTemp;
			}

		}

		currentTypeShow(firstView1);
	}

	/**
	 * Repaints every tab on each call. A type other than the four known strings gets an empty file
	 * name, so its background path is just Security/, and currentType is not changed for it.
	 */
	private static void currentTypeShow(View CurrentView) {

		if (CurrentView == null)
			return;

		for (int i = 0; i < security_middle_main_top.getChildCount(); i++) {
			View viewTemp = security_middle_main_top.getChildAt(i);
			Common common = (Common) viewTemp.getTag(R.string.Common);
			Security security = (Security) common;

			String type = (String) viewTemp.getTag(R.string.Type);

			String fileName = "";

			if (CurrentView.equals(viewTemp)) {

				if ("CheckState".equals(type)) {
					security.currentType = "CheckState";
					fileName = "StatusSelected.png";

					SecurityManager.Show((Security) viewTemp
							.getTag(R.string.Common));
				}

				else if ("Security".equals(type)) {
					security.currentType = "Security";
					fileName = "SecuritySelected.png";
					SecurityManager.Show((Security) viewTemp
							.getTag(R.string.Common));

				} 
				else if ("EditPassword".equals(type)) {
					security.currentType = "EditPassword";
					fileName = "ModifyPasswordSelected.png";
					SecurityManager.Show((Security) viewTemp
							.getTag(R.string.Common));

				} else if ("History".equals(type)) {
					security.currentType = "History";
					fileName = "HistorySelected.png";

					SecurityManager.Show((Security) viewTemp
							.getTag(R.string.Common));
				}

			} else {

				if ("CheckState".equals(type)) {
					fileName = "StatusUnSelected.png";
				} else if ("Security".equals(type)) {
					fileName = "SecurityUnSelected.png";
				} 
				else if ("EditPassword".equals(type)) {
					fileName = "ModifyPasswordUnSelected.png";
				} else if ("History".equals(type)) {
					fileName = "HistoryUnSelected.png";
				}

			}

			DrawableManager.SetControlBackground(viewTemp, "Security/"
					+ fileName);
		}
	}
}
