/*
 * Holds one scan reply as seven strings. toString joins them with "|" in the order CommandActivity
 * splits them: address, name, user, system, armed action, MAC and MAC list, so adding a field
 * means changing both ends.
 */
package net.lanriro.pcpowermanager;

/**
 * One PC found by the scan, as its discovery reply describes it.
 */
class DeviceListItem {

	String ipAddress;
	String deviceName;
	String userName;
	String osName;
	String advancedAction;
	String macAddress;
	String macList;

	DeviceListItem(String ipAddress, String deviceName, String userName, String osName,
			String advancedAction, String macAddress, String macList) {
		this.ipAddress = ipAddress;
		this.deviceName = deviceName;
		this.userName = userName;
		this.osName = osName;
		this.advancedAction = advancedAction;
		this.macAddress = macAddress;
		this.macList = macList;
	}

	/**
	 * The whole item, read back by CommandActivity.
	 */
	@Override
	public String toString() {
		return ipAddress + "|" + deviceName + "|" + userName + "|" + osName + "|" + advancedAction
				+ "|" + macAddress + "|" + macList;
	}
}
