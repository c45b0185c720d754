// Part of the server replacement (see Server.java): friends, friend requests, chat messages, badges and contacts.
package server;

class Friends {

	static void register(Server s) {
	}
}
