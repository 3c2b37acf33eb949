/*
 * Runnable that copies the fifth response field into CommandActivity.resultCode only when it
 * matches one of two status strings; any other value leaves resultCode unchanged.
 */
package net.lanriro.pcpowermanager;

class ResultTask implements Runnable {
	final ServerDiscoveryTask owner;
	private final String[] response;

	ResultTask(ServerDiscoveryTask instance, String[] arguments) {
		this.owner = instance;
		this.response = arguments;
	}

	@Override
	public void run() {
		if (response[4].equals("polecenie wykonano")) {
			CommandActivity.resultCode = response[4];
		} else if (response[4].equals("bledny_pin")) {
			CommandActivity.resultCode = response[4];
		}
	}
}
