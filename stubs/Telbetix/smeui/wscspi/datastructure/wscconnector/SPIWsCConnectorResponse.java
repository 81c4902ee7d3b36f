// Stand-in for the connector host's SPI: keeps the data table handed back to the host.
package Telbetix.smeui.wscspi.datastructure.wscconnector;

import java.util.ArrayList;
import java.util.HashMap;

public class SPIWsCConnectorResponse {
	private ArrayList<HashMap<String, String>> dataTable;

	public void setDataTable(ArrayList<HashMap<String, String>> dataTable) {
		this.dataTable = dataTable;
	}

	public ArrayList<HashMap<String, String>> getDataTable() {
		return dataTable;
	}
}
