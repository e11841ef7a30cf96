/*
 * Turns a scene entry, given as a function index string "0" through "27" plus a mode string, into
 * integers through three public static converters. Object1Convert looks up a fixed object number
 * for the function alone. Object2Convert and Object3Convert switch on the same index and pass the
 * mode either to Integer.parseInt or to a private helper. The helpers are of three kinds: a 0/1
 * inverter, a plain parse that throws NumberFormatException on non-numeric text, and a 15-entry
 * table onto 16..30. No state is kept, so the converters can be called in any order.
 */
package com.ObteTra.obtetra.Manager;

/**
 * Has no fields and every method is static, so each result depends only on the arguments of that
 * call.
 */
public class ScenePanleContorl {

    // Maps a scene function index to its object number
    public static int Object1Convert(String func)
    {
        // No case yields 0, so a return of 0 means func was not one of "0" through "27". Examples
        // are "28", "" and " 1".
        int obj = 0;
        // A null func makes this String switch throw NullPointerException rather than fall through
        // to the 0 default.
        switch (func)
        {
            // The table sends the 28 indices onto 1..28 with each number used exactly once, so two
            // functions never share an object number.
            case "0":
                obj = 1;
                break;
            case "1":
                obj = 11;
                break;
            case "2":
                obj = 13;
                break;
            case "3":
                obj = 14;
                break;
            case "4":
                obj = 2;
                break;
            case "5":
                obj = 16;
                break;
            case "6":
                obj = 12;
                break;
            // The mapping is not the identity in the lower range. For example "7" gives 24 and "4"
            // gives 2.
            case "7":
                obj = 24;
                break;
            case "8":
                obj = 15;
                break;
            case "9":
                obj = 17;
                break;
            case "10":
                obj = 18;
                break;
            case "11":
                obj = 3;
                break;
            case "12":
                obj = 6;
                break;
            case "13":
                obj = 5;
                break;
            case "14":
                obj = 9;
                break;
            case "15":
                obj = 10;
                break;
            case "16":
                obj = 4;
                break;
            case "17":
                obj = 7;
                break;
            case "18":
                obj = 8;
                break;
            // From "19" to "23" each index maps to the same number, such as "21" to 21.
            case "19":
                obj = 19;
                break;
            case "20":
                obj = 20;
                break;
            case "21":
                obj = 21;
                break;
            case "22":
                obj = 22;
                break;
            case "23":
                obj = 23;
                break;
            // From "24" on, each index maps to itself plus one, so "24" gives 25 and "27" gives
            // 28. That frees 24 for "7".
            case "24":
                obj = 25;
                break;
            case "25":
                obj = 26;
                break;
            case "26":
                obj = 27;
                break;
            case "27":
                obj = 28;
                break;
        }

        return obj;
    }
    /**
     * Chooses how to read mode from func. Indices 0, 1, 4, 6, 7, 11 and 20 invert "0"/"1" and give
     * 0 for any other text. Indices 2, 3, 5, 8, 9, 10, 12 to 15 and 21 to 23 parse mode as a
     * number. Indices 16 to 19 and 24 to 27 look mode up in the 16..30 table. An unknown func
     * returns 0 and never reads mode.
     */
    public static int Object2Convert(String func, String mode)
    {
        // Stays 0 when func matches no case, the same as the result of an inverter fed "1".
        int obj = 0;
        switch (func)
        {
            case "0":   //IR function

                // Only mode "0" produces 1 here. Both "1" and unexpected text such as "2" produce
                // 0.
                obj = Get_IR_function(mode);


                break;
            case "1":  //panel light status (LCD Backight Status)

                obj = ScenePanleContorl.Get_LCD_Backight_Status(mode);

                break;
            case "2":    //brightness level (Backlight)

                // The parsed value is returned with no range check, so "75" gives 75 and "-3"
                // gives -3. Text such as "abc" throws NumberFormatException out of this method.
                obj = Get_Backlight(mode);

                break;
            case "3":   //button status lights(StatusLights)

                obj = Get_StatusLights(mode);

                break;
            case "4":   //Lock key of panel
                obj =Get_Lock_Key_of_panel(mode);


                break;
            case "5":    //Shield Page
                // In this converter the shield page value is parsed as a number, while
                // Object3Convert inverts the same index as a 0/1 flag.
                obj = Get_Shield_Page(mode);
                break;

            case "6":     //Lock AC
                obj = Get_Lock_AC(mode);

                break;
            case "7":      //Lock Setup page
                obj = Get_Lock_Setup_Page(mode);

                break;
            case "8":   //shield button
                obj = Get_Shield_Button(mode);

                break;
            case "9":    //contorl button status
                obj = Get_Contorl_Button_Status(mode);

                break;
            case "10":   //controlled button
                // The parse here contrasts with Object3Convert, where index "10" inverts a 0/1
                // flag instead.
                obj = Get_Contorl_Button(mode);

                break;
            case "11":   //AC Power
                obj = Get_AC_Power(mode);

                break;
            case "12":   //AC Mode
                obj = Get_AC_Mode(mode);

                break;
            case "13":   //FAN Speed
                obj = Get_FAN_Speed(mode);

                break;
            case "14":    //Rise temperature
                obj = Get_AC_Rise_Temp(mode);

                break;

            case "15":   //Decrese temperature
                obj = Get_AC_Decrese_Temp(mode);

                break;
            case "16":   //Cooling default temperature
                // Mode is an index into the table, not a value: "9" gives 25. An index outside the
                // table, such as "15", falls back to 16, the same as "0", instead of throwing like
                // the parse branches.
                obj = Get_Cooling_Temp(mode);

                break;
            case "17":   //Heating default temperature
                obj = Get_AC_Heating_Temp(mode);

                break;
            case "18":   //Auto default temperature
                obj = Get_AC_Auto_Temp(mode);

                break;
            case "19":    //Dry default temperature
                obj = Get_Dry_Temp(mode);

                break;
            case "20":   //Temperature state
                // Inverted here but parsed in Object3Convert, so "0" gives 1 from this method and
                // 0 from that one.
                obj = Get_Temperature_State(mode);

                break;
            case "21":    //Thermostat mode

                obj = Get_Temperatrue_Mode(mode);

                break;

            case "22":   //Floor Rise temperature

                obj = Get_Floor_Rise_Temp(mode);

                break;
            case "23":   //Decrese Floor temperature

                obj = Get_Floor_Decrese_Temp(mode);

                break;
            case "24":   //Normal defalut temperature

                obj = Get_Normal_Temp(mode);

                break;
            case "25":     //Day Default temperature

                obj = Get_Day_Temp(mode);

                break;

            case "26":   //night default temperature

                obj = Get_Night_Temp(mode);

                break;
            case "27":   //away default temperature

                obj = Get_Away_Temp(mode);

                break;

        }

        return obj;
    }
    /**
     * Unlike Object2Convert, almost every branch returns mode as a parsed number. Only indices "5"
     * and "10" invert a "0"/"1" flag. The swap matters: "5" and "10" parse in Object2Convert,
     * while "20" inverts there and parses here.
     */
    public static int Object3Convert(String func, String mode)
    {
        // An unknown func returns 0 without reading mode, so an empty mode does not throw in that
        // case.
        int obj = 0;
        switch (func)
        {
            case "0":   //IR function

                // Integer.parseInt throws NumberFormatException for null, "" or "1.5". It accepts
                // a leading sign, so "-2" gives -2.
                obj = Integer.parseInt(mode);
                break;
            case "1":  //panel light status (LCD Backight Status)
                obj = Integer.parseInt(mode);
                break;
            case "2":    //brightness level (Backlight)
                obj = Integer.parseInt(mode);
                break;
            case "3":   //button status lights(StatusLights)
                obj = Integer.parseInt(mode);
                break;

            case "4":   //Lock key of panel
                obj = Integer.parseInt(mode);
                break;
            case "5":    //Shield Page
                // Inverts the flag, so mode "0" gives 1. Mode "1" and any other text give 0
                // without throwing.
                obj = Get_Shield_Page_1(mode);
                break;

            case "6":     //Lock AC
                obj = Integer.parseInt(mode);
                break;
            case "7":      //Lock Setup page
                obj = Integer.parseInt(mode);
                break;
            case "8":   //shield button
                obj = Integer.parseInt(mode);
                break;
            case "9":    //contorl button status
                obj = Integer.parseInt(mode);
                break;

            case "10":   //controlled button
                // The same inversion as index "5", so unexpected text gives 0 here rather than an
                // exception.
                obj = Get_Contorl_Button_1(mode);
                break;
            case "11":   //AC Power
                obj = Integer.parseInt(mode);
                break;
            case "12":   //AC Mode
                obj = Integer.parseInt(mode);
                break;
            case "13":   //FAN Speed
                obj = Integer.parseInt(mode);
                break;

            case "14":    //Rise temperature
                obj = Integer.parseInt(mode);
                break;
            case "15":   //Decrese temperature
                obj = Integer.parseInt(mode);
                break;
            case "16":   //Cooling default temperature
                // The temperature indices are not passed through the 16..30 table here. Mode "9"
                // gives 9 from this method but 25 from Object2Convert.
                obj = Integer.parseInt(mode);
                break;
            case "17":   //Heating default temperature
                obj = Integer.parseInt(mode);
                break;

            case "18":   //Auto default temperature
                obj = Integer.parseInt(mode);
                break;
            case "19":    //Dry default temperature
                obj = Integer.parseInt(mode);
                break;
            case "20":   //Temperature state
                // The helper only parses, so this branch acts the same as the direct parses around
                // it.
                obj = Get_Temperature_State_1(mode);
                break;
            case "21":    //Thermostat mode
                obj = Get_Temperatrue_Mode_1(mode);
                break;

            case "22":   //Floor Rise temperature
                obj = Get_Floor_Rise_Temp_1(mode);
                break;
            case "23":   //Decrese Floor temperature
                obj = Integer.parseInt(mode);
                break;

            case "24":   //Normal defalut temperature
                obj = Integer.parseInt(mode);
                break;
            case "25":     //Day Default temperature

                obj = Integer.parseInt(mode);
                break;

            case "26":   //night default temperature
                obj = Integer.parseInt(mode);
                break;
            case "27":   //away default temperature
                obj = Integer.parseInt(mode);
                break;


        }

        return obj;
    }



    /**
     * Returns 1 only for "0". Both "1" and any other text leave the default 0, and a null str
     * throws NullPointerException from the switch.
     */
    private static int Get_IR_function(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;

        }
        return bRet;
    }
    /**
     * Uses the same inversion as Get_IR_function: "0" gives 1 and everything else gives 0.
     */
    private static int Get_LCD_Backight_Status(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;
        }
        return bRet;
    }
    /**
     * A plain parse with no range limit. Values above the int range, such as "3000000000", throw
     * NumberFormatException.
     */
    private static int Get_Backlight(String str) {
        int bRet = Integer.parseInt(str) ;

        return bRet;
    }
    /**
     * A plain parse, so the caller gets back whatever number mode holds.
     */
    private static int Get_StatusLights(String str) {
        int bRet = Integer.parseInt(str);

        return bRet;
    }

    /**
     * A "0"/"1" inverter in which unknown text quietly gives 0.
     */
    private static int Get_Lock_Key_of_panel(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;

        }
        return bRet;
    }
    /**
     * Parses the number directly. Get_Shield_Page_1 below treats the same kind of input as a 0/1
     * flag.
     */
    private static int Get_Shield_Page(String str) {
        int bRet = Integer.parseInt(str) ;
        return bRet;

    }
    /**
     * An inverter used only by Object3Convert: "0" gives 1 and anything else gives 0.
     */
    private static int Get_Shield_Page_1(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;

        }
        return bRet;
    }
    /**
     * A "0"/"1" inverter. Unknown text returns 0, the same as "1".
     */
    private static int Get_Lock_AC(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;

        }
        return bRet;
    }
    /**
     * A "0"/"1" inverter with 0 as the result for unmatched text.
     */
    private static int Get_Lock_Setup_Page(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;

        }
        return bRet;
    }
    /**
     * A plain parse with no range check.
     */
    private static int Get_Shield_Button(String str) {
        int bRet = Integer.parseInt(str) ;

        return bRet;
    }
    /**
     * A plain parse. Non-numeric text throws NumberFormatException to the caller.
     */
    private static int Get_Contorl_Button_Status(String str) {
        int bRet = Integer.parseInt(str) ;
        return bRet;
    }



    /**
     * A plain parse, used by Object2Convert for index "10".
     */
    private static int Get_Contorl_Button(String str) {
        int bRet = Integer.parseInt(str) ;
        return bRet;
    }
    /**
     * The inverting counterpart of Get_Contorl_Button, used by Object3Convert: "0" gives 1 and
     * anything else gives 0.
     */
    private static int Get_Contorl_Button_1(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;

        }
        return bRet;
    }

    /**
     * A "0"/"1" inverter. Only "0" yields 1.
     */
    private static int Get_AC_Power(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;

        }
        return bRet;
    }




    /**
     * A plain parse with no limit on the allowed values.
     */
    private static int Get_AC_Mode(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }


    /**
     * A plain parse. Any integer text passes through unchanged.
     */
    private static int Get_FAN_Speed(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }
    /**
     * A plain parse, so "2" gives 2 and is not looked up in the temperature table.
     */
    private static int Get_AC_Rise_Temp(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }


    /**
     * A plain parse, the same as the rise helper above.
     */
    private static int Get_AC_Decrese_Temp(String str) {

        int bRet = Integer.parseInt(str);
        return bRet;
    }


    // Index "0".."14" maps to 16..30 degrees; anything else gives 16
    private static int Get_Cooling_Temp(String str) {
        // Each case stores the index plus 16, but matching is by exact text. Inputs such as "07"
        // or " 7" hit no case and give 16, not 23.
        int bRet = 16;
        switch (str) {
            case "0":
                bRet = 16;
                break;
            case "1":
                bRet = 17;
                break;
            case "2":
                bRet = 18;
                break;
            case "3":
                bRet = 19;
                break;
            case "4":
                bRet = 20;
                break;
            case "5":
                bRet = 21;
                break;

            case "6":
                bRet = 22;
                break;
            case "7":
                bRet = 23;
                break;
            case "8":
                bRet = 24;
                break;
            case "9":
                bRet = 25;
                break;

            case "10":
                bRet = 26;
                break;
            case "11":
                bRet = 27;
                break;
            case "12":
                bRet = 28;
                break;
            case "13":
                bRet = 29;
                break;
            case "14":
                bRet = 30;
                break;
        }
        return bRet;
    }


    /**
     * Uses the same 0..14 to 16..30 table as Get_Cooling_Temp, with 16 for unmatched text. Each
     * copy is separate, so a change to one range does not reach the others.
     */
    private static int Get_AC_Heating_Temp(String str) {
        int bRet = 16;
        switch (str) {
            case "0":
                bRet = 16;
                break;
            case "1":
                bRet = 17;
                break;
            case "2":
                bRet = 18;
                break;
            case "3":
                bRet = 19;
                break;
            case "4":
                bRet = 20;
                break;
            case "5":
                bRet = 21;
                break;

            case "6":
                bRet = 22;
                break;
            case "7":
                bRet = 23;
                break;
            case "8":
                bRet = 24;
                break;
            case "9":
                bRet = 25;
                break;

            case "10":
                bRet = 26;
                break;
            case "11":
                bRet = 27;
                break;
            case "12":
                bRet = 28;
                break;
            case "13":
                bRet = 29;
                break;
            case "14":
                bRet = 30;
                break;

        }
        return bRet;
    }



    /**
     * Has the same table and fallback as the cooling helper. For example "14" gives 30 and "15"
     * gives 16.
     */
    private static int Get_AC_Auto_Temp(String str) {
        int bRet = 16;
        switch (str) {
            case "0":
                bRet = 16;
                break;
            case "1":
                bRet = 17;
                break;
            case "2":
                bRet = 18;
                break;
            case "3":
                bRet = 19;
                break;
            case "4":
                bRet = 20;
                break;
            case "5":
                bRet = 21;
                break;

            case "6":
                bRet = 22;
                break;
            case "7":
                bRet = 23;
                break;
            case "8":
                bRet = 24;
                break;
            case "9":
                bRet = 25;
                break;

            case "10":
                bRet = 26;
                break;
            case "11":
                bRet = 27;
                break;
            case "12":
                bRet = 28;
                break;
            case "13":
                bRet = 29;
                break;
            case "14":
                bRet = 30;
                break;

        }
        return bRet;
    }


    /**
     * Has the same table as the cooling helper, so "5" gives 21.
     */
    private static int Get_Dry_Temp(String str) {
        int bRet = 16;
        switch (str) {
            case "0":
                bRet = 16;
                break;
            case "1":
                bRet = 17;
                break;
            case "2":
                bRet = 18;
                break;
            case "3":
                bRet = 19;
                break;
            case "4":
                bRet = 20;
                break;
            case "5":
                bRet = 21;
                break;

            case "6":
                bRet = 22;
                break;
            case "7":
                bRet = 23;
                break;
            case "8":
                bRet = 24;
                break;
            case "9":
                bRet = 25;
                break;

            case "10":
                bRet = 26;
                break;
            case "11":
                bRet = 27;
                break;
            case "12":
                bRet = 28;
                break;
            case "13":
                bRet = 29;
                break;
            case "14":
                bRet = 30;
                break;

        }
        return bRet;
    }


    /**
     * Inverts the flag for Object2Convert. Object3Convert parses the same index through
     * Get_Temperature_State_1.
     */
    private static int Get_Temperature_State(String str) {
        int bRet = 0;
        switch (str) {
            case "0":
                bRet = 1;
                break;
            case "1":
                bRet = 0;
                break;

        }
        return bRet;
    }
    /**
     * A plain parse, so "1" gives 1 instead of being inverted.
     */
    private static int Get_Temperature_State_1(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }

    /**
     * A plain parse, used by Object2Convert for index "21".
     */
    private static int Get_Temperatrue_Mode(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }
    /**
     * A plain parse identical to Get_Temperatrue_Mode, used by Object3Convert.
     */
    private static int Get_Temperatrue_Mode_1(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }

    /**
     * A plain parse. The floor rise value is not mapped through the 16..30 table.
     */
    private static int Get_Floor_Rise_Temp(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }
    /**
     * A plain parse identical to Get_Floor_Rise_Temp, used by Object3Convert.
     */
    private static int Get_Floor_Rise_Temp_1(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }

    /**
     * A plain parse for the floor decrease value.
     */
    private static int Get_Floor_Decrese_Temp(String str) {
        int bRet = Integer.parseInt(str);
        return bRet;
    }

    /**
     * Uses the same index table as the cooling helper. An unmatched index such as "20" falls back
     * to 16.
     */
    private static int Get_Normal_Temp(String str) {
        int bRet = 16;
        switch (str) {
            case "0":
                bRet = 16;
                break;
            case "1":
                bRet = 17;
                break;
            case "2":
                bRet = 18;
                break;
            case "3":
                bRet = 19;
                break;
            case "4":
                bRet = 20;
                break;
            case "5":
                bRet = 21;
                break;

            case "6":
                bRet = 22;
                break;
            case "7":
                bRet = 23;
                break;
            case "8":
                bRet = 24;
                break;
            case "9":
                bRet = 25;
                break;

            case "10":
                bRet = 26;
                break;
            case "11":
                bRet = 27;
                break;
            case "12":
                bRet = 28;
                break;
            case "13":
                bRet = 29;
                break;
            case "14":
                bRet = 30;
                break;

        }
        return bRet;
    }

    /**
     * Uses the same table as the cooling helper, so "10" gives 26.
     */
    private static int Get_Day_Temp(String str) {
        int bRet = 16;
        switch (str) {
            case "0":
                bRet = 16;
                break;
            case "1":
                bRet = 17;
                break;
            case "2":
                bRet = 18;
                break;
            case "3":
                bRet = 19;
                break;
            case "4":
                bRet = 20;
                break;
            case "5":
                bRet = 21;
                break;

            case "6":
                bRet = 22;
                break;
            case "7":
                bRet = 23;
                break;
            case "8":
                bRet = 24;
                break;
            case "9":
                bRet = 25;
                break;

            case "10":
                bRet = 26;
                break;
            case "11":
                bRet = 27;
                break;
            case "12":
                bRet = 28;
                break;
            case "13":
                bRet = 29;
                break;
            case "14":
                bRet = 30;
                break;

        }
        return bRet;
    }


    /**
     * Uses the same table as the cooling helper, so "3" gives 19.
     */
    private static int Get_Night_Temp(String str) {
        int bRet = 16;
        switch (str) {
            case "0":
                bRet = 16;
                break;
            case "1":
                bRet = 17;
                break;
            case "2":
                bRet = 18;
                break;
            case "3":
                bRet = 19;
                break;
            case "4":
                bRet = 20;
                break;
            case "5":
                bRet = 21;
                break;

            case "6":
                bRet = 22;
                break;
            case "7":
                bRet = 23;
                break;
            case "8":
                bRet = 24;
                break;
            case "9":
                bRet = 25;
                break;

            case "10":
                bRet = 26;
                break;
            case "11":
                bRet = 27;
                break;
            case "12":
                bRet = 28;
                break;
            case "13":
                bRet = 29;
                break;
            case "14":
                bRet = 30;
                break;

        }
        return bRet;
    }


    /**
     * Uses the same table as the cooling helper, so "12" gives 28. A null str throws
     * NullPointerException from the switch.
     */
    private static int Get_Away_Temp(String str) {
        int bRet = 16;
        switch (str) {
            case "0":
                bRet = 16;
                break;
            case "1":
                bRet = 17;
                break;
            case "2":
                bRet = 18;
                break;
            case "3":
                bRet = 19;
                break;
            case "4":
                bRet = 20;
                break;
            case "5":
                bRet = 21;
                break;

            case "6":
                bRet = 22;
                break;
            case "7":
                bRet = 23;
                break;
            case "8":
                bRet = 24;
                break;
            case "9":
                bRet = 25;
                break;

            case "10":
                bRet = 26;
                break;
            case "11":
                bRet = 27;
                break;
            case "12":
                bRet = 28;
                break;
            case "13":
                bRet = 29;
                break;
            case "14":
                bRet = 30;
                break;

        }
        return bRet;
    }


}
