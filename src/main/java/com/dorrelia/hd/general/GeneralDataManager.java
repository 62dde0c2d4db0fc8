/*
 * Keeps the camera's general-settings menu as a list of ListViewItem entries, taken from
 * CameraConfigManager's general menus or, when that yields null, built from a hard-coded default
 * list. One shared instance owns the list, and each getInstance call after the first reloads it.
 * Getters fill in derived data: the current date-time string, and per-option rows for a picker.
 * Each setter changes an entry in memory, passes the new value to CameraConfigManager keyed by the
 * entry's type, and then saves the file. The int positions index the top-level list, and subpos
 * indexes that entry's sub-list.
 */
package com.dorrelia.hd.general;

import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.ConfigType;
import com.dorrelia.hd.common.InfoString;

import java.util.ArrayList;
import java.util.List;

public class GeneralDataManager {
	private static GeneralDataManager instance = null;
	/**
	 * After init this is never null, because a failed load is always followed by
	 * initDefaultConfig. Each reload replaces the whole list, so a list a caller got earlier is no
	 * longer the one the setters edit.
	 */
	private List<ListViewItem> menus = null;
	private GeneralDataManager(){
		init();
	}
	
	/**
	 * Later calls re-run init, so every caller after the first gets a freshly fetched list, or
	 * freshly rebuilt defaults.
	 */
	public static GeneralDataManager getInstance(){
		if(instance == null){
			instance = new GeneralDataManager();
		}
		else{
			instance.init();
		}
		return instance;
	}
	
	private void init(){
		if(!loadConfigFile()){
			initDefaultConfig();
		}
	}
	
	/**
	 * Returns false when there is no CameraConfigManager or it has no general menus. In the second
	 * case menus is left null, and init then covers that by building the defaults.
	 */
	public boolean loadConfigFile(){
		boolean ret = false;
		CameraConfigManager cfg = CameraConfigManager.getInstance();
		if(cfg != null){
			menus = cfg.getGeneralMenus();
			if(menus != null){
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Builds the fallback menu in display order, which is the order the int positions refer to.
	 * Switch entries (style T_I) carry a boolean status. Picker entries carry a selected value
	 * plus an options array. Date & Time and Advanced Image Setting carry a sub-list instead of
	 * options.
	 */
	private void initDefaultConfig(){
		//Power on Auto Recording
		menus = new ArrayList<ListViewItem>();
		ListViewItem item = new ListViewItem();
		item.setTitle("Power On Auto Recording");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
		item.setStatus(true);
		menus.add(item);
				
		item = new ListViewItem();
		item.setTitle("Auto Power Off");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		// The selected value must match one option string exactly, since getSubList checks the
		// matching row with equals.
		item.setSelectV("30 seconds");
		String[] GeneralPower = {"30 seconds", "45 seconds", "1 minute", "2 minutes"};
		item.setOptions(GeneralPower);
		menus.add(item);
				
		item = new ListViewItem();
		item.setTitle("Date Format");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		item.setSelectV("YY/MM/DD");
		String[] GeneralDataFormats = {"YY/MM/DD", "MM/YY/DD", "DD/MM/YY"};
		item.setOptions(GeneralDataFormats);
		menus.add(item);
				
		item = new ListViewItem();
		item.setTitle("Date & Time");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		// getGeneralList overwrites this with the current date-time from CameraConfigManager.
		item.setSelectV("1995-02-04 22:45");
		// Title rows alternate with editor rows: the date editor at index 2 holds a value like
		// 2015-05-25, and the time editor at index 4 holds one like 01:35.
		List<ListViewItem> submenus = new ArrayList<ListViewItem>();
		ListViewItem subItem = new ListViewItem();
		subItem.setTitle("Auto-Sync");
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
		subItem.setStatus(false);
		submenus.add(subItem);
				
		subItem = new ListViewItem();
		subItem.setTitle("Set Date");
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_T);
		submenus.add(subItem);
				
		subItem = new ListViewItem();
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_DATE);
		subItem.setSelectV("2015-05-25");
		submenus.add(subItem);
				
		subItem = new ListViewItem();
		subItem.setTitle("Set Time");
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_T);
		submenus.add(subItem);
				
		subItem = new ListViewItem();
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_TIME);
		subItem.setSelectV("01:35");
		submenus.add(subItem);
				
		item.setSubs(submenus);
		menus.add(item);
				
		item = new ListViewItem();
		item.setTitle("Camera Language");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		item.setSelectV("English");
		String[] GeneralLanguages = {"English", "France", "Espana", "Portuguesa", "Deutschland", "Italy", "S Chinese", "T Chinese", "Russian", "Japanese"};
		item.setOptions(GeneralLanguages);
		menus.add(item);
		
		//Light_Frequency
		item = new ListViewItem();
		item.setTitle("Light Frequency");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		item.setSelectV("50Hz");
		String[] GeneralFrequency = {"50Hz", "60Hz"};
		item.setOptions(GeneralFrequency);
		menus.add(item);
		
		//Tv Mode
		item = new ListViewItem();
		item.setTitle("TV Mode");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
		item.setSelectV("NTSC");
		String[] GeneralTvMode = {"NTSC", "PAL"};
		item.setOptions(GeneralTvMode);
		menus.add(item);
		
		//Image Flip
		item = new ListViewItem();
		item.setTitle("Image Flip");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
		item.setStatus(true);
		menus.add(item);
		
		//Advanced Image Setting
		item = new ListViewItem();
		item.setTitle("Advanced Image Setting");
		item.setStyle(InfoString.LIST_ITEM_STYLE_T_NT_I);
		// Six untitled five-step rows follow, each starting on its third (middle) option.
		submenus = new ArrayList<ListViewItem>();
		subItem = new ListViewItem();
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_5T);
		subItem.setSelectV("0");
		String[] sharpness_five = {"-2", "-1", "0", "+1", "+2"};
		subItem.setOptions(sharpness_five);
		submenus.add(subItem);
		
		subItem = new ListViewItem();
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_5T);
		subItem.setSelectV("0");
		String[] exposure_five = {"-0.7", "-0.3", "0", "+0.3", "+0.7"};
		subItem.setOptions(exposure_five);
		submenus.add(subItem);
		
		subItem = new ListViewItem();
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_5T);
		subItem.setSelectV("0");
		String[] contrast_five = {"-2", "-1", "0", "+1", "+2"};
		subItem.setOptions(contrast_five);
		submenus.add(subItem);
		
		subItem = new ListViewItem();
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_5T);
		subItem.setSelectV("0");
		String[] saturation_five = {"-2", "-1", "0", "+1", "+2"};
		subItem.setOptions(saturation_five);
		submenus.add(subItem);
		
		subItem = new ListViewItem();
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_5T);
		subItem.setSelectV("Cooler");
		String[] filter_five = {"Mono", "Sepia", "Cooler", "Cool", "Warm"};
		subItem.setOptions(filter_five);
		submenus.add(subItem);
		
		subItem = new ListViewItem();
		subItem.setStyle(InfoString.LIST_ITEM_STYLE_5T);
		subItem.setSelectV("Tungsten");
		String[] balance_five = {"Sunny", "Cloudy", "Tungsten", "Fluorescent1", "Fluorescent2"};
		subItem.setOptions(balance_five);
		submenus.add(subItem);
		
		item.setSubs(submenus);
		menus.add(item);
	}
	
	/**
	 * The first pass takes the selected value of the entry titled Date Format, using "YYMMDD" if
	 * there is none; with several matches the last one wins. The second pass rewrites Date & Time
	 * using that format, so with the defaults the format passed is "YY/MM/DD".
	 */
	public List<ListViewItem> getGeneralList(){
		String format = "YYMMDD";
		for(int i=0;i<menus.size();i++){
			if(menus.get(i).getTitle().equals("Date Format")){
				format = menus.get(i).getSelectV();
			}
		}
		for(int i=0;i<menus.size();i++){
			if(menus.get(i).getTitle().equals("Date & Time")){
				menus.get(i).setSelectV(CameraConfigManager.getInstance().getDateTimeWithFormat(format));
			}
		}
		return menus;
	}
	
	public String getGeneralTitle(){
		return "General Settings";
	}
	
	/**
	 * Returns the entry's own sub-list when it has one. Otherwise it builds one checkable row
	 * (style C_T) per option, checked only where the option equals the selected value. For
	 * example, Light Frequency on "50Hz" gives two rows with the first checked. Returns null when
	 * pos is at or past the end; pos must not be negative.
	 */
	public List<ListViewItem> getSubList(int pos){
		List<ListViewItem> infos = null;
		if(menus!=null && menus.size()>pos){
			infos = menus.get(pos).getSubs();
			if(infos==null){
				infos = new ArrayList<ListViewItem>();
				for(int i=0;i<menus.get(pos).getOptions().length;i++){
					String srcStr = menus.get(pos).getOptions()[i];
					ListViewItem info = new ListViewItem();
					info.setTitle(srcStr);
					info.setStyle(InfoString.LIST_ITEM_STYLE_C_T);
					if(menus.get(pos).getSelectV()!=null && menus.get(pos).getSelectV().equals(srcStr)){
						info.setStatus(true);
					}
					else{
						info.setStatus(false);
					}
					infos.add(info);
				}
			}
		}
		return infos;
	}
	
	/**
	 * Falls back to "Setting" for an out-of-range pos or an untitled entry.
	 */
	public String getSubTitle(int pos){
		String title = "Setting";
		if(menus!=null && menus.size()>pos && menus.get(pos).getTitle()!=null){
			title = menus.get(pos).getTitle();
		}
		return title;
	}
	
	/**
	 * An out-of-range pos changes nothing and saves nothing. Otherwise the boolean is stored in
	 * the config as "ON" or "OFF" under the entry's type.
	 */
	public void setStatus(int pos, boolean status){
		if(menus!=null && menus.size()>pos){
			menus.get(pos).setStatus(status);
			
			String value;
			if(status){
				value = "ON";
			}
			else{
				value = "OFF";
			}
			CameraConfigManager.getInstance().setSelectedValue(menus.get(pos).getType(), value);
			CameraConfigManager.getInstance().saveFile();
		}
	}
	
	/**
	 * Same as setStatus, but for one sub-row, and the config key is the sub-row's type rather than
	 * the parent's.
	 */
	public void setSubStatus(int pos, int subpos, boolean status){
		if(menus!=null && menus.size()>pos){
			if(menus.get(pos).getSubs()!=null && menus.get(pos).getSubs().size()>subpos){
				menus.get(pos).getSubs().get(subpos).setStatus(status);
				
				String value;
				if(status){
					value = "ON";
				}
				else{
					value = "OFF";
				}
				CameraConfigManager.getInstance().setSelectedValue(menus.get(pos).getSubs().get(subpos).getType(), value);
				CameraConfigManager.getInstance().saveFile();
			}
		}
	}

	public void setSelectV(int pos, String value) {
		if(menus!=null && menus.size()>pos){
			menus.get(pos).setSelectV(value);
			
			// the video format is written to both movie file types, HD and Full HD
			if(menus.get(pos).getType() == ConfigType.TYPE_VIDEO_FORMAT){

				// In this branch the entry's own type gets no value; only the two movie-file types
				// are written.
				CameraConfigManager.getInstance().setSelectedValue(ConfigType.TYPE_MFILE_TYPE, value);
				CameraConfigManager.getInstance().setSelectedValue(ConfigType.TYPE_MFILE_TYPE_FHD, value);
			}
			else{
				CameraConfigManager.getInstance().setSelectedValue(menus.get(pos).getType(), value);
			}
			CameraConfigManager.getInstance().saveFile();
		}
		
	}

	/**
	 * Both positions must be in range, or nothing is changed or saved.
	 */
	public void setSubSelectV(int pos, int subpos, String value) {
		if(menus!=null && menus.size()>pos){
			if(menus.get(pos).getSubs()!=null && menus.get(pos).getSubs().size()>subpos){
				menus.get(pos).getSubs().get(subpos).setSelectV(value);
				CameraConfigManager.getInstance().setSelectedValue(menus.get(pos).getSubs().get(subpos).getType(), value);
				CameraConfigManager.getInstance().saveFile();
			}
		}
		
	}
	
	/**
	 * Updates three places: the parent's "date time" display string, the date sub-row, and the
	 * camera date in the config.
	 */
	public void setDate(int pos, int subpos, String value){
		if(menus!=null && menus.size()>pos){
			if(menus.get(pos).getSubs()!=null && menus.get(pos).getSubs().size()>subpos){
				String outDate = menus.get(pos).getSelectV();
				if(outDate!=null){
					try{
						// Replaces the part before the first space and keeps the time: "2015-05-25
						// 01:35" with "2016-01-02" gives "2016-01-02 01:35". With no space,
						// tmps[1] throws and the display stays as it was, but the sub-row and the
						// config are still updated below.
						String[] tmps = outDate.split(" ");
						menus.get(pos).setSelectV(value + " " + tmps[1]);
					}catch(Exception e){
						
					}
				}
				menus.get(pos).getSubs().get(subpos).setSelectV(value);
				CameraConfigManager.getInstance().setDate(value);
				CameraConfigManager.getInstance().saveFile();
			}
		}
	}
	
	/**
	 * Mirror of setDate for the time half of the display string and the camera time.
	 */
	public void setTime(int pos, int subpos, String value){
		if(menus!=null && menus.size()>pos){
			if(menus.get(pos).getSubs()!=null && menus.get(pos).getSubs().size()>subpos){
				String outDate = menus.get(pos).getSelectV();
				if(outDate!=null){
					try{
						String[] tmps = outDate.split(" ");
						// Keeps the text before the first space and appends the new time:
						// "2015-05-25 01:35" with "22:45" gives "2015-05-25 22:45".
						menus.get(pos).setSelectV(tmps[0] + " " + value);
					}catch(Exception e){
						
					}
				}
				menus.get(pos).getSubs().get(subpos).setSelectV(value);
				CameraConfigManager.getInstance().setTime(value);
				CameraConfigManager.getInstance().saveFile();
			}
		}
	}

}
