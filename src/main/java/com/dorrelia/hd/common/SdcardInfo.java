/*
 * Plain mutable holder for a card's path, firmware text, capacity text and a valid-config flag.
 * The strings start null and the flag false until set, and the setters store values without
 * checking them.
 */
package com.dorrelia.hd.common;

public class SdcardInfo {
	private String path = null;
	private String firmware = null;
	private boolean hasValidConfig = false;
	private String capacity = null;    

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public boolean isHasValidConfig() {
		return hasValidConfig;
	}

	public void setHasValidConfig(boolean hasValidConfig) {
		this.hasValidConfig = hasValidConfig;
	}

}
