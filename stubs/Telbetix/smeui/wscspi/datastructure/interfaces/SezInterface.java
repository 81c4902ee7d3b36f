// Stand-in for the connector host's SPI: the host's session, which the plug-in only stores.
package Telbetix.smeui.wscspi.datastructure.interfaces;

public interface SezInterface {
}
