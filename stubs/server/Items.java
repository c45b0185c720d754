// Part of the server replacement (see Server.java): learn, help and custom items, sign-ups, comments and collections.
package server;

class Items {

	static void register(Server s) {
	}
}
