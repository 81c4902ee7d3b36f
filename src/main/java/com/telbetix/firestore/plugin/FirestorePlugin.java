/*
 * Connector adapter that maps command names onto FirestoreInstance calls. init must succeed first
 * to build the instance. invoke then reads COLLECTION_NAME and DOCUMENT_ID from the input,
 * dispatches on the command, and wraps the text or any Throwable in a PluginResponse. unplug
 * closes the client and deletes the default FirebaseApp so a later init can set it up again. ping
 * reports whether an instance is held.
 */
package com.telbetix.firestore.plugin;

import Telbetix.smeui.wscspi.datastructure.interfaces.SezInterface;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorInput;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorResponse;
import Telbetix.smeui.wscspi.interaction.SPIWsCConnectorAdapter;

import com.google.firebase.FirebaseApp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirestorePlugin extends SPIWsCConnectorAdapter {
	public static enum methods {
		UNRECOGNIZED_COMMAND, 
		GET_DOCUMENT, 
		GET_ALL_DOCUMENTS, 
		DELETE_DOCUMENT;
		
		/**
		 * Matches the exact, case-sensitive constant name; any other string becomes
		 * UNRECOGNIZED_COMMAND instead of throwing.
		 */
		public static methods get(String name) {
			try {
				return methods.valueOf(name);
			} catch (IllegalArgumentException iae) {
				return methods.UNRECOGNIZED_COMMAND;
			}
		}
	}
	
	/**
	 * The constant names are used as keys when reading from the invocation input.
	 */
	public static enum input_params {
		COLLECTION_NAME, 
		DOCUMENT_ID
		
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger(FirestorePlugin.class);
	private FirestoreInstance firestoreInstance;
	private SezInterface sezInterface;
	
	@Override
	public boolean init(SezInterface si, SPIWsCConnectorConf spwc){
		sezInterface = si;
		try {
			// On failure the field keeps its previous value, null on a first init, so ping reports
			// false.
			firestoreInstance = FirestoreInstance.create(spwc);
		} catch (Exception e) {
			log("Error initing plugin", e);
			return false;
		}
		return true;
	}

	@Override
	public SPIWsCConnectorResponse invoke(String commandName, SPIWsCConnectorInput spwc) {
		  
		// Assigned only after a call returns, so every error response carries an empty raw text.
		String text = "";
		try {
			switch (methods.get(commandName)) {
			case GET_DOCUMENT:
				text = getFirestoreInstance().getJsonDocument(spwc.getData(input_params.COLLECTION_NAME.name()), spwc.getData(input_params.DOCUMENT_ID.name()));
				break;
			case GET_ALL_DOCUMENTS:
				text = getFirestoreInstance().getJsonCollection(spwc.getData(input_params.COLLECTION_NAME.name()));
				break;
			case DELETE_DOCUMENT:
				text = getFirestoreInstance().deleteDocument(spwc.getData(input_params.COLLECTION_NAME.name()), spwc.getData(input_params.DOCUMENT_ID.name()));
				break;
			case UNRECOGNIZED_COMMAND:
				log("Unrecognized commad " + commandName);
				throw new Exception("Unrecognized command name " + commandName);
			}
				
		} catch (Throwable t) {
			// Catching Throwable turns runtime errors, including calls made with no instance, into
			// a "-1" error response instead of letting them reach the caller.
			log("Error invoking method " + commandName, t);
			return PluginResponse.getErrorInstance(text, "-1", t);
		}
		return PluginResponse.getOkInstance(text);
	}

	@Override
	public boolean unplug() {
		try {
			getFirestoreInstance().getDatabase().close();
			// Removing the default app lets a later FirestoreInstance.create call initializeApp
			// again.
			FirebaseApp.getInstance().delete();
		} catch (Exception e) {
			log("Error during unplugging", e);
			// Cleared on both paths, so ping reports false after any unplug attempt.
			firestoreInstance = null;
			return false;
		}
		firestoreInstance = null;
		return true;
	}

	@Override
	public boolean ping() {
		return getFirestoreInstance()!=null;
	}

	public FirestoreInstance getFirestoreInstance() {
		return firestoreInstance;
	}
	
	public SezInterface getSezInterface() {
		return sezInterface;
	}
	
	public void log(String message) {
		LOGGER.info(message);
	}
	
	public void log(String message, Throwable t) {
		LOGGER.error(message, t);
	}
}
