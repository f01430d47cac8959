// Stand-in for the Dahua P2P proxy library (com.mm.android.dhproxy): no P2P server is reached, so no local port is mapped.
package com.mm.android.dhproxy.client;

public class DHProxyClient {
	public boolean init(String ip, int port, String key) {
		return false;
	}

	public int addPort(String deviceCode, int remotePort, int localPort) {
		return -1;
	}

	public int portStatus(int localPort) {
		return 0;
	}

	public int delPort(int localPort) {
		return 0;
	}

	public int p2pSetOption(int option, int value) {
		return 0;
	}

	public int exit() {
		return 0;
	}
}
