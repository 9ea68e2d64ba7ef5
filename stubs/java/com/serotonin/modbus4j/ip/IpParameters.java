/* Stand-in for modbus4j's IpParameters: the host and port that ModbusMaster connects to. */
package com.serotonin.modbus4j.ip;

public class IpParameters {
	private String host;
	private int port = 502;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** Only plain Modbus TCP is spoken, so only false is meaningful here. */
	public void setEncapsulated(boolean encapsulated) {
	}
}
