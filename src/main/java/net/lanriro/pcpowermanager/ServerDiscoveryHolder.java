/*
 * Holds the one ServerDiscovery returned by ServerDiscovery.getInstance, created when this class
 * is first loaded.
 */
package net.lanriro.pcpowermanager;

class ServerDiscoveryHolder {
	static final ServerDiscovery INSTANCE = new ServerDiscovery();
}
