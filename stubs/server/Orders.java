// Part of the server replacement (see Server.java): my orders, refunds, collections and received orders.
package server;

class Orders {

	static void register(Server s) {
	}
}
