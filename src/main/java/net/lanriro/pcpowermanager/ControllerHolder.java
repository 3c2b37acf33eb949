/*
 * Holds one ServerDiscoveryTask, created when this class is first loaded and shared through the
 * static controller field.
 */
package net.lanriro.pcpowermanager;

class ControllerHolder {
	static final ServerDiscoveryTask controller = new ServerDiscoveryTask();
}
