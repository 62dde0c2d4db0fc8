/*
 * Holds two lists of settings rows for video recording, chosen by a type argument: 1 picks the
 * left list and any other value picks the right list. init runs when the instance is built and
 * again on every later getInstance call. It asks CameraConfigManager for both lists and, if that
 * manager is null or either list is null, rebuilds both from built-in defaults. Callers read a
 * list, expand one row into choice rows with getSubList, and write changes back through setStatus,
 * setSubStatus or setSelectV. Each setter updates the row, records an ON/OFF or chosen value in
 * CameraConfigManager under the row's type, and saves the file.
 */
package com.dorrelia.hd.movie;

import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.InfoString;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * manager menu data
 */
public class MovieDatamanager {

    /**
     * The one shared instance, created on the first getInstance call and kept for all later ones.
     */
    private static MovieDatamanager instance = null;
    /**
     * Rows for type 1, filled from getMovieFullHDMenus or from the left defaults.
     */
    private List<ListViewItem> leftMenus = null;
    /**
     * Rows for every type other than 1, filled from getMovieHDMenus or from the right defaults.
     */
    private List<ListViewItem> rightMenus = null;

    private MovieDatamanager() {
        init();
    }

    /**
     * The first call builds the instance; each later call reruns init, so both lists are replaced
     * by whatever CameraConfigManager returns at that moment, or by fresh defaults.
     */
    public static MovieDatamanager getInstance() {
        if (instance == null) {
            instance = new MovieDatamanager();
        } else {
            instance.init();
        }
        return instance;
    }

    private void init() {
        // Defaults are used only when loading fails; a successful load keeps both config lists
        // exactly as returned.
        if (!loadConfigFile()) {
            initDefaultConfig();
        }
    }

    private boolean loadConfigFile() {
        boolean ret = false;
        CameraConfigManager cfg = CameraConfigManager.getInstance();
        if (cfg != null) {
            leftMenus = cfg.getMovieFullHDMenus();
            rightMenus = cfg.getMovieHDMenus();
            // Both lists must be present: if only one loads, the result is false and init rebuilds
            // both from defaults, discarding the one that did load.
            if (leftMenus == null || rightMenus == null) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Both lists are rebuilt together, so after a failed load the two sides always come from the
     * same default source.
     */
    private void initDefaultConfig() {
        initDefaultLeftConfig();
        initDefaultRightConfig();
    }

    /**
     * Builds eight rows. Choice rows (style T_T_I) get an options array and a selected value, and
     * toggle rows (style T_I) get only a status of true. Row order defines the pos index callers
     * pass, so pos 2 here is Movie Cycle.
     */
    private void initDefaultLeftConfig() {
        leftMenus = new ArrayList<>();
        ListViewItem recordMode = new ListViewItem();
        recordMode.setTitle("Movie Quality");
        recordMode.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        // The selected value must equal one of the options exactly, because getSubList marks the
        // current choice by string equality.
        recordMode.setSelectV("Super");
        String[] quality = {"Super", "Normal", "Low"};
        recordMode.setOptions(quality);
        leftMenus.add(recordMode);

        ListViewItem Expand = new ListViewItem();
        Expand.setTitle("Loop Recording");
        Expand.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        Expand.setStatus(true);
        leftMenus.add(Expand);

        ListViewItem recordTime = new ListViewItem();
        recordTime.setTitle("Movie Cycle");
        recordTime.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        recordTime.setSelectV("3Min");
        String[] time = {"3Min", "5Min", "10Min", "15Min", "30Min"};
        recordTime.setOptions(time);
        leftMenus.add(recordTime);

        ListViewItem VideoType = new ListViewItem();
        VideoType.setTitle("Video Type");
        VideoType.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        VideoType.setSelectV("MOV");
        String[] videotype = {"MOV", "AVI", "MP4"};
        VideoType.setOptions(videotype);
        leftMenus.add(VideoType);


        ListViewItem WDRVideo = new ListViewItem();
        WDRVideo.setTitle("Movie WDR");
        WDRVideo.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        WDRVideo.setStatus(true);
        leftMenus.add(WDRVideo);

        ListViewItem Audio = new ListViewItem();
        Audio.setTitle("Audio");
        Audio.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        Audio.setStatus(true);
        leftMenus.add(Audio);

        ListViewItem DateStamp = new ListViewItem();
        DateStamp.setTitle("Date Stamp");
        DateStamp.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        DateStamp.setStatus(true);
        leftMenus.add(DateStamp);

        ListViewItem capture = new ListViewItem();
        capture.setTitle("Time Lapse");
        capture.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        capture.setSelectV("TimeLapse off");
        String[] TimeLapse = {"TimeLapse off", "TimeLapse 0.25s", "TimeLapse 0.5s",
                "TimeLapse 1s", "TimeLapse 2s", "TimeLapse 5s", "TimeLapse 10s", "TimeLapse 30s"};
        capture.setOptions(TimeLapse);
        leftMenus.add(capture);
    }

    /**
     * Builds the same rows as the left list with a 720P FPS choice added in front, nine in all.
     * Every right-side index is therefore one higher than its left counterpart: Movie Cycle is pos
     * 3 here but pos 2 on the left.
     */
    private void initDefaultRightConfig() {
        rightMenus = new ArrayList<>();
        ListViewItem FPS = new ListViewItem();
        FPS.setTitle("720P FPS");
        FPS.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        FPS.setSelectV("60P");
        String[] fps = {"60P", "30P"};
        FPS.setOptions(fps);
        rightMenus.add(FPS);

        ListViewItem recordMode = new ListViewItem();
        recordMode.setTitle("Movie Quality");
        recordMode.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        recordMode.setSelectV("Super");
        String[] quality = {"Super", "Normal", "Low"};
        recordMode.setOptions(quality);
        rightMenus.add(recordMode);

        ListViewItem Expand = new ListViewItem();
        Expand.setTitle("Loop Recording");
        Expand.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        Expand.setStatus(true);
        rightMenus.add(Expand);

        ListViewItem recordTime = new ListViewItem();
        recordTime.setTitle("Movie Cycle");
        recordTime.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        recordTime.setSelectV("3Min");
        String[] time = {"3Min", "5Min", "10Min", "15Min", "30Min"};
        recordTime.setOptions(time);
        rightMenus.add(recordTime);

        ListViewItem VideoType = new ListViewItem();
        VideoType.setTitle("Video Type");
        VideoType.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        VideoType.setSelectV("MOV");
        String[] videotype = {"MOV", "AVI", "MP4"};
        VideoType.setOptions(videotype);
        rightMenus.add(VideoType);


        ListViewItem WDRVideo = new ListViewItem();
        WDRVideo.setTitle("Movie WDR");
        WDRVideo.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        WDRVideo.setStatus(true);
        rightMenus.add(WDRVideo);

        ListViewItem Audio = new ListViewItem();
        Audio.setTitle("Audio");
        Audio.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        Audio.setStatus(true);
        rightMenus.add(Audio);

        ListViewItem DateStamp = new ListViewItem();
        DateStamp.setTitle("Date Stamp");
        DateStamp.setStyle(InfoString.LIST_ITEM_STYLE_T_I);
        DateStamp.setStatus(true);
        rightMenus.add(DateStamp);

        ListViewItem capture = new ListViewItem();
        capture.setTitle("Time Lapse");
        capture.setStyle(InfoString.LIST_ITEM_STYLE_T_T_I);
        capture.setSelectV("TimeLapse off");
        String[] TimeLapse = {"TimeLapse off", "TimeLapse 0.25s", "TimeLapse 0.5s",
                "TimeLapse 1s", "TimeLapse 2s", "TimeLapse 5s", "TimeLapse 10s", "TimeLapse 30s"};
        capture.setOptions(TimeLapse);
        rightMenus.add(capture);
    }

    /**
     * get data list
     * 
     * @param type 1 for the left menus, anything else for the right menus
     * @return list data
     */
    public List<ListViewItem> getVideoList(int type) {
        // Returns the live list, not a copy, so a caller's edits change the manager's rows
        // directly; after init neither list is null.
        return type == 1 ? leftMenus : rightMenus;
    }

    /**
     * get movie list Title
     * 
     * @return display title
     */
    public String getVidoTitle() {
        return "Video Settings";
    }

    /**
     * get sub list data of specified index
     * 
     * @param pos index of parent
     * @return sub list
     */
    public List<ListViewItem> getSubList(int type, int pos) {
        List<ListViewItem> info = null;
        List<ListViewItem> src;

        if (type == 1) {
            // Only positions at or beyond the list size are rejected; in that case the caller gets
            // null rather than an empty list.
            if (leftMenus == null || leftMenus.size() <= pos) {
                return info;
            }
            src = leftMenus;
        } else {
            if (rightMenus == null || rightMenus.size() <= pos) {
                return info;
            }
            src = rightMenus;
        }

        // A row that already carries sub rows returns them as stored, so later changes to those
        // sub rows stay with the parent row.
        info = src.get(pos).getSubs();
        // Otherwise a fresh list is built from the options on every call and is not stored back.
        // For example, options Super, Normal, Low with selected value Super give three C_T rows,
        // and only the first has status true.
        if (info == null) {
            info = new ArrayList<>();
            for (int i = 0; i < src.get(pos).getOptions().length; i++) {
                String srcStr = src.get(pos).getOptions()[i];
                ListViewItem item = new ListViewItem();
                item.setTitle(srcStr);
                item.setStyle(InfoString.LIST_ITEM_STYLE_C_T);
                // The null check lets a row with no selected value produce rows that are all
                // unselected instead of failing.
                if (src.get(pos).getSelectV() != null &&
                        src.get(pos).getSelectV().equals(srcStr)) {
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
    public String getSubTitle(int type, int pos) {
        List<ListViewItem> src;
        if (type == 1) {
            // For type 1, an out-of-range position falls back to the text Setting.
            if (leftMenus == null || leftMenus.size() <= pos) {
                return "Setting";
            }
            src = leftMenus;
        } else {
            if (rightMenus == null || rightMenus.size() <= pos) {
                return null;
            }
            src = rightMenus;
        }

        // The bounds test repeats the earlier one, so in practice only a row with a null title
        // reaches the Setting fallback here.
        return (src != null && src.size() > pos && src.get(pos).getTitle() != null) ? src.get(pos).getTitle() : "Setting";
    }

    /**
     * set status of Item
     */
    public void setStatus(int type, int pos, boolean status) {
        List<ListViewItem> src;
        if (type == 1) {
            if (leftMenus == null || leftMenus.size() <= pos) {
                return;
            }
            src = leftMenus;
        } else {
            if (rightMenus == null || rightMenus.size() <= pos) {
                return;
            }
            src = rightMenus;
        }

        // The row is updated in memory first. Then its type key is given ON or OFF in
        // CameraConfigManager, and saveFile is called last.
        if (src != null && src.size() > pos) {
            src.get(pos).setStatus(status);
            String value = status ? "ON" : "OFF";
            CameraConfigManager.getInstance().setSelectedValue(src.get(pos).getType(), value);
            CameraConfigManager.getInstance().saveFile();
        }
    }

    /**
     * set sub status of Item
     */
    public void setSubStatus(int type, int pos, int subpos, boolean status) {
        List<ListViewItem> src;
        if (type == 1) {
            if (leftMenus == null || leftMenus.size() <= pos) {
                return;
            }
            src = leftMenus;
        } else {
            if (rightMenus == null || rightMenus.size() <= pos) {
                return;
            }
            src = rightMenus;
        }

        // Only rows that already hold a stored sub list can change here. Choice rows that
        // getSubList builds on the fly have no stored subs, so for them this call does nothing.
        if (src != null && src.size() > pos && src.get(pos).getSubs() != null && src.get(pos).getSubs().size() > subpos) {
            src.get(pos).getSubs().get(subpos).setStatus(status);
            String value = status ? "ON" : "OFF";
            // The config key comes from the sub row's own type, not from the parent row's type.
            CameraConfigManager.getInstance().setSelectedValue(src.get(pos).getSubs().get(subpos).getType(), value);
            CameraConfigManager.getInstance().saveFile();
        }
    }

    /**
     * set selected value of Item
     */
    public void setSelectV(int type, int pos, String value) {
        List<ListViewItem> src;
        if (type == 1) {
            if (leftMenus == null || leftMenus.size() <= pos) {
                return;
            }
            src = leftMenus;
        } else {
            if (rightMenus == null || rightMenus.size() <= pos) {
                return;
            }
            src = rightMenus;
        }

        if (src != null && src.size() > pos) {
            // The value is stored as given, with no check against the row's options, and
            // getSubList marks a choice only on an exact string match.
            src.get(pos).setSelectV(value);
            CameraConfigManager.getInstance().setSelectedValue(src.get(pos).getType(), value);
            CameraConfigManager.getInstance().saveFile();
        }
    }
}
