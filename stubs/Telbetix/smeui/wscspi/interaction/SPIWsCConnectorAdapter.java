// Stand-in for the connector host's SPI: the host itself is not available here.
package Telbetix.smeui.wscspi.interaction;

import Telbetix.smeui.wscspi.datastructure.interfaces.SezInterface;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorInput;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorResponse;

public abstract class SPIWsCConnectorAdapter {
	public abstract boolean init(SezInterface si, SPIWsCConnectorConf spwc);

	public abstract SPIWsCConnectorResponse invoke(String commandName, SPIWsCConnectorInput spwc);

	public abstract boolean unplug();

	public abstract boolean ping();
}
