/*
 * Supplies the single list of photo settings rows shown under the title Photo Settings. It uses
 * the same load-or-default, expand and write-back flow as the video settings manager, but with no
 * left/right type argument. init takes the list from CameraConfigManager.getPhotoMenus and falls
 * back to five built-in rows if that manager or the list is null; every getInstance call after the
 * first repeats this. Setters update a row, record the new value under the row's type in
 * CameraConfigManager, and save the file.
 */
package com.dorrelia.hd.photo;

import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.InfoString;

import java.util.ArrayList;
import java.util.List;

/**
 * get photo menu info
 */
public class PhotoDataManager {
    private static PhotoDataManager instance = null;
    /**
     * Live row list handed out by getPhotoList; after init it is never null.
     */
    private List<ListViewItem> menus = null;

    private PhotoDataManager() {
        init();
    }

    /**
     * Each call after the first reloads the list, so rows a caller fetched earlier are replaced by
     * whatever the config manager returns now.
     */
    public static PhotoDataManager getInstance() {
        if (instance == null) {
            instance = new PhotoDataManager();
        } else {
            instance.init();
        }
        return instance;
    }

    private void init() {
        if (!loadConfigFile()) {
            initDefaultConfig();
        }
    }

    private boolean loadConfigFile() {
        boolean ret = false;
        CameraConfigManager cfg = CameraConfigManager.getInstance();
        if (cfg != null) {
            menus = cfg.getPhotoMenus();
            // A null list makes init build the defaults instead.
            if (menus == null) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Builds five rows, from pos 0 Photo Size to pos 4 Time lapse. Each choice row's selected
     * value appears in its options, so getSubList can mark it.
     */
    private void initDefaultConfig() {
        menus = new ArrayList<>();
        ListViewItem FPS = new ListViewItem();
        FPS.setTitle("Photo Size");
        FPS.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        FPS.setSelectV("2304x1536");
        String[] fps = {"2304x1536", "1920x1080", "1280x960"};
        FPS.setOptions(fps);
        menus.add(FPS);

        ListViewItem recordMode = new ListViewItem();
        recordMode.setTitle("Photo Quality");
        recordMode.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        recordMode.setSelectV("Super");
        String[] quality = {"Super", "Normal", "Low"};
        recordMode.setOptions(quality);
        menus.add(recordMode);

        ListViewItem DateStamp = new ListViewItem();
        DateStamp.setTitle("Photo Stamp");
        DateStamp.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        DateStamp.setStatus(true);
        menus.add(DateStamp);

        ListViewItem capture = new ListViewItem();
        capture.setTitle("Self Timer");
        capture.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        // Self Timer and Time lapse both start at OFF, which is their first option, so their
        // expanded lists mark the first row.
        capture.setSelectV("OFF");
        String[] selftime = {"OFF", "2S", "5S"};
        capture.setOptions(selftime);
        menus.add(capture);

        ListViewItem recordMode2 = new ListViewItem();
        recordMode2.setTitle("Time lapse");
        recordMode2.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        recordMode2.setSelectV("OFF");
        String[] timelapes = {"OFF", "2S", "5S", "10s"};
        recordMode2.setOptions(timelapes);
        menus.add(recordMode2);
    }

    /**
     * get menus data
     *
     * @return list data
     */
    public List<ListViewItem> getPhotoList() {
        return menus;
    }

    /**
     * get title
     *
     * @return display title
     */
    public String getPhotoTitle() {
        return "Photo Settings";
    }

    /**
     * get sub list data of specified index
     *
     * @param pos index of parent
     * @return sub list
     */
    public List<ListViewItem> getSubList(int pos) {
        List<ListViewItem> info = null;

        // Only positions at or past the end are rejected here, returning null.
        if (menus == null || menus.size() <= pos) {
            return info;
        }

        info = menus.get(pos).getSubs();
        // Stored subs are returned as they are; otherwise rows are rebuilt from the options on
        // each call and never stored. For example, Self Timer with options OFF, 2S, 5S and value
        // OFF gives three rows with only OFF marked.
        if (info == null) {
            info = new ArrayList<>();
            for (int i = 0; i < menus.get(pos).getOptions().length; i++) {
                String srcStr = menus.get(pos).getOptions()[i];
                ListViewItem item = new ListViewItem();
                item.setTitle(srcStr);
                item.setStyle(InfoString.LIST_ITEM_STYLE_C_T);
                if (menus.get(pos).getSelectV() != null &&
                        menus.get(pos).getSelectV().equals(srcStr)) {
                    item.setStatus(true);
                } else {
                    item.setStatus(false);
                }
                info.add(item);
            }
        }

        return info;
    }

    /**
     * get sub title
     *
     * @param pos parent index
     * @return title
     */
    public String getSubTitle(int pos) {
        // Falls back to Setting when pos is past the end or the row has no title.
        return (menus != null && menus.size() > pos && menus.get(pos).getTitle() != null) ? menus.get(pos).getTitle() : "Setting";
    }

    /**
     * set status of Item
     *
     * @param pos    index of Item
     * @param status current status
     */
    public void setStatus(int pos, boolean status) {
        // The row is updated in memory first, then ON or OFF is recorded under the row's type in
        // CameraConfigManager, then saveFile is called.
        if (menus != null && menus.size() > pos) {
            menus.get(pos).setStatus(status);
            String value = status ? "ON" : "OFF";
            CameraConfigManager.getInstance().setSelectedValue(menus.get(pos).getType(), value);
            CameraConfigManager.getInstance().saveFile();
        }
    }

    /**
     * set sub status of Item
     *
     * @param pos    index of Item
     * @param status current status
     */
    public void setSubStatus(int pos, int subpos, boolean status) {

        // Needs stored subs on the row. Lists built by getSubList are not stored, so for those
        // rows nothing changes.
        if (menus != null && menus.size() > pos && menus.get(pos).getSubs() != null && menus.get(pos).getSubs().size() > subpos) {
            menus.get(pos).getSubs().get(subpos).setStatus(status);
            String value = status ? "ON" : "OFF";
            CameraConfigManager.getInstance().setSelectedValue(menus.get(pos).getSubs().get(subpos).getType(), value);
            CameraConfigManager.getInstance().saveFile();
        }
    }

    /**
     * set selected value of Item
     *
     * @param pos index of Item
     */
    public void setSelectV(int pos, String value) {
        if (menus != null && menus.size() > pos) {
            // The value is not checked against the row's options; an unmatched value leaves every
            // expanded row unmarked.
            menus.get(pos).setSelectV(value);
            CameraConfigManager.getInstance().setSelectedValue(menus.get(pos).getType(), value);
            CameraConfigManager.getInstance().saveFile();
        }
    }

    /**
     * Get the selected value
     *
     * @param pos the position
     * @return select value
     */
    public String getSelectV(int pos) {
        return (menus != null && menus.size() > pos) ? menus.get(pos).getSelectV() : "null";
    }

}
