/*
 * Holds paired label and code tables for camera settings, and converts between a setting's numeric
 * code and its display text. Each setting is two parallel public arrays: a String array of labels
 * and an int array of codes at the same indices. The constructor stores the Context and
 * immediately overwrites many labels with localized resource strings, so the tables should be read
 * only after construction. getString and getInt look up values across one pair. The remaining
 * methods format date and time numbers as zero-padded text, and getDateTime chooses its layout
 * from the localized date-format labels.
 */
package com.dorrelia.hd.common;

import android.content.Context;

import com.dorrelia.hd.R;

public class ConfigParse
{
	/**
	 * Labels and codes line up by index. The code is the int at the same position as the label,
	 * not the index itself, so both arrays in a pair must keep equal length and matching order.
	 */
	public String[] sSwitch = {"OFF","ON"};
	public int[] iSwitch = {0,1};
	public String[] sPSizeDef = {"2304x1536","1920x1080","1280x960","640x480"};
	/**
	 * These codes are not in index order: code 5 sits at index 1. So getString(sPSizeDef,
	 * iPSizeDef, 5) returns "1920x1080", and getInt with that label returns 5.
	 */
	public int[] iPSizeDef = {3,5,7,6};
	public String[] sPQualityDef = {"Super","Medium","Low"};
	public int[] iPQualityDef = {0,1,2};
	
	public String[] sSelfTimer = {"OFF","2 seconds", "5 seconds", "10 seconds"};
	public int[] iSelfTimer = {0,1,2,3};
	public String[] sContinueShot = {"OFF","2 seconds", "5 seconds", "10 seconds"};
	public int[] iContinueShot = {0,1,2,3};
	
	public String[] sMQualityDef = {"Super","Medium","Low"};
	public int[] iMQualityDef = {0,1,2};
	public String[] sMCyclicRec = {"3 minutes","5 minutes","10 minutes","15 minutes","25 minutes"};
	/**
	 * Codes start at 1, so a code of 0 matches nothing, and getString falls back to index 0,
	 * giving the first label.
	 */
	public int[] iMCyclicRec = {1,2,3,4,5};
	public String[] sMSizeDefault720p = {"60FPS","30FPS"};
	public int[] iMSizeDefault720p = {0,1};
	public String[] sMTimeLapse = {"OFF","0.25 second","0.5 second","1 second","2 seconds","5 seconds","10 seconds","30 seconds"};
	public int[] iMTimeLapse = {0,1,2,3,4,5,6,7};
	public String[] sMFileType = {"MOV","AVI","MP4"};
	public int[] iMFileType = {0,1,2};
	public String[] sMQualityDef_fhd = {"Super","Medium","Low"};
	public int[] iMQualityDef_fhd = {0,1,2};
	public String[] sMCyclicRec_fhd = {"3 minutes","5 minutes","10 minutes","15 minutes","25 minutes"};
	public int[] iMCyclicRec_fhd = {1,2,3,4,5};
	public String[] sMTimeLapse_fhd = {"OFF","0.25 second","0.5 second","1 second","2 seconds","5 seconds","10 seconds","30 seconds"};
	public int[] iMTimeLapse_fhd = {0,1,2,3,4,5,6,7};
	public String[] sMFileType_fhd = {"MOV","AVI","MP4"};
	public int[] iMFileType_fhd = {0,1,2};
	
	public String[] sDateFormat = {"YY/MM/DD","MM/YY/DD","DD/MM/YY"};
	public int[] iDateFormat = {0,1,2};
	public String[] sAutoPwr = {"OFF","30 seconds","45 seconds","1 minute","2 minutes"};
	public int[] iAutoPwr = {0,1,2,3,4};
	/**
	 * initConfig leaves these language labels exactly as written here, and likewise the picture
	 * sizes, file types and the numeric sharpness, exposure, contrast and saturation labels.
	 */
	public String[] sLang = {"English","Fran\u00e7ais","Espa\u00f1ol","Portugu\u00eas","Deutsch","Italiano","\u4e2d\u6587(\u7b80\u4f53)","\u4e2d\u6587(\u7e41\u9ad4)","P\u0443\u0441\u0441\u043a\u0438\u0439","\u65e5\u672c\u8a9e"};
	public int[] iLang = {0,1,2,3,4,5,6,7,8,9};
	public String[] sFreq = {"50Hz","60Hz"};
	public int[] iFreq = {0,1};
	public String[] sTVMode = {"NTSC","PAL"};
	public int[] iTVMode = {0,1};
	/**
	 * The order is ON then OFF, the reverse of sSwitch. Code 0 here means ON, while code 0 in
	 * iSwitch means OFF.
	 */
	public String[] sAutoRec = {"ON","OFF"};
	public int[] iAutoRec = {0,1};
    
	public String[] sMovSharp = {"-2","-1","0","1","2"};
	/**
	 * Codes map to -2..2 in a shuffled order: code 0 gives label "1", code 2 gives "0", and code 3
	 * gives "-2". The contrast and saturation pairs use the same mapping.
	 */
	public int[] iMovSharp = {3,4,2,0,1};
	public String[] sMovExposure = {"-2.0", "-1.7", "-1.3", "-1.0", "-0.7", "-0.3", "0", "0.3", "0.7", "1", "1.3", "1.7", "2.0"};
	/**
	 * Codes run opposite to the labels: code 12 is "-2.0", code 6 is "0" and code 0 is "2.0".
	 */
	public int[] iMovExposure = {12,11,10,9,8,7,6,5,4,3,2,1,0};
	public String[] sMovContrast = {"-2","-1","0","1","2"};
	public int[] iMovContrast = {3,4,2,0,1};
	public String[] sMovSaturation = {"-2","-1","0","1","2"};
	public int[] iMovSaturation = {3,4,2,0,1};
	public String[] sMovColorType = {"Mono","Sepia","Cooler","Cool","Normal","Warm","Warmer","Vivid"};
	public int[] iMovColorType = {0,1,2,3,4,5,6,7};
	public String[] sMovWB = {"Auto","Sunny","Cloudy","Tungsten","Fluorescent1","Fluorescent2"};
	public int[] iMovWB = {0,1,2,3,4,5};
	
	/**
	 * Set once in the constructor and used by initConfig and getDateTime to reach string
	 * resources.
	 */
	private Context context = null;
	
	public ConfigParse(Context ctxt)
	{
		this.context = ctxt;
		// Replaces the built-in English labels right away, so a Context with usable resources is
		// needed at construction time.
		initConfig();
	}
	
	/**
	 * Writes localized text into the existing array slots in place, keeping every array's length
	 * and codes, so lookups by index still line up. Numeric parts are literal prefixes: index 1 of
	 * sSelfTimer becomes "2 " followed by the seconds string.
	 */
	private void initConfig()
	{
		sSwitch[0] = context.getResources().getString(R.string.switch_off);
		sSwitch[1] = context.getResources().getString(R.string.switch_on);
		
		sPQualityDef[0] = context.getResources().getString(R.string.level_super);
		sPQualityDef[1] = context.getResources().getString(R.string.level_medium);
		sPQualityDef[2] = context.getResources().getString(R.string.level_low);
		
		sSelfTimer[0] = context.getResources().getString(R.string.switch_off);
		sSelfTimer[1] = "2 " + context.getResources().getString(R.string.seconds);
		sSelfTimer[2] = "5 " + context.getResources().getString(R.string.seconds);
		sSelfTimer[3] = "10 " + context.getResources().getString(R.string.seconds);
		
		sContinueShot[0] = context.getResources().getString(R.string.switch_off);
		sContinueShot[1] = "2 " + context.getResources().getString(R.string.seconds);
		sContinueShot[2] = "5 " + context.getResources().getString(R.string.seconds);
		sContinueShot[3] = "10 " + context.getResources().getString(R.string.seconds);
		
		sMQualityDef[0] = context.getResources().getString(R.string.level_super);
		sMQualityDef[1] = context.getResources().getString(R.string.level_medium);
		sMQualityDef[2] = context.getResources().getString(R.string.level_low);
		
		sMCyclicRec[0] = "3 " + context.getResources().getString(R.string.minutes);
		sMCyclicRec[1] = "5 " + context.getResources().getString(R.string.minutes);
		sMCyclicRec[2] = "10 " + context.getResources().getString(R.string.minutes);
		sMCyclicRec[3] = "15 " + context.getResources().getString(R.string.minutes);
		sMCyclicRec[4] = "25 " + context.getResources().getString(R.string.minutes);
		
		sMSizeDefault720p[0] = "60" + context.getResources().getString(R.string.FPS);
		sMSizeDefault720p[1] = "30" + context.getResources().getString(R.string.FPS);
		
		sMTimeLapse[0] = context.getResources().getString(R.string.switch_off);
		sMTimeLapse[1] = "0.25 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse[2] = "0.5 " + context.getResources().getString(R.string.seconds);
		// Index 3 uses the singular second resource; every other timed entry in this table uses
		// the plural.
		sMTimeLapse[3] = "1 " + context.getResources().getString(R.string.second);
		sMTimeLapse[4] = "2 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse[5] = "5 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse[6] = "10 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse[7] = "30 " + context.getResources().getString(R.string.seconds);
		
		sMQualityDef_fhd[0] = context.getResources().getString(R.string.level_super);
		sMQualityDef_fhd[1] = context.getResources().getString(R.string.level_medium);
		sMQualityDef_fhd[2] = context.getResources().getString(R.string.level_low);
		
		sMCyclicRec_fhd[0] = "3 " + context.getResources().getString(R.string.minutes);
		sMCyclicRec_fhd[1] = "5 " + context.getResources().getString(R.string.minutes);
		sMCyclicRec_fhd[2] = "10 " + context.getResources().getString(R.string.minutes);
		sMCyclicRec_fhd[3] = "15 " + context.getResources().getString(R.string.minutes);
		sMCyclicRec_fhd[4] = "25 " + context.getResources().getString(R.string.minutes);
		
		sMTimeLapse_fhd[0] = context.getResources().getString(R.string.switch_off);
		sMTimeLapse_fhd[1] = "0.25 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse_fhd[2] = "0.5 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse_fhd[3] = "1 " + context.getResources().getString(R.string.second);
		sMTimeLapse_fhd[4] = "2 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse_fhd[5] = "5 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse_fhd[6] = "10 " + context.getResources().getString(R.string.seconds);
		sMTimeLapse_fhd[7] = "30 " + context.getResources().getString(R.string.seconds);
		
		sDateFormat[0] = context.getResources().getString(R.string.date_format_1);
		sDateFormat[1] = context.getResources().getString(R.string.date_format_2);
		sDateFormat[2] = context.getResources().getString(R.string.date_format_3);
        
        sAutoPwr[0] = context.getResources().getString(R.string.switch_off);
		sAutoPwr[1] = "30 " + context.getResources().getString(R.string.seconds);
		sAutoPwr[2] = "45 " + context.getResources().getString(R.string.seconds);
		// Index 3 uses the singular minute resource, while index 4 uses the plural minutes.
		sAutoPwr[3] = "1 " + context.getResources().getString(R.string.minute);
		sAutoPwr[4] = "2 " + context.getResources().getString(R.string.minutes);
		
		// No space is inserted before the unit, so the label is "50" directly followed by the
		// hertz string; the FPS labels are built the same way.
		sFreq[0] = "50" + context.getString(R.string.hertz);
		sFreq[1] = "60" + context.getString(R.string.hertz);
		
		sTVMode[0] = context.getString(R.string.ntsc);
		sTVMode[1] = context.getString(R.string.pal);
		
		sAutoRec[0] = context.getResources().getString(R.string.switch_on);
		sAutoRec[1] = context.getResources().getString(R.string.switch_off);
		
		sMovColorType[0] = context.getResources().getString(R.string.mono);
		sMovColorType[1] = context.getResources().getString(R.string.sepia);
		sMovColorType[2] = context.getResources().getString(R.string.cooler);
		sMovColorType[3] = context.getResources().getString(R.string.cool);
		sMovColorType[4] = context.getResources().getString(R.string.normal);
		sMovColorType[5] = context.getResources().getString(R.string.warm);
		sMovColorType[6] = context.getResources().getString(R.string.warmer);
		sMovColorType[7] = context.getResources().getString(R.string.vivid);
		
		sMovWB[0] = context.getResources().getString(R.string.auto);
		sMovWB[1] = context.getResources().getString(R.string.sunny);
		sMovWB[2] = context.getResources().getString(R.string.cloudy);
		sMovWB[3] = context.getResources().getString(R.string.tungsten);
		sMovWB[4] = context.getResources().getString(R.string.fluorescent1);
		sMovWB[5] = context.getResources().getString(R.string.fluorescent2);
	}
	
	/**
	 * Returns the label paired with a code. A null, empty or mismatched-length pair gives an empty
	 * string. The loop takes the first index whose code equals value; if none matches, pos stays 0
	 * and the first label is returned. Example: iMovExposure with value 9 finds index 3 and
	 * returns "-1.0".
	 */
	public String getString(String[] strArray, int[] intArray, int value)
	{
		if(strArray==null || intArray==null || strArray.length<=0 || strArray.length!=intArray.length)
			return "";
		
		int pos = 0;
		if(value>=intArray.length)
			pos = 0;
		
		for(int i=0; i<intArray.length; i++)
		{
			if(intArray[i]==value)
			{
				pos = i;
				break;
			}
		}
		
		return strArray[pos];
	}
	
	/**
	 * Reverse of getString: finds the first label equal to value, case-sensitively, and returns
	 * its code. Because initConfig localizes the labels, value must match that localized text, not
	 * the English defaults. Bad input returns 0. An unmatched label returns the code at index 0,
	 * which need not be 0: it is 3 for iPSizeDef and 1 for iMCyclicRec.
	 */
	public int getInt(String[] strArray, int[] intArray, String value)
	{
		if(strArray==null || intArray==null || value==null || strArray.length<=0 || strArray.length!=intArray.length)
			return 0;
		
		int pos = 0;
		
		for(int i=0; i<strArray.length; i++)
		{
			if(strArray[i].equals(value))
			{
				pos = i;
				break;
			}
		}
		
		return intArray[pos];
	}
	
	/**
	 * Picks one of three date layouts by comparing format with the same resource strings
	 * initConfig placed in sDateFormat, so format is expected to be one of those labels. It then
	 * appends a space and the time as HH:mm. Month and day are padded to two digits, and the year
	 * is written as given.
	 */
	public String getDateTime(int year, int month, int day, int hour, int minute, String format)
	{
		String str = null;
		if(format.equals(this.context.getResources().getString(R.string.date_format_1)))
		{
			str = String.valueOf(year);
			if(month < 10)
				str += "-0"+month;
			else
				str += "-"+month;
			if(day < 10)
				str += "-0"+day;
			else
				str += "-"+day;
			str += " ";
		} else if(format.equals(this.context.getResources().getString(R.string.date_format_2)))
		{
			// Month comes first without a leading dash, followed by day and then year, each joined
			// by dashes.
			str = "";
			if(month < 10)
				str += "0"+month;
			else
				str += month;
			
			if(day < 10)
				str += "-0"+day;
			else
				str += "-"+day;
			
			str += "-"+String.valueOf(year);
			str += " ";
		} else if(format.equals(this.context.getResources().getString(R.string.date_format_3)))
		{
			// Day comes first, then month and year, each joined by dashes.
			str = "";
			if(day < 10)
				str += "0"+day;
			else
				str += day;
			if(month < 10)
				str += "-0"+month;
			else
				str += "-"+month;
			str += "-"+String.valueOf(year);
			str += " ";
		}
		// Hour and minute each get a leading zero below 10, so hour 7 and minute 5 produce
		// "07:05". The hour is written as given, with no 12-hour conversion.
		if(hour < 10)
			str += "0"+hour;
		else
			str += hour;
		if(minute < 10)
			str += ":0"+minute;
		else
			str += ":"+minute;
		
		return str;
	}
	
	/**
	 * Always year-month-day joined by dashes, regardless of the date-format setting. Month 3 and
	 * day 9 append "-03-09" after the year.
	 */
	public String getDate(int year, int month, int day)
	{
		String str = String.valueOf(year);
		if(month < 10)
			str += "-0"+month;
		else
			str += "-"+month;
		if(day < 10)
			str += "-0"+day;
		else
			str += "-"+day;
		
		return str;
	}
	
	/**
	 * Uses the same HH:mm padding as the tail of getDateTime. Values of 10 and above are written
	 * unchanged, so hour 23 and minute 45 give "23:45".
	 */
	public String getTime(int hour, int minute)
	{
		String str = "";
		if(hour < 10)
			str += "0"+hour;
		else
			str += hour;
		if(minute < 10)
			str += ":0"+minute;
		else
			str += ":"+minute;
		
		return str;
	}
}
