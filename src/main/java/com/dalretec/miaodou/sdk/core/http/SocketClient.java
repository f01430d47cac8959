/*
 * Holds a fixed host and port for one socket connection target.
 */
package com.dalretec.miaodou.sdk.core.http;

/**
 * 钥匙设备局域网通道的地址（设备热点 192.168.1.1:3161）
 */
public class SocketClient {

	private final String host;
	private final int port;

	public SocketClient(String host, int port) {
		this.host = host;
		this.port = port;
	}
}
