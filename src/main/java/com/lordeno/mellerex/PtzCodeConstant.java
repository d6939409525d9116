/*
 * Integer command codes for pan, tilt, zoom, focus, iris, presets, patterns and auxiliary power on
 * a camera, plus a separate set of protocol type codes. Every command code is distinct, and no
 * derivation links one code to another; each value stands on its own.
 */
package com.lordeno.mellerex;

public interface PtzCodeConstant {
    /**
     * Codes are not listed in value order; for example, TILT_UP is 21 but is declared after
     * PAN_RIGHT at 24.
     */
    public static final int LIGHT_PWRON = 2;     //接通灯光电源
    public static final int WIPER_PWRON = 3;     // 接通雨刷开关 
    public static final int FAN_PWRON = 4;     //接通风扇电源 
    public static final int HEATER_PWRON = 5;     //接通加热器电源 
    public static final int AUX_PWRON = 6;     // 接通辅助设备电源 
    public static final int SET_PRESET = 8;     //设置预置点 
    public static final int CLE_PRESET = 9;     //清除预置点 
    public static final int ZOOM_IN = 11;//焦距以速度SS变大（倍率变大） 
    public static final int ZOOM_OUT = 12;//焦距以速度SS变小（倍率变小） 
    public static final int FOCUS_NEAR = 13; //焦点以速度SS变近 
    public static final int FOCUS_FAR = 14;//焦点以速度SS变远 
    public static final int IRIS_OPEN = 15;// 光圈以速度SS扩大 
    public static final int IRIS_CLOSE = 16;// 光圈以速度SS缩小 
    public static final int PAN_LEFT = 23;//云台以SS的速度左转 
    public static final int PAN_RIGHT = 24;//云台以SS的速度右转 
    public static final int TILT_UP = 21; // 以SS的速度上仰 
    public static final int TILT_DOWN = 22;// 以SS的速度下俯 
    public static final int PAN_AUTO = 29;//云台以SS的速度自动左右扫描 
    public static final int PAN_AUTO_STOP = 30;//云台停止自动扫描 
    public static final int PTZ_STOP = 31;// 云台停止 
    public static final int PAN_ZOOM_STOP = 32;// 变倍停止 
    public static final int PTZ_FOCUS_STOP = 33;// 焦点调整停止 
    public static final int GOTO_PRESET = 39; //转到预置点 
    public static final int PATTERN_START = 35;//开始自动循环 
    public static final int PATTERN_STOP = 36;//停止自动循环 
    /**
     * Power-off codes are separate values, not derived from their power-on pair: light on is 2 and
     * off is 20, wiper on is 3 and off is 40.
     */
    public static final int LIGHT_PWROFF = 20;//关闭灯光电源
    public static final int RUN_PATTERN = 37;//运行自动巡视
    public static final int STOP_PATTERN = 38;//停止自动巡视
    public static final int WIPER_PWROFF = 40;//关闭雨刷开关
    /**
     * The two exclusive-control codes differ by one, with stop as the lower value.
     */
    public static final int MONOPOLIZATION_STOP = 39320;//关闭独占
    public static final int MONOPOLIZATION_START = 39321;//开始独占
    public static final int STOP_ALL = 10;//停止所有操作
    
    /**
     * The four diagonal moves take 41 to 44, directly after WIPER_PWROFF at 40.
     */
    public static final int TILT_RIGHTUP = 41;//云台向右上仰
    public static final int TILT_RIGHTDOWN = 42;//云台向右下俯
    
    public static final int PAN_LEFTUP = 43;//云台向左上仰
    public static final int PAN_LEFTDOWN = 44;//云台向左下俯
    
    
    /**
     * Protocol types are numbered separately from 1 to 4, so 2, 3 and 4 also equal command codes
     * such as LIGHT_PWRON; an int alone does not tell which set it comes from.
     */
    public static final int PTZ_TYPE_PELCO_D = 1;  //pelco d
    public static final int PTZ_TYPE_PELCO_P = 2;  //pelco p
    public static final int PTZ_TYPE_AD = 3; //ad
    public static final int PTZ_TYPE_SONY = 4; //sony
    
}
