/*
 * Loads camera settings from a fixed-layout binary file in a given directory and keeps them in one
 * shared CameraConfigInfo. It turns those settings into ListViewItem menus for the settings
 * screens, takes the user's choices back into that object and writes it out again. The first
 * getInstance call reads DCTCONFIG.bin when it is a full 380-byte file, else DUMPCFGINFO.bin, and
 * falls back to defaults plus an immediate save when the read throws. The menu builders and
 * setSelectedValue pass the same ConfigParse label and value tables, so a label shown as an option
 * maps back to the field it came from. Changes stay in memory until saveFile runs, and
 * createFromBinFile and saveFile must keep the same field order.
 */
package com.dorrelia.hd.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorrelia.hd.R;
import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.utils.LogPrinter;
import com.dorrelia.hd.utils.MediaFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CameraConfigManager {
	/**
	 * The one settings object that this instance reads, edits and writes. It stays null when the
	 * constructor got a null path; then every menu getter returns null and setSelectedValue
	 * returns at once.
	 */
	private CameraConfigInfo config = null;
	/**
	 * Directory holding both binary files; getReadPath and getSavePath append the file names to
	 * it.
	 */
	private String filePath = null;
	/**
	 * Created by the first getInstance call that takes arguments; later calls return it unchanged
	 * and ignore their arguments.
	 */
	private static CameraConfigManager instance = null;
	/**
	 * Eight-byte marker written at both the start and the end of DCTCONFIG.bin and checked when a
	 * 380-byte file is read; a 364-byte DUMPCFGINFO.bin has neither copy.
	 */
	private static final String HEADER_STR = "Roral008"; 
	/**
	 * Set by createFromBinFile from whether the directory is writable; in this class it is only
	 * logged.
	 */
	private boolean canWrite = false;
	/**
	 * Read only by saveFile, which hands it to MediaFile when the file cannot be opened with a
	 * plain stream.
	 */
	private ContentResolver contentResolver = null;

	/**
	 * With a null path nothing is stored and init is skipped, so config stays null. Otherwise the
	 * resolver is stored before init runs, because init may call saveFile, whose fallback path
	 * needs it.
	 */
	private CameraConfigManager(String filePath,ContentResolver contentResolver,Context context){
		if(filePath != null){
			this.filePath = filePath;	
			this.contentResolver = contentResolver;
			this.context = context;
			init(filePath);
		}
	}
	/**
	 * Length in bytes of the file createFromBinFile last opened; it is compared against 380 or 364
	 * there.
	 */
	private long fileLen = 0;

	/**
	 * Only the first call's path, resolver and context take effect; use setContentResolver or
	 * setContext to change the last two later. If the first call passes a null path, the singleton
	 * keeps a null config for good, because init never runs again.
	 */
	public static CameraConfigManager getInstance(String filePath,ContentResolver contentResolver,Context context){
		if(instance == null){
			instance = new CameraConfigManager(filePath,contentResolver,context);
		}
		return instance;
	}

	/**
	 * Returns null until the three-argument getInstance has run once.
	 */
	public static CameraConfigManager getInstance(){
		return instance;
	}

	/**
	 * Replaces the resolver used by later saveFile calls that fall back to MediaFile.
	 */
	public void setContentResolver(ContentResolver cr){
		contentResolver = cr;
	}
	
	/**
	 * Replaces the context that the menu builders, setSelectedValue and getUserLocale read
	 * resources and preferences from.
	 */
	public void setContext(Context context){
		this.context = context;
	}

	/**
	 * createFromBinFile builds its result in a local variable, and the field is assigned only when
	 * it returns normally. So after either exception on first use, config is still null here, and
	 * defaults are built and written to DCTCONFIG.bin. The two catch blocks act the same, except
	 * that only the general one logs the exception.
	 */
	private void init(String filePath){
		try{
			config = createFromBinFile();
		}catch (NoConfigException e){
			if(config == null){
				initLocalConfig();
				saveFile();
			}
		}catch (Exception e) {
			if(config == null){
				initLocalConfig();
				saveFile();
			}
			LogPrinter.print("Exception on init", e);
		}
	}
	
	/**
	 * This class only reads DUMPCFGINFO.bin; saveFile writes DCTCONFIG.bin. A null filePath gives
	 * the text "null".
	 */
	private String getReadPath(){
		return filePath + "/DUMPCFGINFO.bin";
	}
	/**
	 * createFromBinFile tries this path first and uses it only when the file holds exactly 380
	 * bytes.
	 */
	private String getSavePath(){
		return filePath + "/DCTCONFIG.bin";
	}

	/**
	 * Get firmware version from file
	 */
	public static String getFirmwareVersion(String filePath){
		// Reads only the firmware field. Returns "" for a null path, a missing or unreadable file,
		// a 380-byte file whose first 8 bytes are not the header, or any read error.
		LogPrinter.print("getFirmwareVersion "+filePath);
		String ret = "";
		if(filePath == null){
			LogPrinter.print("getFirmwareVersion>>null file name");
		}else{
			File file = new File(filePath);
			if(!file.exists()){
				LogPrinter.print("getFirmwareVersion>>file not exists");
			}else if(!file.canRead()){
				LogPrinter.print("getFirmwareVersion>>file not readable");
			}else{
				FileInputStream fis = null;
				DataInputStream dis = null;
				try {
					fis = new FileInputStream(file);
					dis = new DataInputStream(fis);
					byte[] header = new byte[8];
					// Only a 380-byte file starts with the header, so the check is skipped for
					// other lengths and reading begins at the configuration version, as in a
					// 364-byte DUMPCFGINFO.bin.
					if(file.length() == 380){
						dis.read(header, 0, 8);
						if(!(new String(header).equals(HEADER_STR))){ //illegal file start 
							LogPrinter.print("getFirmwareVersion>>illegal file start");
							return ret;
						}
					}
					// Skips the 8-byte configuration version. The first 32-byte read below gets
					// the model, and the second overwrites it with the firmware version. That
					// field starts at offset 48 in a 380-byte file (8 + 8 + 32) and at offset 40
					// otherwise (8 + 32).
					dis.read(header, 0, 8);
					byte[] fwbuf = new byte[32];
					dis.read(fwbuf, 0, 32);
					dis.read(fwbuf, 0, 32);
					String temp = new String(fwbuf);
					LogPrinter.print("getFirmwareVersion read "+temp);
					// Cuts the text at the first zero byte, so a field holding "V1.2" followed by
					// 28 zeros gives "V1.2". With no zero byte, indexOf returns -1. With a zero as
					// the first byte it returns 0, which also fails the > 0 test. In both cases
					// the whole 32-character string is returned untrimmed.
					if(temp.indexOf(0x00) > 0){
						ret = temp.substring(0,temp.indexOf(0x00));
					}else{
						ret = temp;
					}
				} catch (Exception e) {
					LogPrinter.print("Exception on getFirewareVersion()", e);
				} finally{
					try {
						if(dis != null){
							dis.close();
						}
						if(fis != null){
							fis.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogPrinter.print("Exception on getFirewareVersion close", e);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Builds the general list in display order: date format, date and time (with five nested
	 * rows), power-on recording, auto power off, video file format, light frequency, TV mode,
	 * image flip, language, and an advanced image group with six nested rows. Each option row gets
	 * its label from ConfigParse.getString, using a paired label and value table and the current
	 * raw value, and gets the same label table as its options. Every row, nested ones included, is
	 * tagged with parent manager 1.
	 */
	public List<ListViewItem> getGeneralMenus(){
		if(config == null){
			return null;
		}
		ConfigParse configParse = new ConfigParse(context);
		List<ListViewItem> generalMenuList = new ArrayList<ListViewItem>();
		ListViewItem sub,sub0;
		ListViewItem dateFormatItem = new ListViewItem();
		dateFormatItem.setTitle(context.getResources().getString(R.string.title_date_format)); 
		dateFormatItem.setType(ConfigType.TYPE_DATE_FORMAT);
		dateFormatItem.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		dateFormatItem.setImageId(R.drawable.ic_dateformat);
		// The date format label is worked out first because the date-and-time row below formats
		// its shown value with it.
		String dateFormatS = configParse.getString(configParse.sDateFormat,configParse.iDateFormat, config.uiDateFormat);
		dateFormatItem.setSelectV(dateFormatS);
		dateFormatItem.setOptions(configParse.sDateFormat);
		dateFormatItem.setParentManager(1);
		generalMenuList.add(dateFormatItem);

		ListViewItem dateItem = new ListViewItem();
		dateItem.setTitle(context.getResources().getString(R.string.title_date_and_time));
		dateItem.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		dateItem.setImageId(R.drawable.ic_datetimesetting);
		String dateTimeValue = configParse.getDateTime(config.uiYear, config.uiMon, config.uiDay, config.uiHour, config.uiMin, dateFormatS);
		dateItem.setSelectV(dateTimeValue);
		dateItem.setParentManager(1);
		List<ListViewItem> dateList = new ArrayList<ListViewItem>();
		
		sub0 = new ListViewItem();
		sub0.setTitle(context.getResources().getString(R.string.title_auto_sync)); 
		sub0.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
		// Auto sync shows as on when the raw value is 0, the reverse of image flip and the movie
		// switches, where 0 shows as off. A flag of 1 taken from the year's top bit therefore
		// shows here as off.
		if(config.uiAutoSync == 0){
			sub0.setStatus(true);
		}else{
			sub0.setStatus(false);
		}
		sub0.setParentManager(1);
		sub0.setType(ConfigType.TYPE_AUTO_SYNC);
		dateList.add(sub0);
		
		// The "set date" and "set time" rows are titles with no type. Each is followed by a picker
		// row, typed TYPE_AUTO_DATE or TYPE_AUTO_TIME, that holds the current value from
		// ConfigParse.getDate or getTime.
		sub0 = new ListViewItem();
		sub0.setTitle(context.getResources().getString(R.string.title_set_date)); 
		sub0.setStyle(InfoString.LIST_ITEM_STYLE_T);
		sub0.setParentManager(1);
		dateList.add(sub0);
		
		
		sub= new ListViewItem();
		sub.setStyle(InfoString.LIST_ITEM_STYLE_DATE); //date mode
		String date = configParse.getDate(config.uiYear, config.uiMon, config.uiDay);
		sub.setSelectV(date);
		sub.setParentManager(1);
		sub.setType(ConfigType.TYPE_AUTO_DATE);
		dateList.add(sub);

		sub0 = new ListViewItem();
		sub0.setTitle(context.getResources().getString(R.string.title_set_time)); 
		sub0.setStyle(InfoString.LIST_ITEM_STYLE_T);
		sub0.setParentManager(1);
		dateList.add(sub0);
		
		sub= new ListViewItem();
		sub.setStyle(InfoString.LIST_ITEM_STYLE_TIME); //time mode
		String time = configParse.getTime(config.uiHour, config.uiMin);
		sub.setSelectV(time);
		sub.setParentManager(1);
		sub.setType(ConfigType.TYPE_AUTO_TIME);
		dateList.add(sub);

		dateItem.setSubs(dateList);
		generalMenuList.add(dateItem);

		ListViewItem powerOnRecordingItem = new ListViewItem();
		powerOnRecordingItem.setTitle(context.getResources().getString(R.string.title_power_on_auto_recording));
		powerOnRecordingItem.setType(ConfigType.TYPE_AUTOREC);
		powerOnRecordingItem.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
		powerOnRecordingItem.setImageId(R.drawable.ic_autorecording);
		// Like auto sync, power-on recording shows as on when the raw value is 0; initLocalConfig
		// sets uiAutoRec to 1, so on a default config it starts off.
		if(config.uiAutoRec == 0){
			powerOnRecordingItem.setStatus(true);
		}else{
			powerOnRecordingItem.setStatus(false);
		}
		powerOnRecordingItem.setParentManager(1);
		generalMenuList.add(powerOnRecordingItem);

		ListViewItem autoPowerOffItem = new ListViewItem();
		autoPowerOffItem.setTitle(context.getResources().getString(R.string.title_auto_power_off)); //AutoPwr
		autoPowerOffItem.setType(ConfigType.TYPE_AUTO_PWR);
		autoPowerOffItem.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		autoPowerOffItem.setImageId(R.drawable.ic_autopoweroff);
		String autoPwrS = configParse.getString(configParse.sAutoPwr,configParse.iAutoPwr , config.uiAutoPwr);
		autoPowerOffItem.setSelectV(autoPwrS);
		autoPowerOffItem.setOptions(configParse.sAutoPwr);
		autoPowerOffItem.setParentManager(1);
		generalMenuList.add(autoPowerOffItem);
		
		ListViewItem videoFormat = new ListViewItem();
		videoFormat.setTitle(context.getResources().getString(R.string.title_video_file_format));
		videoFormat.setType(ConfigType.TYPE_VIDEO_FORMAT);
		videoFormat.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		videoFormat.setImageId(R.drawable.ic_fileformat);
		// The value shown comes from uiMFileType, the field without the _fhd suffix, together with
		// its ConfigParse tables.
		String videotype = configParse.getString(configParse.sMFileType, configParse.iMFileType, config.uiMFileType);
		videoFormat.setSelectV(videotype);
		videoFormat.setOptions(configParse.sMFileType);
		videoFormat.setParentManager(1);
		generalMenuList.add(videoFormat);

		ListViewItem lightFreqItem = new ListViewItem();
		lightFreqItem.setTitle(context.getResources().getString(R.string.title_light_frequency));
		lightFreqItem.setType(ConfigType.TYPE_FREQ);
		lightFreqItem.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		lightFreqItem.setImageId(R.drawable.ic_lightfreq);
		String freq = configParse.getString(configParse.sFreq, configParse.iFreq, config.uiFreq);
		lightFreqItem.setSelectV(freq);
		lightFreqItem.setOptions(configParse.sFreq);
		lightFreqItem.setParentManager(1);
		generalMenuList.add(lightFreqItem);

		ListViewItem tvmodeItem = new ListViewItem();
		tvmodeItem.setTitle(context.getResources().getString(R.string.title_tv_mode));
		tvmodeItem.setType(ConfigType.TYPE_TVMODE);
		tvmodeItem.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		tvmodeItem.setImageId(R.drawable.ic_videoformat);
		String tvMode = configParse.getString(configParse.sTVMode, configParse.iTVMode, config.uiTVMode);
		tvmodeItem.setSelectV(tvMode);
		tvmodeItem.setOptions(configParse.sTVMode);
		tvmodeItem.setParentManager(1);
		generalMenuList.add(tvmodeItem);

		ListViewItem sensorRotateItem = new ListViewItem();
		sensorRotateItem.setTitle(context.getResources().getString(R.string.title_image_flip)); 
		sensorRotateItem.setType(ConfigType.TYPE_SENSOR_ROTATE);
		sensorRotateItem.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
		sensorRotateItem.setImageId(R.drawable.ic_imgrotation);
		// Image flip shows as on for any non-zero raw value, not only for 1.
		if(config.uiSensorRotate == 0){
			sensorRotateItem.setStatus(false);
		}else{
			sensorRotateItem.setStatus(true);
		}
		sensorRotateItem.setParentManager(1);
		generalMenuList.add(sensorRotateItem);

		ListViewItem languageItem = new ListViewItem();
		languageItem.setTitle(context.getResources().getString(R.string.title_av_out_language));
		languageItem.setType(ConfigType.TYPE_LANG);
		languageItem.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		languageItem.setImageId(R.drawable.ic_lang);
		String lang = configParse.getString(configParse.sLang , configParse.iLang , config.uiLang);
		languageItem.setSelectV(lang);
		languageItem.setOptions(configParse.sLang);
		languageItem.setParentManager(1);
		generalMenuList.add(languageItem);

		// The advanced group has no type or value of its own. Its six nested rows (sharpness,
		// exposure, contrast, saturation, filter and white balance) each use their own ConfigParse
		// table pair and the five-choice row style.
		ListViewItem settings = new ListViewItem();
		settings.setTitle(context.getResources().getString(R.string.title_advanced_image_settings));
		settings.setStyle(InfoString.LIST_ITEM_STYLE_T_NT_I);
		settings.setImageId(R.drawable.ic_advacesetting);
		settings.setParentManager(1);

		List<ListViewItem> settingsMenuList = new ArrayList<ListViewItem>();
		sub = new ListViewItem();
		sub.setTitle(context.getResources().getString(R.string.title_sharpness));
		sub.setType(ConfigType.TYPE_MOVSHARP);
		sub.setStyle(InfoString.LIST_ITEM_STYLE_5T);  //normal setting
		sub.setImageId(R.drawable.ic_sharpness);
		String sharpS = configParse.getString(configParse.sMovSharp, configParse.iMovSharp, config.uiMovSharp);
		sub.setSelectV(sharpS);
		sub.setOptions(configParse.sMovSharp);
		sub.setParentManager(1);
		settingsMenuList.add(sub);

		sub = new ListViewItem();
		sub.setTitle(context.getResources().getString(R.string.title_exposure));
		sub.setType(ConfigType.TYPE_MOV_EXPOSURE);
		sub.setStyle(InfoString.LIST_ITEM_STYLE_5T);  //normal setting
		sub.setImageId(R.drawable.ic_exposure);
		String expS = configParse.getString(configParse.sMovExposure, configParse.iMovExposure, config.uiMovExposure);
		sub.setSelectV(expS);
		sub.setOptions(configParse.sMovExposure);
		sub.setParentManager(1);
		settingsMenuList.add(sub);

		sub = new ListViewItem();
		sub.setTitle(context.getResources().getString(R.string.title_contrast));
		sub.setType(ConfigType.TYPE_MOV_CONTRAST);
		sub.setStyle(InfoString.LIST_ITEM_STYLE_5T);  //normal setting
		sub.setImageId(R.drawable.ic_contrast);
		String conS = configParse.getString(configParse.sMovContrast, configParse.iMovContrast, config.uiMovContrast);
		sub.setSelectV(conS);
		sub.setOptions(configParse.sMovContrast);
		sub.setParentManager(1);
		settingsMenuList.add(sub);

		sub = new ListViewItem();
		sub.setTitle(context.getResources().getString(R.string.title_saturation));
		sub.setType(ConfigType.TYPE_MOV_SATURATION);
		sub.setStyle(InfoString.LIST_ITEM_STYLE_5T);  //normal setting
		sub.setImageId(R.drawable.ic_saturation);
		String satS = configParse.getString(configParse.sMovSaturation, configParse.iMovSaturation, config.uiMovSaturation);
		sub.setSelectV(satS);
		sub.setOptions(configParse.sMovSaturation);
		sub.setParentManager(1);
		settingsMenuList.add(sub);

		sub = new ListViewItem();
		sub.setTitle(context.getResources().getString(R.string.title_filter));
		sub.setType(ConfigType.TYPE_MOV_COLORTYPE);
		sub.setStyle(InfoString.LIST_ITEM_STYLE_5T);  //normal setting
		sub.setImageId(R.drawable.ic_filter);
		String colotTypeS = configParse.getString(configParse.sMovColorType, configParse.iMovColorType, config.uiMovColorType);
		sub.setSelectV(colotTypeS);
		sub.setOptions(configParse.sMovColorType);
		sub.setParentManager(1);
		settingsMenuList.add(sub);

		sub = new ListViewItem();
		sub.setTitle(context.getResources().getString(R.string.title_white_balance));
		sub.setType(ConfigType.TYPE_MOV_WB);
		sub.setStyle(InfoString.LIST_ITEM_STYLE_5T);  //normal setting
		sub.setImageId(R.drawable.ic_wb);
		String wbS = configParse.getString(configParse.sMovWB, configParse.iMovWB, config.uiMovWB);
		sub.setSelectV(wbS);
		sub.setOptions(configParse.sMovWB);
		sub.setParentManager(1);
		settingsMenuList.add(sub);
		
		settings.setSubs(settingsMenuList);
		generalMenuList.add(settings);
		return generalMenuList;
	}

	/**
	 * Builds eight rows for the HD movie settings from the fields without the _fhd suffix, each
	 * tagged with parent manager 22. Option rows get their label and option list from a
	 * ConfigParse table pair. Switch rows show on for any non-zero raw value.
	 */
	public List<ListViewItem> getMovieHDMenus(){
		if(config == null){
			return null;
		}
		ConfigParse configParse = new ConfigParse(context);
		List<ListViewItem> rightMenuList = new ArrayList<ListViewItem>();
		ListViewItem item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_frame_rate)); //movie fps
		// The frame rate row is backed by uiMSizeDefault720p and its tables; setSelectedValue
		// writes that same field for TYPE_MSIZE_DEF720P.
		item.setType(ConfigType.TYPE_MSIZE_DEF720P);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_frequency);
		String fps = configParse.getString(configParse.sMSizeDefault720p, configParse.iMSizeDefault720p, config.uiMSizeDefault720p);
		item.setSelectV(fps);
		item.setOptions(configParse.sMSizeDefault720p);
		item.setParentManager(22);  //movie
		rightMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_video_quality)); //quality
		item.setType(ConfigType.TYPE_MQUALITY_DEF);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_videoquality);
		String quality = configParse.getString(configParse.sMQualityDef, configParse.iMQualityDef, config.uiMQualityDef);
		item.setSelectV(quality);
		item.setOptions(configParse.sMQualityDef);
		item.setParentManager(22);  //movie
		rightMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_audio)); //Audio
		item.setType(ConfigType.TYPE_MAUDIO);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_audio);
		if(config.uiMAudio == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(22);  //movie
		rightMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_wdr)); 
		item.setType(ConfigType.TYPE_MHDR);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_wdr);
		if(config.uiMHDR == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(22);  //movie
		rightMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_time_stamp)); //timeStamp
		item.setType(ConfigType.TYPE_MSTAMP);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_videotimestamp);
		if(config.uiMStamp == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(22);  //movie
		rightMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_Loop_recording)); 
		item.setType(ConfigType.TYPE_MCYCLIC);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_videocycle);
		if(config.uiMCyclic == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(22);  //movie
		rightMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_recording_length)); 
		item.setType(ConfigType.TYPE_MCYCLIC_REC);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_cycletime);
		String cycleTime = configParse.getString(configParse.sMCyclicRec, configParse.iMCyclicRec, config.uiMCyclicRec);
		item.setSelectV(cycleTime);
		item.setOptions(configParse.sMCyclicRec);
		item.setParentManager(22);  //movie
		rightMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_time_lapse)); 
		item.setType(ConfigType.TYPE_MTIME_LAPSE);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_timelape);
		String timeLapse = configParse.getString(configParse.sMTimeLapse, configParse.iMTimeLapse, config.uiMTimeLapse);

		item.setSelectV(timeLapse);
		item.setOptions(configParse.sMTimeLapse);
		item.setParentManager(22);  //movie
		rightMenuList.add(item);

		return rightMenuList;
	}

	/**
	 * Same pattern as the HD list, but using the _fhd fields and parent manager 21. It has seven
	 * rows: there is no frame rate row, so the list starts with video quality.
	 */
	public List<ListViewItem> getMovieFullHDMenus(){
		if(config == null){
			return null;
		}
		ConfigParse configParse = new ConfigParse(context);
		List<ListViewItem> leftMenuList = new ArrayList<ListViewItem>();
		
		ListViewItem item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_video_quality)); //quality
		item.setType(ConfigType.TYPE_MQUALITY_DEF_FHD);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_videoquality);
		String quality = configParse.getString(configParse.sMQualityDef_fhd, configParse.iMQualityDef_fhd, config.uiMQualityDef_fhd);
		item.setSelectV(quality);
		item.setOptions(configParse.sMQualityDef_fhd);
		item.setParentManager(21);  //movie
		leftMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_audio)); //Audio
		item.setType(ConfigType.TYPE_MAUDIO_FHD);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_audio);
		if(config.uiMAudio_fhd == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(21);  //movie
		leftMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_wdr));
		item.setType(ConfigType.TYPE_MHDR_FHD);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_wdr);
		if(config.uiMHDR_fhd == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(21);  //movie
		leftMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_time_stamp)); //timeStamp
		item.setType(ConfigType.TYPE_MSTAMP_FHD);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_videotimestamp);
		if(config.uiMStamp_fhd == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(21);  //movie
		leftMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_Loop_recording)); 
		item.setType(ConfigType.TYPE_MCYCLIC_FHD);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_videocycle);
		if(config.uiMCyclic_fhd == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(21);  //movie
		leftMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_recording_length)); 
		item.setType(ConfigType.TYPE_MCYCLIC_REC_FHD);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_cycletime);
		String cycleTime = configParse.getString(configParse.sMCyclicRec_fhd,configParse.iMCyclicRec_fhd, config.uiMCyclicRec_fhd);
		item.setSelectV(cycleTime);	
		item.setOptions(configParse.sMCyclicRec_fhd);
		item.setParentManager(21);  //movie
		leftMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_time_lapse)); 
		item.setType(ConfigType.TYPE_MTIME_LAPSE_FHD);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_timelape);
		String timelapse = configParse.getString(configParse.sMTimeLapse_fhd, configParse.iMTimeLapse_fhd, config.uiMTimeLapse_fhd);
		item.setSelectV(timelapse);
		item.setOptions(configParse.sMTimeLapse_fhd);
		item.setParentManager(21);  //movie
		leftMenuList.add(item);

		return leftMenuList;
	}

	/**
	 * Five photo rows tagged with parent manager 3: resolution, quality, time stamp switch, self
	 * timer and delay capture; the delay capture row reads uiContinueShot.
	 */
	public List<ListViewItem> getPhotoMenus(){
		if(config == null){
			return null;
		}
		ConfigParse configParse = new ConfigParse(context);
		List<ListViewItem> photoMenuList = new ArrayList<ListViewItem>();
		ListViewItem item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_photo_resolution)); //size
		item.setType(ConfigType.TYPE_PSIZE_DEF);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_photoresolution);
		String photosize = configParse.getString(configParse.sPSizeDef, configParse.iPSizeDef, config.uiPSizeDef);
		item.setSelectV(photosize);
		item.setOptions(configParse.sPSizeDef);
		item.setParentManager(3);  //photo
		photoMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_photo_quality)); //quality
		item.setType(ConfigType.TYPE_PQUALITY_DEF);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_photoquality);
		String quality = configParse.getString(configParse.sPQualityDef,  configParse.iPQualityDef, config.uiPQualityDef);
		item.setSelectV(quality);
		item.setOptions(configParse.sPQualityDef);
		item.setParentManager(3);  //photo
		photoMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_time_stamp)); //timeStamp
		item.setType(ConfigType.TYPE_PSTAMP);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);  //switch setting
		item.setImageId(R.drawable.ic_photostamp);
		if(config.uiPStamp == 0){
			item.setStatus(false);
		}else{
			item.setStatus(true);
		}
		item.setParentManager(3);  //photo
		photoMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_self_timer)); //selfTimer
		item.setType(ConfigType.TYPE_SELF_TIMER);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_selftimer);
		String selfTimer = configParse.getString(configParse.sSelfTimer, configParse.iSelfTimer, config.uiSelfTimer);
		item.setSelectV(selfTimer);
		item.setOptions(configParse.sSelfTimer);
		item.setParentManager(3);  //photo
		photoMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_delay_capture)); //CaptureDelay
		item.setType(ConfigType.TYPE_CONTINUE_SHOT);
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);  //normal setting
		item.setImageId(R.drawable.ic_delaycapture);
		String timeLapse = configParse.getString(configParse.sContinueShot, configParse.iContinueShot, config.uiContinueShot);
		item.setSelectV(timeLapse);
		item.setOptions(configParse.sContinueShot);
		item.setParentManager(3);  //photo
		photoMenuList.add(item);

		return photoMenuList;
	}

	/**
	 * Five rows tagged with parent manager 4. Only the firmware and app language rows carry a
	 * value; restore, feedback and about are plain entries with no type or value.
	 */
	public List<ListViewItem> getMoreMenus(){
		if(config == null){
			return null;
		}
		List<ListViewItem> morMenuList = new ArrayList<ListViewItem>();
		ListViewItem item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_restore_default_settings)); //restore reset
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE);  //infor
		item.setImageId(R.drawable.ic_restore);
		item.setParentManager(4);  //more
		morMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_update_firmware)); //firmware version
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE_NEW);  //infor
		item.setImageId(R.drawable.ic_fwupgrade);
		// Drops the six-character prefix when present, so a stored value made of that prefix
		// followed by "1.0" shows as "1.0". After loading, strFWVer holds what the static
		// getFirmwareVersion returned; after initLocalConfig it is "".
		if(config.strFWVer.startsWith("AQ501.")){
			item.setSelectV(config.strFWVer.substring(6));
		}else{
			item.setSelectV(config.strFWVer);
		}
		item.setParentManager(4);  //more
		morMenuList.add(item);

		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.app_language)); //app language
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE);  //infor
		item.setImageId(R.drawable.app_language);
		// The current choice comes from getUserLocale. The option array below lists the same names
		// in the order of that method's indexes 0 to 4, so an option's position equals its stored
		// index.
		item.setSelectV(getUserLocale());
		String[] options ={"Deutsch","English","Français","中文(繁體)","中文(简体)"};
		item.setOptions(options);
		item.setParentManager(4);  //more
		morMenuList.add(item);
		
		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_feedback)); //feedback
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE);  //infor
		item.setImageId(R.drawable.ic_feedback);
		item.setParentManager(4);  //more
		morMenuList.add(item);
		
		
		item = new ListViewItem();
		item.setTitle(context.getResources().getString(R.string.title_about)); //about us
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE);  //infor
		item.setImageId(R.drawable.ic_about);
		item.setParentManager(4);  //more
		morMenuList.add(item);
		
		return morMenuList;
	}

	public void setSelectedValue(int type,String value){
		// Updates config in memory only; nothing reaches the file until saveFile is called. A type
		// with no case below leaves config unchanged.
		System.out.println("@@@@@@setSelectedValue@@@@"+value);
		if(config == null){
			return;
		}
		// The plain words ON and OFF are replaced with the localized switch labels first, so
		// callers may pass either form and the lookups below always receive the localized text.
		if(value.equals("ON")){
			value = context.getResources().getString(R.string.switch_on);
		}
		if(value.equals("OFF")){
			value = context.getResources().getString(R.string.switch_off);
		}
		ConfigParse configParse = new ConfigParse(context);
		switch (type) {
		// The firmware string is stored as given, without zero trimming or prefix handling.
		case ConfigType.TYPE_FWVER:
			config.strFWVer = value;
			break;
		case ConfigType.TYPE_MOVSHARP:
			config.uiMovSharp = configParse.getInt(configParse.sMovSharp, configParse.iMovSharp, value);
			break;
		case ConfigType.TYPE_MOV_EXPOSURE:
			config.uiMovExposure = configParse.getInt(configParse.sMovExposure, configParse.iMovExposure, value);
			break;
		case ConfigType.TYPE_MOV_CONTRAST:
			config.uiMovContrast = configParse.getInt(configParse.sMovContrast, configParse.iMovContrast, value);
			break;
		case ConfigType.TYPE_MOV_SATURATION:
			config.uiMovSaturation = configParse.getInt(configParse.sMovSaturation, configParse.iMovSaturation, value);
			break;
		case ConfigType.TYPE_MOV_COLORTYPE:
			config.uiMovColorType = configParse.getInt(configParse.sMovColorType, configParse.iMovColorType, value);
			break;
		case ConfigType.TYPE_MOV_WB:
			config.uiMovWB = configParse.getInt(configParse.sMovWB, configParse.iMovWB, value);
			break;
		case ConfigType.TYPE_PSIZE_DEF:
			config.uiPSizeDef = configParse.getInt(configParse.sPSizeDef, configParse.iPSizeDef, value);
			break;
		case ConfigType.TYPE_PQUALITY_DEF:
			config.uiPQualityDef = configParse.getInt(configParse.sPQualityDef, configParse.iPQualityDef, value);
			break;
		case ConfigType.TYPE_PSTAMP:
			// Every switch type shares the sSwitch and iSwitch tables, so on and off map to the
			// same raw values for each switch that uses them.
			config.uiPStamp = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_CONTINUE_SHOT:
			config.uiContinueShot = configParse.getInt(configParse.sContinueShot, configParse.iContinueShot, value);
			break;
		case ConfigType.TYPE_SELF_TIMER:
			config.uiSelfTimer = configParse.getInt(configParse.sSelfTimer, configParse.iSelfTimer, value);
			break;
		case ConfigType.TYPE_MQUALITY_DEF:
			config.uiMQualityDef = configParse.getInt(configParse.sMQualityDef, configParse.iMQualityDef, value);
			break;
		case ConfigType.TYPE_MCYCLIC_REC:
			config.uiMCyclicRec = configParse.getInt(configParse.sMCyclicRec, configParse.iMCyclicRec, value);
			break;
		case ConfigType.TYPE_MCYCLIC:
			config.uiMCyclic = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_MHDR:
			config.uiMHDR = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_MAUDIO:
			config.uiMAudio = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_MSTAMP:
			config.uiMStamp = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_MSIZE_DEF720P:
			config.uiMSizeDefault720p = configParse.getInt(configParse.sMSizeDefault720p, configParse.iMSizeDefault720p, value);
			break;
		case ConfigType.TYPE_MTIME_LAPSE:
			config.uiMTimeLapse = configParse.getInt(configParse.sMTimeLapse, configParse.iMTimeLapse, value);
			break;
		case ConfigType.TYPE_MFILE_TYPE:
			config.uiMFileType = configParse.getInt(configParse.sMFileType, configParse.iMFileType, value);
			break;
		case ConfigType.TYPE_MQUALITY_DEF_FHD:
			config.uiMQualityDef_fhd = configParse.getInt(configParse.sMQualityDef_fhd, configParse.iMQualityDef_fhd, value);
			break;
		case ConfigType.TYPE_MCYCLIC_REC_FHD:
			config.uiMCyclicRec_fhd = configParse.getInt(configParse.sMCyclicRec_fhd, configParse.iMCyclicRec_fhd, value);
			break;
		case ConfigType.TYPE_MCYCLIC_FHD:
			config.uiMCyclic_fhd = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_MHDR_FHD:
			config.uiMHDR_fhd = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_MAUDIO_FHD:
			config.uiMAudio_fhd = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_MSTAMP_FHD:
			config.uiMStamp_fhd = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		case ConfigType.TYPE_MTIME_LAPSE_FHD:
			config.uiMTimeLapse_fhd = configParse.getInt(configParse.sMTimeLapse_fhd, configParse.iMTimeLapse_fhd, value);
			break;
		case ConfigType.TYPE_MFILE_TYPE_FHD:
			config.uiMFileType_fhd = configParse.getInt(configParse.sMFileType_fhd, configParse.iMFileType_fhd, value);
			break;
		case ConfigType.TYPE_DATE_FORMAT:
			config.uiDateFormat = configParse.getInt(configParse.sDateFormat, configParse.iDateFormat, value);
			break;
		case ConfigType.TYPE_AUTOREC:
			config.uiAutoRec = configParse.getInt(configParse.sAutoRec, configParse.iAutoRec, value);
			break;
		case ConfigType.TYPE_AUTO_PWR:
			config.uiAutoPwr = configParse.getInt(configParse.sAutoPwr, configParse.iAutoPwr, value);
			break;
		case ConfigType.TYPE_AUTO_SYNC:
			// Uses the same tables as auto recording (TYPE_AUTOREC), so both switches map on and off
			// the same way.
			config.uiAutoSync = configParse.getInt(configParse.sAutoRec, configParse.iAutoRec, value);
			System.out.println("set auto_sync:"+config.uiAutoSync);
			break;
		case ConfigType.TYPE_YEAR:
			// The date and time parts take plain decimal text. Text that does not parse, such as
			// "12a", leaves the field as it was. No range check is made, so a month of 13 is
			// stored as is.
			try {
				config.uiYear = Integer.parseInt(value);
			} catch (Exception e) {
				// keep the previous value
			}	
			break;
		case ConfigType.TYPE_MON:
			try {
				config.uiMon = Integer.parseInt(value);
			} catch (Exception e) {
				// keep the previous value
			}	
			break;
		case ConfigType.TYPE_DAY:
			try {
				config.uiDay = Integer.parseInt(value);
			} catch (Exception e) {
				// keep the previous value
			}	
			break;
		case ConfigType.TYPE_HOUR:
			try {
				config.uiHour = Integer.parseInt(value);
			} catch (Exception e) {
				// keep the previous value
			}	
			break;
		case ConfigType.TYPE_MIN:
			try {
				config.uiMin = Integer.parseInt(value);
			} catch (Exception e) {
				// keep the previous value
			}	
			break;
		case ConfigType.TYPE_SEC:
			try {
				config.uiSec = Integer.parseInt(value);
			} catch (Exception e) {
				// keep the previous value
			}	
			break;
		case ConfigType.TYPE_TVMODE:
			config.uiTVMode = configParse.getInt(configParse.sTVMode, configParse.iTVMode, value);
			break;
		case ConfigType.TYPE_FREQ:
			config.uiFreq= configParse.getInt(configParse.sFreq, configParse.iFreq, value);
			break;
		case ConfigType.TYPE_LANG:
			config.uiLang = configParse.getInt(configParse.sLang , configParse.iLang , value);
			break;
		case ConfigType.TYPE_SENSOR_ROTATE:
			config.uiSensorRotate = configParse.getInt(configParse.sSwitch, configParse.iSwitch, value);
			break;
		default:
			break;
		}
	}

	public void setDate(String value){
		// Expects three parts split on '-' in year, month, day order, so "2024-5-7" sets 2024, 5
		// and 7; any other part count changes nothing. The fields are set one at a time, so
		// "2024-x-7" changes the year before the month fails to parse. A null config also ends in
		// a caught, printed exception.
		System.out.println("@@@@@@setDate@@@@"+value);
		try {
			String[] list = value.split("-");
			if(list.length==3){
				config.uiYear = Integer.parseInt(list[0]);
				config.uiMon = Integer.parseInt(list[1]);
				config.uiDay = Integer.parseInt(list[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTime(String value){
		// Expects exactly two parts split on ':'. "08:30" sets hour 8 and minute 30 and leaves
		// seconds alone; "08:30:15" has three parts and changes nothing. Parse failures are logged
		// and can leave the hour changed without the minute.
		LogPrinter.print("@@@@@@setTime@@@@"+value);
		try {
			String[] list = value.split(":");
			if(list.length==2){
				config.uiHour = Integer.parseInt(list[0]);
				config.uiMin = Integer.parseInt(list[1]);
			}
		} catch (Exception e) {
			LogPrinter.print("Exception on setTime", e);
		} 
	}

	public boolean saveFile(){
		// Writes config to DCTCONFIG.bin in the 380-byte layout that createFromBinFile reads. The
		// layout is the header, the 8-byte version, five 32-byte strings, 49 four-byte
		// little-endian integers and the header again: 8 + 8 + 160 + 196 + 8 = 380. Returns false
		// when config is null or any step throws. A failure part way leaves whatever bytes were
		// already written.
		boolean ret = true;
		if(config == null){
			LogPrinter.print("write config: config null");
			ret = false;
		}else{
			FileOutputStream fos = null;
			DataOutputStream dos = null;
			
			try {
				File file = new File(getSavePath());
				// There are three ways to open the output. A new file that can be created, or an
				// existing writable file, gets a plain stream. The MediaFile stream is used when
				// creation returns false or throws, or when the file exists but is not writable.
				if(!file.exists()){
					LogPrinter.print("file not exist:"+getSavePath());
					try{
						if(file.createNewFile()){
							LogPrinter.print("file created:"+getSavePath());
							fos = new FileOutputStream(file);
							dos = new DataOutputStream(fos);
						}else{
							LogPrinter.print("file create error on :"+getSavePath() +", try another one");
							// When the file cannot be created or is not writable directly, the
							// bytes go through MediaFile using the content resolver. fos then
							// stays null and only dos is closed below.
							MediaFile mfile = new MediaFile(contentResolver, file);
							dos = new DataOutputStream(mfile.write());
						}
					}catch (Exception e){
						LogPrinter.print("file create Exception on :"+getSavePath() +", try another one");
						MediaFile mfile = new MediaFile(contentResolver, file);
						dos = new DataOutputStream(mfile.write());
					}
				}else if(!file.canWrite()) {
					LogPrinter.print("file create error on :"+getSavePath() +", try another one");
					MediaFile mfile = new MediaFile(contentResolver, file);
					dos = new DataOutputStream(mfile.write());
				}else{
					LogPrinter.print("file can write:"+getSavePath());
					fos = new FileOutputStream(file);
					dos = new DataOutputStream(fos);
				}
				// The field order from here to the closing header must match createFromBinFile
				// read for read; adding or moving one field shifts every later value by its width.
				dos.write(HEADER_STR.getBytes());

				// Each string field has a fixed width: copy2Bytes cuts longer text and zero-pads
				// shorter text, so the file stays 380 bytes whatever the strings hold.
				byte[] cfgVer = new byte[8];
				copy2Bytes(cfgVer, config.strCFGVer.getBytes());
				dos.write(cfgVer);

				byte[] model = new byte[32];
				copy2Bytes(model, config.strModel.getBytes());
				dos.write(model);

				byte[] fwVer = new byte[32];
				copy2Bytes(fwVer, config.strFWVer.getBytes());
				dos.write(fwVer);

				byte[] makenote = new byte[32];
				copy2Bytes(makenote, config.strMakeNote.getBytes());
				dos.write(makenote);

				byte[] imgDes = new byte[32];
				copy2Bytes(imgDes, config.strImgDes.getBytes());
				dos.write(imgDes);

				byte[] customStamp = new byte[32];
				copy2Bytes(customStamp, config.strCustomStamp.getBytes());
				dos.write(customStamp);

				dos.write(int2byteArray(config.uiPSizeDef));

				dos.write(int2byteArray(config.uiPQualityDef));

				dos.write(int2byteArray(config.uiPStamp));

				dos.write(int2byteArray(config.uiPCustomStamp));

				dos.write(int2byteArray(config.uiContinueShot));

				dos.write(int2byteArray(config.uiSelfTimer));

				dos.write(int2byteArray(config.uiMSizeDef));

				dos.write(int2byteArray(config.uiMQualityDef));

				dos.write(int2byteArray(config.uiMCyclicRec));

				dos.write(int2byteArray(config.uiMCyclic));

				dos.write(int2byteArray(config.uiMHDR));

				dos.write(int2byteArray(config.uiMAudio));

				dos.write(int2byteArray(config.uiMStamp));

				dos.write(int2byteArray(config.uiMCustomStamp));

				dos.write(int2byteArray(config.uiMSizeDefault720p));

				dos.write(int2byteArray(config.uiMTimeLapse));

				dos.write(int2byteArray(config.uiMFileType));

				dos.write(int2byteArray(config.uiMSizeDef_fhd));

				dos.write(int2byteArray(config.uiMQualityDef_fhd));

				dos.write(int2byteArray(config.uiMCyclicRec_fhd));

				dos.write(int2byteArray(config.uiMCyclic_fhd));

				dos.write(int2byteArray(config.uiMHDR_fhd));

				dos.write(int2byteArray(config.uiMAudio_fhd));

				dos.write(int2byteArray(config.uiMStamp_fhd));

				dos.write(int2byteArray(config.uiMTimeLapse_fhd));

				dos.write(int2byteArray(config.uiMFileType_fhd));

				dos.write(int2byteArray(config.uiKeyBeep));

				dos.write(int2byteArray(config.uiGPS));

				dos.write(int2byteArray(config.uiGSensor));

				dos.write(int2byteArray(config.uiDateFormat));

				dos.write(int2byteArray(config.uiLang));

				dos.write(int2byteArray(config.uiFreq));

				dos.write(int2byteArray(config.uiTVMode));

				dos.write(int2byteArray(config.uiScreenSave));

				dos.write(int2byteArray(config.uiSensorRotate));
				
				System.out.println("write auto_sync:"+config.uiAutoSync);
				
				// auto sync is flagged by the top bit of the year
				if(config.uiAutoSync == 1){
					System.out.println("year:"+config.uiYear);
					int year = config.uiYear | (0x1 << 31);
					System.out.println("year after:"+year);
					dos.write(int2byteArray(year));
				}else{
					dos.write(int2byteArray(config.uiYear));
				}


				dos.write(int2byteArray(config.uiMon));

				dos.write(int2byteArray(config.uiDay));

				dos.write(int2byteArray(config.uiHour));

				dos.write(int2byteArray(config.uiMin));

				dos.write(int2byteArray(config.uiSec));

				dos.write(int2byteArray(config.uiAutoPwr));

				dos.write(int2byteArray(config.uiAutoRec));

				dos.write(int2byteArray(config.uiMovSharp));

				dos.write(int2byteArray(config.uiMovExposure));

				dos.write(int2byteArray(config.uiMovContrast));

				dos.write(int2byteArray(config.uiMovSaturation));

				dos.write(int2byteArray(config.uiMovColorType));

				dos.write(int2byteArray(config.uiMovWB));

				// This closing header is the last thing createFromBinFile checks in a 380-byte
				// file.
				dos.write(HEADER_STR.getBytes());
				dos.flush();
			}catch (Exception e) {
				ret = false;
				LogPrinter.print("Exception on save File", e);
			}finally{
				try {
					// A failure while closing is only logged and does not change the returned
					// result.
					if(fos != null){
						fos.close();
					}
					if(dos != null){
						dos.close();
					}
				} catch (Exception e) {
					LogPrinter.print("closing write error:", e);
				}
			}
		}
		return ret;
	}

	/**
	 * Tests the directory in filePath, not a file inside it; any exception, such as one from a
	 * null path, gives false.
	 */
	private boolean canWriteFile(){
		boolean ret = false;
		try {
			File file = new File(filePath);
			if(file.canWrite()){
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private void copy2Bytes(byte[] dest,byte[] src){
		// Copies at most dest.length bytes and zero-fills the rest: "abc" into 8 bytes gives 61 62
		// 63 followed by five zeros. When src is as long as dest or longer, no zero byte is left,
		// so a 32-byte firmware text is read back untrimmed.
		int i = 0;
		for(; i< src.length && i< dest.length ; i++){
			dest[i] = src[i];
		}
		for(i = src.length; i < dest.length; i++){
			dest[i] = (byte)0x00; //0x00 for string terminate
		}
	}
	/**
	 * byte array to Integer (little endian)
	 */
	private int byteConvertInt(byte[] bytes) { 
		// Masking each byte with 0xff stops sign extension. For E8 07 00 00 the result is 0xE8 |
		// 0x07 << 8 = 232 + 1792 = 2024. A last byte of 0x80 or above makes the result negative,
		// which createFromBinFile reads as the auto sync flag on the year.
		int s0 = bytes[0]&0xff;// 最低位 
		int s1 = bytes[1]&0xff;
		int s2 = bytes[2]&0xff; 
		int s3 = bytes[3]&0xff;//最高位 
		s1<<=8; 
		s2<<=16; 
		s3<<=24; 
		return s0|s1|s2|s3; 
	}

	/**
	 * int to byte array (little endian), length 4
	 */
	private byte[] int2byteArray(int i) {
		// The inverse of byteConvertInt: 2024 gives E8 07 00 00, and any int, negative values
		// included, converts back to the same value.
		byte[] result = new byte[4];

		result[0] = (byte)(i & 0xFF) ;
		result[1] = (byte)((i >> 8) & 0xFF) ;
		result[2] = (byte)((i >> 16) & 0xFF) ;
		result[3] = (byte)((i >> 24) & 0xFF) ;
		return result;
	}

	/**
	 * read cfg info from bin
	 */
	private CameraConfigInfo createFromBinFile() throws Exception{
		// Chooses its source: DCTCONFIG.bin when it exists with exactly 380 bytes, else
		// DUMPCFGINFO.bin, which must exist. The result is built in a local variable that shadows
		// the field, so the field changes only when init assigns a fully read object. Exceptions
		// from the read pass through to init after the streams are closed.
		CameraConfigInfo config = null;
		canWrite = canWriteFile(); 
		LogPrinter.print("createFromBinFile canwrite:"+canWrite);
		String readFilePath = getSavePath();
		if(readFilePath == null){
			throw new NoConfigException("null file name");
		}else {
			File file = new File(readFilePath);
			// A DCTCONFIG.bin of any other length is not rejected; it is passed over in favour of
			// DUMPCFGINFO.bin.
			if(!file.exists() || file.length()!= 380){
				readFilePath = getReadPath();
				file = new File(readFilePath);
				if(!file.exists()){
					throw new NoConfigException("file not exists");
				}
			} 
			// An unreadable file throws IllegalArgumentException, which init handles like any
			// other failure by building defaults and saving them.
			if(!file.canRead()){
				throw new IllegalArgumentException("file not readable");
			}else{
				FileInputStream fis = null;
				DataInputStream dis = null;
				LogPrinter.print("read file:"+readFilePath);
				try {
					config = new CameraConfigInfo();
					fis = new FileInputStream(file);
					dis = new DataInputStream(fis);
					fileLen = file.length();
					byte[] header = new byte[8];
					// A DCT file must be 380 bytes and start with the header. A DUMP file must be
					// 364 bytes and has no header, so in both cases the next read lands on the
					// configuration version.
					if(readFilePath.contains("DCT")){
						if(fileLen != 380){
							throw new IllegalArgumentException("illegal DCT file length");
						}
						dis.read(header, 0, 8);
						if(!(new String(header).equals(HEADER_STR))){ //illegal file start 
							throw new IllegalArgumentException("illegal file start");
						}
					}
					if(readFilePath.contains("DUMP")){
						if(fileLen != 364){
							throw new IllegalArgumentException("illegal DUMP file length");
						}
					}
					dis.read(header, 0, 8);
					// The strings keep their zero padding as read; strFWVer is the only one
					// trimmed, when it is replaced at the end.
					config.strCFGVer = new String(header);
					byte[] str32 = new byte[32];

					dis.read(str32, 0, 32);
					config.strModel = new String(str32);

					dis.read(str32, 0, 32);
					config.strFWVer = new String(str32);

					dis.read(str32, 0, 32);
					config.strMakeNote = new String(str32);

					dis.read(str32, 0, 32);
					config.strImgDes = new String(str32);

					dis.read(str32, 0, 32);
					config.strCustomStamp = new String(str32);

					byte[] int4 = new byte[4];

					dis.read(int4, 0, 4);
					config.uiPSizeDef = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiPQualityDef = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiPStamp = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiPCustomStamp = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiContinueShot = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiSelfTimer = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMSizeDef = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMQualityDef = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMCyclicRec = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMCyclic = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMHDR = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMAudio = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMStamp = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMCustomStamp = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMSizeDefault720p = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMTimeLapse = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMFileType = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMSizeDef_fhd = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMQualityDef_fhd = byteConvertInt(int4);


					dis.read(int4, 0, 4);
					config.uiMCyclicRec_fhd = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMCyclic_fhd = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMHDR_fhd = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMAudio_fhd = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMStamp_fhd = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMTimeLapse_fhd = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMFileType_fhd = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiKeyBeep = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiGPS = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiGSensor = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiDateFormat = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiLang = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiFreq = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiTVMode = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiScreenSave = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiSensorRotate = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiYear = byteConvertInt(int4);
					
					// the top bit of the year flags auto sync
					config.uiAutoSync = Math.abs(config.uiYear >> 31);
					if(config.uiAutoSync ==1){
						config.uiYear = config.uiYear &  (~(1 << 31));
					}
					
					dis.read(int4, 0, 4);
					config.uiMon = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiDay = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiHour = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMin = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiSec = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiAutoPwr = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiAutoRec = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMovSharp = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMovExposure = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMovContrast = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMovSaturation = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMovColorType = byteConvertInt(int4);

					dis.read(int4, 0, 4);
					config.uiMovWB = byteConvertInt(int4);

					// The closing header is checked only for a 380-byte DCT file, since a DUMP
					// file ends right after the white balance field.
					if(fileLen == 380 && readFilePath.contains("DCT")){
						header = new byte[8];
						dis.read(header, 0, 8);
						if(!(new String(header).equals(HEADER_STR))){ //illegal file end 
							LogPrinter.print("header:"+new String(header));
							throw new IllegalArgumentException("illegal file end");
						}
					}
					// On every successful read the firmware version is taken from DUMPCFGINFO.bin,
					// even when the settings came from DCTCONFIG.bin. It becomes "" when that file
					// is missing, unreadable or fails to read.
					config.strFWVer = getFirmwareVersion(getReadPath());
				} finally{
					try {
						if(dis != null){
							dis.close();
						}
						if(fis != null){
							fis.close();
						}
					} catch (Exception e) {
						LogPrinter.print("Exception on CCM createFromBinFile:", e);
					}
				}
			}		
		}
		return config;
	}

	/**
	 * config set to default
	 */
	public void initLocalConfig() {
		// Resets every field in place. When config already exists the same object is reused, so a
		// reference obtained from getCameraConfigInfo sees the defaults. Nothing is written here:
		// init calls saveFile afterwards, and other callers must do so themselves.
		if(config == null){
			config = new CameraConfigInfo();
		}
		config.strCFGVer = ""; 
		config.strCustomStamp = ""; 
		config.strFWVer = ""; 
		config.strMakeNote = ""; 
		config.strImgDes = ""; 
		config.strModel = ""; 

		config.uiPSizeDef = 3;
		config.uiPQualityDef = 0;
		config.uiPStamp = 1; //1 on 0 off
		config.uiPCustomStamp = 0;
		config.uiContinueShot = 0;
		config.uiSelfTimer = 0;

		config.uiMSizeDef = 0; //movie
		config.uiMQualityDef = 0;
		config.uiMCyclicRec = 2;
		config.uiMCyclic = 0;
		config.uiMHDR = 1;
		config.uiMAudio = 1; //audio 0 off 1 on
		config.uiMStamp = 0; //time stamp 0 off 1 on
		config.uiMCustomStamp = 0; //custom stamp
		config.uiMSizeDefault720p = 0;
		config.uiMTimeLapse = 0;//movie timelapse
		config.uiMFileType = 0; //movie file type

		config.uiMSizeDef_fhd = 0; //movie
		config.uiMQualityDef_fhd = 0;
		config.uiMCyclicRec_fhd = 2;
		config.uiMCyclic_fhd = 0;
		config.uiMHDR_fhd = 1;
		config.uiMAudio_fhd = 1; //audio 0 off 1 on
		config.uiMStamp_fhd = 0; //time stamp 0 off 1 on
		config.uiMTimeLapse_fhd = 0;//movie timelapse
		config.uiMFileType_fhd = 0; //movie file type

		config.uiKeyBeep = 0;
		config.uiGPS = 0; //gps
		config.uiGSensor = 0; //g-sensor
		config.uiDateFormat = 0;
		config.uiLang = 0; //language 
		config.uiFreq = 0; //frequency
		config.uiTVMode = 0;
		config.uiScreenSave = 0;
		config.uiSensorRotate = 0;
		// Auto sync starts at 1. saveFile writes that as the year's top bit, and the general menu
		// shows it as off.
		config.uiAutoSync = 1;

		Calendar calendar = Calendar.getInstance();

		config.uiYear = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, so one is added to store January as 1; all the date and
		// time fields come from the device clock in the default time zone.
		config.uiMon = calendar.get(Calendar.MONTH) + 1;
		config.uiDay = calendar.get(Calendar.DAY_OF_MONTH);
		config.uiHour = calendar.get(Calendar.HOUR_OF_DAY);
		config.uiMin = calendar.get(Calendar.MINUTE);
		config.uiSec = calendar.get(Calendar.SECOND);

		config.uiAutoPwr = 1;
		config.uiAutoRec = 1;

		config.uiMovSharp = 2;
		config.uiMovExposure = 6;
		config.uiMovContrast = 2;
		config.uiMovSaturation = 2;
		config.uiMovColorType = 4;
		config.uiMovWB = 0;

		LogPrinter.print("config init finished");
	}

	/**
	 * Stored without trimming; this does nothing before a config exists.
	 */
	public void setFirmwareVersion(String fwver){
		if(config != null){
			config.strFWVer = fwver;
		}
	}

	public String getFirmwareVersion(){
		// Uses the same trimming as the static reader: the text is cut at the first zero byte
		// unless that byte is at index 0. A null config or null string throws inside the try and
		// gives "".
		String ret = "";
		try {
			if(config.strFWVer.indexOf(0x00) > 0){
				ret = config.strFWVer.substring(0,config.strFWVer.indexOf(0x00));
			}else{
				ret = config.strFWVer;
			}
		} catch (Exception e) {
			LogPrinter.print("Exception on CCM getFirmwareVersion:", e);
		}
		return ret;
	}

	public CameraConfigInfo getCameraConfigInfo(){
		// Returns the live object, not a copy. Changes made through it go into the next saveFile,
		// and it is null when the constructor got a null path.
		return this.config;
	}

	public String getDateTimeWithFormat(String df){
		// df is passed straight to ConfigParse.getDateTime; unlike getFirmwareVersion, a null
		// config throws here.
		ConfigParse configParse = new ConfigParse(context);
		return configParse.getDateTime(config.uiYear, config.uiMon, config.uiDay, config.uiHour, config.uiMin, df);
	}
	
	public int getTimeAutoSync(){
		// After a load, this is 1 when the stored year had its top bit set and 0 otherwise;
		// defaults set it to 1. A null config throws.
		return config.uiAutoSync;
	}
	/**
	 * Shared by the menu builders, setSelectedValue, getDateTimeWithFormat and getUserLocale, none
	 * of which checks it for null.
	 */
	private Context context = null;
	private String getUserLocale(){
		// Reads the stored index from the private preferences file "uuid" under the key "locale",
		// defaulting to 1. Indexes 0 to 4 match the option array in getMoreMenus, and any other
		// index shows as English.
		SharedPreferences uuidSp = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
		int l = uuidSp.getInt("locale", 1);
		String s;
		switch (l) {
		case 0:
			s = "Deutsch";
			break;
		case 1:
			s = "English";
			break;
		case 2:
			s = "Français";
			break;
		case 3:
			s = "中文(繁體)";
			break;
		case 4:
			s = "中文(简体)";
			break;
		default:
			s = "English";
			break;
		}
		return s;
	}
}
