// Part of the server replacement (see Server.java): the home lists, categories, search, publishing learn info, my posts and the centre.
package server;

class Home {

	static void register(Server s) {
	}
}
