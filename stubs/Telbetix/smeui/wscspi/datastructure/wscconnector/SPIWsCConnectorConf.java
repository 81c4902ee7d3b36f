// Stand-in for the connector host's SPI: keeps the key/value pairs added to it.
package Telbetix.smeui.wscspi.datastructure.wscconnector;

import java.util.HashMap;

public class SPIWsCConnectorConf {
	private final HashMap<String, String> data = new HashMap<String, String>();

	public void addData(String key, String value) {
		data.put(key, value);
	}

	public String getData(String key) {
		return data.get(key);
	}
}
