// Stand-in for the connector host's SPI: keeps the key/value pairs added to it, as the
// configuration stand-in does.
package Telbetix.smeui.wscspi.datastructure.wscconnector;

public class SPIWsCConnectorInput extends SPIWsCConnectorConf {
}
