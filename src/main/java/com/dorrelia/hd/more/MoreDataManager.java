/*
 * Keeps the "More" menu, with restore, firmware update, feedback and about entries, as a
 * ListViewItem list taken from CameraConfigManager's more menus or, failing that, from built-in
 * defaults. The single instance is created on the first getInstance call and is not reloaded
 * there; getMoreList is the call that reloads it. getSubList turns an entry's options into
 * checkable rows in the same way as in the general-settings menu.
 */
package com.dorrelia.hd.more;

import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.InfoString;

import java.util.ArrayList;
import java.util.List;

public class MoreDataManager {
	private static MoreDataManager instance = null;
	private List<ListViewItem> menus = null;
	private MoreDataManager(){
		init();
	}
	
	/**
	 * Unlike the general-settings manager, repeat calls return the same instance without
	 * reloading.
	 */
	public static MoreDataManager getInstance(){
		if(instance == null){
			instance = new MoreDataManager();
		}
		return instance;
	}
	
	private void init(){
		if(!loadConfigFile()){
			initDefaultConfig();
		}
	}
	
	/**
	 * Assigns menus only when the config returns a list, so a null result keeps whatever list was
	 * held before.
	 */
	private boolean loadConfigFile(){
		boolean ret = false;
		CameraConfigManager cfg = CameraConfigManager.getInstance();
		if(cfg != null){
			List<ListViewItem> loaded = cfg.getMoreMenus();

			if(loaded != null){
				menus = loaded;
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Four entries, each given only a title and a style; Update Firmware also gets a selected
	 * value.
	 */
	private void initDefaultConfig(){
		//Restore Default Settings
		menus = new ArrayList<ListViewItem>();
		ListViewItem item = new ListViewItem();
		item.setTitle("Restore Default Settings");
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE);
		menus.add(item);
		
		//Update Firmware
		item = new ListViewItem();
				
		item.setTitle("Update Firmware");
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE_NEW);
		item.setSelectV("");
				
		menus.add(item);
		
		item = new ListViewItem();
		
		item.setTitle("Feedback");
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE);
		
		menus.add(item);
		
		item = new ListViewItem();
		
		item.setTitle("About");
		item.setStyle(InfoString.LIST_ITEM_STYLE_MORE);
		
		menus.add(item);
	}
	
	/**
	 * Reloads from the config on every call. If the config returns null, the menus held so far
	 * (the built-in defaults when no config was ever loaded) stay.
	 */
	public List<ListViewItem> getMoreList(){
		loadConfigFile();
		return menus;
	}
	
	public String getMoreTitle(){
		return "More";
	}
	
	/**
	 * Returns the entry's sub-list if set. Otherwise it builds one C_T row per option, checked
	 * where the option equals the selected value. Returns null for a pos at or past the end.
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
}
