/*
 * Names each message type of the device protocol and maps it to a 16-bit command code, which
 * getCommand returns as an int. Request and reply constants mostly come in pairs where the reply
 * code is the request code plus one, for example ReadID 0xEF32 and ReadID_ACK 0xEF33. Some
 * constants share a code, so a code alone does not pick out a single constant.
 */
package sendData;

/**
 * Examples of shared codes: 串口检测 and 看门狗启动 both use 0xEF20, 面板控制 and 空调控制 both use 0xE3D8, and
 * 无效指令 and DIIVA控制 both use 0x0000. Any lookup from a received code back to a constant has to
 * choose among these.
 */
public enum Commands {
	/**
	 * 传感器总读取 （问）
	 */
	Sensor(0XEF22),
	/**
	 * 传感器读取回复 （答）
	 */
	SensorBack(0XEF23),

	/**
	 * 感应器状态改变广播
	 */
	InductorState(0XEF24),
	/**
	 * 点击状态改变广播
	 */
	ClickState(0XEF25),					
	/**
	 * 调控器命令
	 */
	regulationControl(0X0031),	
	/**
	 * 读取ID(问)
	 */
	ReadID(0xEF32),


	ReadID_ACK(0xEF33),			// 读取ID反馈	
	buzzer(0xEF08),				// 蜂鸣器
    WriteID(0xEF34),			// 设置ID(问)
    WriteID_ACK(0xEF35),		// 设置ID反馈（答）

    /**
     * 串口问
     */
    DataRequest(0X15FE),
    
    DataRequest_ACK(0X15FF),	// 读取串口返回
    
    ReadTime(0xEF04),			// 读取时间(问)
    ReadTimeFeedback(0xEF05),	// 读取时间反馈（答）
    
    readRemark(0XF81A),			// 读取备注
    readRemark_ACK(0XF81B),		// 读取备注反馈
    
    DryContactInitiativeToSend(0xEF00),			// 干接点主动发送
    DryContactInitiativeToSendFeedback(0xEF01),			// 干接点主动发送反馈
    
    WriteTime(0xEF06),			// 写时间（问）
    WriteTimeFeedback(0xEF07),	// 写时间反馈（答）
    
    /**
     * 广播温度
     */
    广播温度(0XE3E5),   
    
    /**
     * 背光灯（问）
     */
    BackLight(0XEF10),
    /**
     * 背光灯（答）
     */
    BackLightback(0XEF11),
    
    
    /**
     * 读取温度主机(问)
     */
    新点对点温度读取(0X1948),
    
    /**
     * 读取温度主机(答)
     */
    新点对点温度读取回复(0X1949),
    
    READ_TEMP_WITH_DRY1(0XEF12),   // 读取温度和干接点1(问)
    READ_TEMP_WITH_DRY1_ACK(0XEF13),   // 读取温度和干接点1(答)
    
    /**
     * 读取温度传感器(问)
     */
    点对点温度读取(0XE3E7),
    
    /**
     * 读取温度传感器(答)
     */
    点对点温度读取回复(0XE3E8),
    
   
    SET_TEMP_COMPENSATE_VALUE(0XEF14),					// 设置温度补偿值(问)
    SET_TEMP_COMPENSATE_VALUE_ACK(0XEF15),			    // 设置温度补偿值反馈（答）
	串口检测(0XEF20),
	串口检测回复(0XEF21),
	无效指令(0x0000),
	/**
	 * 场景控制
	 */
  	场景控制(0x0002),
  	/**
  	 * 场景控制反馈
  	 */
  	场景控制回复(0x0003),   //场景反馈
  	
  	序列开关(0x001A),    //序列命令
	序列控制回复(0x001B),  //序列回复
	
	通用开关(0XE01C),
	通用开关回复(0XE01D),
	
	通用控制(0X16A6),		// 模拟量控制(问)
	通用控制反馈(0X16A7),	// 模拟量控制(答)
	
	面板控制(0XE3D8),
	面板控制反馈(0XE3D9),
	窗帘开关(0XE3E0),
	窗帘开关回复(0XE3E1),
	窗帘开关读取(0XE3E2),
	窗帘开关读取回复(0XE3E3),
	
	//DIIVA用
	DIIVA控制(0X0000),
	调节控制(0X0031),
	调节控制反馈(0X0032),
	背景音乐控制(0X192E),
	背景音乐反馈(0X192F),
	空调总读取(0XE0EC),
	空调总读取反馈(0XE0ED),
	空调控制(0XE3D8),
	空调控制反馈(0XE3D9),
	模块空调读取(0X1938),
	模块空调读取反馈(0X1939),
	模块空调控制状态(0X193A),
	模块空调控制状态反馈(0X193B),
	调节读取(0X0033),
	调节读取反馈(0X0034),
	
	安防读取区模式状态(0X011E),		// 读取安防区模式状态
	安防读取区模式状态反馈(0X011F),    //读取安防区模式状态反馈（答）
	安防区模式控制(0X0104),				// 安防区模式控制
	安防区模式控制反馈(0X0105),         //安防区模式控制反馈
	安防模块传感器总区数读取(0X15E2),	// 安防模块传感器总区数读取
	安防模块传感器总区数读取反馈(0X15E3),	// 安防模块传感器总区数读取反馈
	安防模块传感器状态读取(0X15E4),	// 安防模块传感器状态读取（询问）
	安防模块传感器状态读取反馈(0X15E5),// 安防模块传感器状态读取反馈（答）
	安防历史记录存储地址读取(0X0138),   //安防历史记录存储地址读取
	安防历史记录存储地址反馈(0X0139),		//安防历史记录存储地址反馈
	安防历史具体信息读取(0X013A),       //安防历史具体信息读取
	安防历史具体信息反馈(0X013B),       //安防历史具体信息读取反馈
	
	/**
	 * 酒店独用Start
	 */
	
	打开酒店主机端口(0X2045),
	空气质量读取(0XE440),   //58432 读取空气质量信息 0xe440
	空气质量回复(0XE441),
	
	/**
	 * 酒店独用End
	 */
	
	
	门铃命令读取(0X2077),
	门铃呼叫室内机(0X138A),//5002 门铃报警呼叫室内机 0x138a
	室内机应答门铃(0X138B),//5003 室内机应答门铃 0x138b
	门锁连接创建(0XE4EE),//58606 酒店模块门锁连接创建0xe4ee
	门锁连接返回(0XE4EF),//58607 酒店模块门锁连接返回0xe4ef
	开锁(0XE4F0),//58608 酒店模块门锁开锁命令0xe4f0
	室内机结束通讯包(0X1774),//6004 室内机造成结束通信0x1774
	彩屏空调总读取(0X19AE),
	彩屏空调总读取反馈(0X19AF),
	门铃命令读取反馈(0X2078),
	门铃命令控制(0X2079),
	门铃命令控制反馈(0X207A),
	门铃命令状态广播(0X209B),
	
	
	//DIIVA给酒店DIIVA用的触摸屏，连接酒店主机
	酒店模块密码登录(0X2142),
	酒店模块密码登录反馈(0X2143),
	酒店模块所有状态读取(0X2057),
	酒店模块所有状态读取反馈(0X2058),
	酒店模块所有状态广播(0X20D2),
	酒店模块窗帘控制(0X2069),
	酒店模块窗帘控制反馈(0X206A),
	酒店模块空调读取(0X2063),
	酒店模块空调读取反馈(0X2064),
	酒店模块空调控制(0X2065),
	酒店模块空调控制反馈(0X2066),
	酒店模块空调广播(0X209A),
		
	
	音乐播放二控制(0X1970),
	音乐播放二控制反馈(0X1971),
	向服务器请求远程设备的信息(0X300D),
	向服务器请求远程设备的信息反馈(0X300E),
	注册远程设备为了可以控制(0X300F),
	注册远程设备为了可以控制反馈(0X3010),
	要求服务器是否要转发数据(0X301F),
	要求服务器转发数据反馈(0X3020),
	地热模块控制(0X1C5C),
	地热模块控制反馈(0X1C5D),
	地热模块读取(0X1C5E),
	地热模块读取反馈(0X1C5F),
	旧地热模块控制(0X1946),
	旧地热模块控制反馈(0X1947),
	旧地热模块读取(0X1944),
	旧地热模块读取反馈(0X1945),
	
	读取FM列表(0X1362),			// 读取FM列表（询问）
	读取FM列表反馈(0X1363),			// 读取FM列表反馈（答）
	读1端口(0X1366),			// 读1端口（询问）
	读1端口反馈(0X1367),			// 读1端口反馈（答）
	读电表电压(0XDA02),
	读电表电压反馈(0XDA03),
	读电表电流(0XDA08),
	读电表电流反馈(0XDA09),
	读电表功率(0XDA0A),
	读电表功率反馈(0XDA0B),
	
	
	电表大功率推送(0X1D78),
	电表大功率推送回复(0X1D79),
	电表大功率设置(0X1D76),
	电表大功率设置回复(0X1D77),
	电表断电设置(0X1D7C),
	电表断电设置回复(0X1D7D),
	读电表用电量(0X1C18), // 7192
	
	电表大功率读取(0X1D74),
	电表大功率读取回复(0X1D75),
	读电表用电量反馈(0X1C19),// 7193
	
	/**
	 * These reuse the codes of 点对点温度读取 and 点对点温度读取回复, 0xE3E7 and 0xE3E8.
	 */
	读取温度传感器(0XE3E7),  // 58343
	读取温度传感器反馈(0XE3E8), // 58344
	
	PA主从设置(0X1360),
	PA主从设置回应(0X1361),
	PA主从读取(0X1362),
	PA主从读取回应(0X1363),
	
	看门狗启动(0XEF20),
	看门狗启动回复(0XEF21),
	
	/**
	 * These reuse the codes of READ_TEMP_WITH_DRY1 and READ_TEMP_WITH_DRY1_ACK, 0xEF12 and 0xEF13.
	 */
	串口温度读取(0XEF12),
	串口温度读取返回(0XEF13),
	
	串口温度补偿值设置(0XEF14),
	串口温度补偿值设置返回(0XEF15)
	;
	/**
	 * Stores the constant's code. Every code declared above fits in 16 bits, from 0x0000 up to
	 * 0xF81B.
	 */
	Commands(int comm)
	{
		command=comm;
	}
	/**
	 * Assigned only in the constructor, so each constant's code is fixed for the life of the
	 * program.
	 */
	private int command;
	/**
	 * Returns the raw code. For example, 广播温度 gives 0xE3E5, which is 58341; split as SendDatas
	 * splits its command, that is a high byte 0xE3 and a low byte 0xE5.
	 */
	public int getCommand()
	{
		return command;
	}
}
