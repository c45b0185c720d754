// Part of the server replacement (see Server.java): personal information, photos, consume check and the orders of a post.
package server;

class Profile {

	static void register(Server s) {
	}
}
