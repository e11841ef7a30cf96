package com.ObteTra.obtetra;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.TV;

import java.util.ArrayList;

/**
 * Builds one tab button per TV of the room in the top strip and opens the panel of the selected
 * one: TV.Type 1 is the set-top box (TV_Top_Box_Manager), 2 the WXTV list (WXTVManager) and 3 the
 * SSTV list (SSTVManager).
 */
public final class TV_Types_Manager {
	private static LinearLayout tv_middle_main_top;

	public static void Manager(LinearLayout middle_main_top_LinearLayout, TV tv) {
		if (middle_main_top_LinearLayout == null)
			return;

		// The old tabs are cleared even when tv is null, so stale tabs never remain.
		tv_middle_main_top = middle_main_top_LinearLayout;
		tv_middle_main_top.removeAllViews();

		if (tv == null)
			return;

		View firstView = null;
		ArrayList<Common> temp = tv.MyRoom.GetCommonByTypes(DeviceTypes.电视);
		for (int i = 0; i < temp.size(); i++) {
			TV tempTV = (TV) temp.get(i);
			Global.GetCurrentActivity().getLayoutInflater().inflate(
					R.layout.middle_main_top_button, tv_middle_main_top);
			// Inflating with a root attaches the button to it, so the new button is the last child.
			MyButton v = (MyButton) tv_middle_main_top
					.getChildAt(tv_middle_main_top.getChildCount() - 1);
			v.setTag(R.string.Common, tempTV);
			setCaption(v, tempTV);
			v.setPadding(45, 0, 0, 0);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentTypeShow(v);
				}
			});

			if (firstView == null)
				firstView = v;
		}

		// The first tab is selected by default. A room without TVs leaves firstView null and no
		// panel is built.
		currentTypeShow(firstView);
	}

	// The set-top box is named by the room's #deviceTV header; the two list kinds have no stored
	// name, so they get fixed captions.
	private static void setCaption(Button button, TV tv) {
		if (tv.Type == 1)
			button.setText(tv.MyRoom.TVName);
		else if (tv.Type == 2)
			Global.SetButtonText(button, "卫星电视", "Satellite TV");
		else if (tv.Type == 3)
			Global.SetButtonText(button, "收藏电视", "Favourite TV");
		else
			button.setText(tv.MyRoom.TVName);
	}

	private static void currentTypeShow(View CurrentView) {
		if (CurrentView == null)
			return;

		for (int i = 0; i < tv_middle_main_top.getChildCount(); i++) {
			View viewTemp = tv_middle_main_top.getChildAt(i);
			if (CurrentView.equals(viewTemp)) {
				DrawableManager.SetControlBackground(viewTemp, "TV/Selected1.png");
				TV tv = (TV) viewTemp.getTag(R.string.Common);
				// Dispatch on the numbers LService gives (#deviceTV 1, #deviceWXTV 2,
				// #deviceTVshow 3); any other type opens no panel.
				if (tv.Type == 1)
					TV_Top_Box_Manager.Show(tv);
				else if (tv.Type == 2)
					WXTVManager.Show(tv);
				else if (tv.Type == 3)
					SSTVManager.Show(tv);
			} else {
				DrawableManager.SetControlBackground(viewTemp, "TV/UnSelected1.png");
			}
		}
	}
}
