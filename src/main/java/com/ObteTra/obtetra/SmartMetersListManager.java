/*
 * Builds a row of buttons, one per smart meter in the given meter's room, each labelled with that
 * meter's Remark and tagged with it. A tap, or the automatic selection of the first button, goes
 * through smartMetersShotShow. That method asks SmartMetersManager to show the chosen meter and
 * swaps the SmartMeter images between Selected and UnSelected.
 */
package com.ObteTra.obtetra;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.SmartMeters;

import java.util.ArrayList;

public final class SmartMetersListManager {
	private static LinearLayout smartmeters_middle_main_top;

	/**
	 * Forwards to SmartMetersManager only while the current device is of type 智能电表.
	 */
	public static void UpdateState() {
		if (DeviceManager.CurrentDevice == null
				|| !DeviceTypes.智能电表.equals(DeviceManager.CurrentDevice.DeviceType))
			return;

		SmartMetersManager.UpdateState();

	}

	/**
	 * A null layout returns untouched. A null meter returns after clearing the row. The buttons
	 * list every 智能电表 in the meter's room, not just the given meter.
	 */
	public static void Manager(LinearLayout middle_main_top_LinearLayout,
			SmartMeters smartmeters) {
		if (middle_main_top_LinearLayout == null)
			return;

		smartmeters_middle_main_top = middle_main_top_LinearLayout;
		smartmeters_middle_main_top.removeAllViews();

		View firstView1 = null;

		if (smartmeters == null)
			return;

		ArrayList<Common> commonList = smartmeters.MyRoom
				.GetCommonByTypes(DeviceTypes.智能电表);
		for (int i = 0; i < commonList.size(); i++) {

			Common common = commonList.get(i);
			// A null entry gets no button.
			if (common == null)
				continue;
			Global.GetCurrentActivity().getLayoutInflater().inflate(
					R.layout.smartmeters_middle_main_top_button,
					smartmeters_middle_main_top);
			Button hotButtonTemp = (Button) smartmeters_middle_main_top
					.getChildAt(smartmeters_middle_main_top.getChildCount() - 1);
			hotButtonTemp.setTag(R.string.Common, common);
			hotButtonTemp.setText(common.Remark);
			hotButtonTemp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					smartMetersShotShow(v);
				}
			});

			// The first button is preselected only when index 0 produced it. If entry 0 is null,
			// firstView1 stays null and nothing is selected.
			if (i == 0) {
				firstView1 = hotButtonTemp;
			}

		}

		smartMetersShotShow(firstView1);
	}

	/**
	 * Repaints every button on each call, but calls Show only for the one that matches
	 * CurrentView.
	 */
	private static void smartMetersShotShow(View CurrentView) {

		if (CurrentView == null)
			return;

		for (int i = 0; i < smartmeters_middle_main_top.getChildCount(); i++) {
			View viewTemp = smartmeters_middle_main_top.getChildAt(i);
			String fileName;
			if (CurrentView.equals(viewTemp)) {
				fileName = "Selected.png";
				SmartMetersManager.Show((SmartMeters) CurrentView
						.getTag(R.string.Common));

			} else {
				fileName = "UnSelected.png";

			}

			DrawableManager.SetControlBackground(viewTemp, "SmartMeter/"
					+ fileName);
		}
	}
}
