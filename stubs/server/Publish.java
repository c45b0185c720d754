// Part of the server replacement (see Server.java): publishing help and buy requests.
package server;

class Publish {

	static void register(Server s) {
	}
}
