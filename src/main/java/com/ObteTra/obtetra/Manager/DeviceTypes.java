package com.ObteTra.obtetra.Manager;

/**
 * Device kinds of a room. getCommand() gives the number used in the image names
 * DeviceTypes/0NN-01.png (normal) and DeviceTypes/0NN-02.png (selected); 000 is the fallback.
 */
public enum DeviceTypes
{
	灯光调节(1), 电视(2), 空调(3), 窗帘(4), 背景音乐(5), DVD(6), 蓝光(7), 功放(8), 场景(9), 监控(10), 卡拉OK(11), 安防(12),
	灯光场景(13), 地热(14), 温度显示(15), 智能电表(16), 矩阵(17), 电源总控(18), Media(19), 投影机(20), 家庭影院(21), 空气质量(22),
	语音控制(23), 网络电话(24);

	private final int command;

	private DeviceTypes(int command)
	{
		this.command = command;
	}

	public int getCommand()
	{
		return command;
	}
}
