// Part of the server replacement (see Server.java): balances, pay passwords, bank cards, withdrawals, orders and their payment.
package server;

class Money {

	static void register(Server s) {
	}
}
