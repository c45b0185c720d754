// Stand-in for the Baidu location SDK (a device service): the options of a location request.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean isNeedAddress;
	boolean openGps;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** "all" asks for the address too. */
	public void setAddrType(String addrType) {
		isNeedAddress = "all".equals(addrType);
	}

	/** Only "bd09ll" (Baidu latitude/longitude) is given. */
	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Below 1000 ms one fix only, otherwise a fix each span. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
