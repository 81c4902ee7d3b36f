/*
 * Builds connector responses as a data table with a single row. The row is one map holding
 * ResponseCode, Status and ResponseRawText. Success uses code "0" and status "*OK". Errors use a
 * caller-supplied code, status "*ERROR" and an added ErrorStackTrace entry.
 */
package com.telbetix.firestore.plugin;

import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class PluginResponse {

	private static final String RESPONSECODE = "ResponseCode";
	private static final String STATUS = "Status";
	private static final String RESPONSERAWTEXT = "ResponseRawText";
	private static final String ERRORSTACKTRACE = "ErrorStackTrace";

	public static SPIWsCConnectorResponse getOkInstance(String text) {
		HashMap<String, String> tab1Out = new HashMap<String, String>();
		// The grid always holds exactly one row, tab1Out.
		ArrayList<HashMap<String, String>> vGrid = new ArrayList<HashMap<String, String>>();
		SPIWsCConnectorResponse resp = new SPIWsCConnectorResponse();
		
		tab1Out.put(PluginResponse.RESPONSECODE, "0");
		tab1Out.put(PluginResponse.STATUS, "*OK");
		tab1Out.put(PluginResponse.RESPONSERAWTEXT, text);

		vGrid.add(tab1Out);

		resp.setDataTable(vGrid);
		return resp;
	} 
	
	public static SPIWsCConnectorResponse getErrorInstance(String text, String responseCode, Throwable t) {
		HashMap<String, String> tab1Out = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> vGrid = new ArrayList<HashMap<String, String>>();
		SPIWsCConnectorResponse resp = new SPIWsCConnectorResponse();
		
		tab1Out.put(PluginResponse.RESPONSECODE, responseCode);
		tab1Out.put(PluginResponse.STATUS, "*ERROR");
		tab1Out.put(PluginResponse.RESPONSERAWTEXT, text);
		// The full printed trace includes "Caused by" sections, so wrapped causes from
		// FirestoreInstance stay visible.
		tab1Out.put(PluginResponse.ERRORSTACKTRACE, ExceptionUtils.getStackTrace(t));

		vGrid.add(tab1Out);

		resp.setDataTable(vGrid);
		return resp;
	}
}
