/*
 * Manual driver that runs the plugin against a live Firestore project. It runs init with a key
 * path taken from a system property or a built-in default. It then reads one document, reads the
 * whole collection and deletes a document from another collection, printing each response's data
 * table. Each invoke prints its result even if an earlier step failed, because failures come back
 * as error responses.
 */
package com.telbetix.firestore.plugin;

import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorInput;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorResponse;

public class PluginTester {

	private static SPIWsCConnectorConf getSPIWsCConnectorConf() {
		SPIWsCConnectorConf sp = new SPIWsCConnectorConf();
		
		// A system property with the same name as the configuration key overrides the default
		// path.
		sp.addData(FirestoreInstance.SERVICE_ACCOUNT_KEY_PATH, System.getProperty(FirestoreInstance.SERVICE_ACCOUNT_KEY_PATH, "E:\\temp\\serviceAccountKey.json"));
		return sp;
	}
	
	private static SPIWsCConnectorInput getSPIWsCConnectorInput() {
		SPIWsCConnectorInput dataTable = new SPIWsCConnectorInput();
		
		dataTable.addData(FirestorePlugin.input_params.COLLECTION_NAME.name(), "CNFOR");
		dataTable.addData(FirestorePlugin.input_params.DOCUMENT_ID.name(), "gMHQn13KrJKfCAQBc8jb");
		return dataTable;
	}
	
	private static SPIWsCConnectorInput getSPIWsCConnectorInputForDelete() {
		SPIWsCConnectorInput dataTable = new SPIWsCConnectorInput();
		
		dataTable.addData(FirestorePlugin.input_params.COLLECTION_NAME.name(), "TEST");
		dataTable.addData(FirestorePlugin.input_params.DOCUMENT_ID.name(), "jEwlprl32FC9RPGMMvjZ");
		return dataTable;
	}
	
	public static void main(String... args) {
		FirestorePlugin plugin = new FirestorePlugin();
		
		// The plugin only stores the SezInterface, so null is accepted; the boolean result is
		// ignored.
		plugin.init(null, getSPIWsCConnectorConf());
		SPIWsCConnectorResponse response = plugin.invoke(FirestorePlugin.methods.GET_DOCUMENT.name(), getSPIWsCConnectorInput());
		System.out.println(response.getDataTable());
		// Reuses the GET_DOCUMENT input; GET_ALL_DOCUMENTS reads only COLLECTION_NAME, so
		// DOCUMENT_ID goes unused.
		response = plugin.invoke(FirestorePlugin.methods.GET_ALL_DOCUMENTS.name(), getSPIWsCConnectorInput());
		System.out.println(response.getDataTable());
		// This performs a real delete, using its own input so it targets a different collection
		// than the reads.
		response = plugin.invoke(FirestorePlugin.methods.DELETE_DOCUMENT.name(), getSPIWsCConnectorInputForDelete());
		System.out.println(response.getDataTable());
	}
}
