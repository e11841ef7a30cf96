/*
 * Power-control entry with display names, on/off image names and IDs. A static hook copies a
 * reported lightness value into every matching power-control entry in every room.
 */
package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;
import sendData.Commands;

public class PowerSetting extends Common
{
	public String powerName = "";
    public String powerOnImageName = "";
    public int powerId;
    public String powerOffImageName = "";
    public int powerButonId;
    public PowerSetting()
    {
        this.DeviceType = DeviceTypes.电源总控;
    }

    //模块状态返回时，查询到电源总控各输出的亮度值
    public static void ReNewPowerSettingInfo(int subnetID, int deviceID, int outPutIndex, int lightness)
    {
        Room[] rooms = Room.GetAllRoomInfo();
        for (int i = 0; i < rooms.length; i++)
        {
            Room room = rooms[i];
            ArrayList<Common> powerSettingList = room.GetCommonByTypes(DeviceTypes.电源总控);
            for (int ii = 0; ii < powerSettingList.size(); ii++)
            {
                Common powerSetting = powerSettingList.get(ii);
                // Only the first control data entry is checked; a setting with an empty
                // ControlDataList is skipped.
                if (powerSetting.ControlDataList.size() == 0)
                    continue;
                ControlData controlData = powerSetting.ControlDataList.get(0);
                // Only the first ControlData is tested, and it must be a 调节控制 command whose subnet
                // and device match the report; every match in every room is updated, not just the
                // first.
                if (controlData.Commmand == Commands.调节控制 && controlData.SubnetID == subnetID && controlData.DeviceID == deviceID)
                {
                    // Object1 holds the output index and Object2 the stored value: a report (1, 2,
                    // 3, 80) sets Object2 to 80 on entries whose first ControlData is for subnet
                    // 1, device 2 and Object1 3.
                    if (controlData.Object1 == outPutIndex)
                        controlData.Object2 = lightness;
                }
            }
        }
    }
}
