package com.dorrelia.hd.adapter;

import java.util.List;

/**
 * One row of a settings list. style picks the row layout in ConfigurationAdapter, type the
 * setting that CameraConfigManager.setSelectedValue changes, and parentManager the data manager
 * that a switch on the row reports to.
 */
public class ListViewItem {
	private String title = null;
	private int type = 0;
	private int style = 0;
	private int imageId = 0;
	private String selectV = null;
	private String[] options = null;
	private int parentManager = 0;
	private List<ListViewItem> subs = null;
	private boolean status = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getSelectV() {
		return selectV;
	}

	public void setSelectV(String selectV) {
		this.selectV = selectV;
	}

	public String[] getOptions() {
		return options;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	public int getParentManager() {
		return parentManager;
	}

	public void setParentManager(int parentManager) {
		this.parentManager = parentManager;
	}

	public List<ListViewItem> getSubs() {
		return subs;
	}

	public void setSubs(List<ListViewItem> subs) {
		this.subs = subs;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
