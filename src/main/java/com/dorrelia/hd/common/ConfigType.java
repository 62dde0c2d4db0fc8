/*
 * Defines integer identifiers for configuration items, one constant per setting, grouped into
 * separate numeric ranges by kind. The gaps between groups mean the values are not contiguous and
 * cannot serve directly as array indices.
 */
package com.dorrelia.hd.common;

public class ConfigType
{
    /**
     * Identifiers 1 to 6 cover version, model and descriptive-text items.
     */
    public static final int TYPE_CFGVER=1;
    public static final int TYPE_MODEL=2;
    public static final int TYPE_FWVER=3;
    public static final int TYPE_MAKE_NOTE=4;
    public static final int TYPE_IMG_DES=5;
    public static final int TYPE_CUSTOM_STAMP=6;
    /**
     * The 30 to 35 group holds still-picture items.
     */
    public static final int TYPE_PSIZE_DEF = 30;
    public static final int TYPE_PQUALITY_DEF = 31;
    public static final int TYPE_PSTAMP = 32;
    public static final int TYPE_PCUSTOM_STAMP = 33;
    public static final int TYPE_CONTINUE_SHOT = 34;
    public static final int TYPE_SELF_TIMER = 35;
    /**
     * The 60 to 70 group holds movie items, including stamp, time-lapse and file-type entries.
     */
    public static final int TYPE_MSIZE_DEF = 60;
    public static final int TYPE_MQUALITY_DEF = 61;
    public static final int TYPE_MCYCLIC_REC = 62;
    public static final int TYPE_MCYCLIC = 63;
    public static final int TYPE_MHDR = 64;
    public static final int TYPE_MAUDIO = 65;
    public static final int TYPE_MSTAMP = 66;
    public static final int TYPE_MCUSTOM_STAMP = 67;
    public static final int TYPE_MSIZE_DEF720P = 68;
    public static final int TYPE_MTIME_LAPSE = 69;
    public static final int TYPE_MFILE_TYPE = 70;
    /**
     * The 100s group repeats most movie items with an _FHD suffix. 100 to 106 follow the 60 to 66
     * order one for one, while time-lapse and file type take 107 and 108 in place of 69 and 70.
     */
    public static final int TYPE_MSIZE_DEF_FHD = 100;
    public static final int TYPE_MQUALITY_DEF_FHD = 101;
    public static final int TYPE_MCYCLIC_REC_FHD = 102;
    public static final int TYPE_MCYCLIC_FHD = 103;
    public static final int TYPE_MHDR_FHD = 104;
    public static final int TYPE_MAUDIO_FHD = 105;
    public static final int TYPE_MSTAMP_FHD = 106;
    public static final int TYPE_MTIME_LAPSE_FHD = 107;
    public static final int TYPE_MFILE_TYPE_FHD = 108;
    /**
     * The 150 to 170 group holds general device items, including one identifier each for year
     * through second at 159 to 164.
     */
    public static final int TYPE_KEY_BEEP = 150;
    public static final int TYPE_GPS = 151;
    public static final int TYPE_GSENSOR = 152;
    public static final int TYPE_DATE_FORMAT = 153;
    public static final int TYPE_LANG = 154;
    public static final int TYPE_FREQ = 155;
    public static final int TYPE_TVMODE = 156;
    public static final int TYPE_SCREEN_SAVE = 157;
    public static final int TYPE_SENSOR_ROTATE = 158;
    public static final int TYPE_YEAR=159;
	public static final int TYPE_MON=160;
	public static final int TYPE_DAY=161;
	public static final int TYPE_HOUR=162;
	public static final int TYPE_MIN=163;
	public static final int TYPE_SEC=164;
    public static final int TYPE_AUTO_PWR=165;
    public static final int TYPE_AUTOREC=166;
    public static final int TYPE_AUTO_SYNC=167;
    public static final int TYPE_AUTO_DATE=168;
    public static final int TYPE_AUTO_TIME=169;
    public static final int TYPE_VIDEO_FORMAT=170;
    
    /**
     * The 200 to 205 group holds movie image-adjustment items.
     */
    public static final int TYPE_MOVSHARP = 200;
    public static final int TYPE_MOV_EXPOSURE=201;
    public static final int TYPE_MOV_CONTRAST=202;
    public static final int TYPE_MOV_SATURATION=203;
    public static final int TYPE_MOV_COLORTYPE=204;
    public static final int TYPE_MOV_WB=205;
}
