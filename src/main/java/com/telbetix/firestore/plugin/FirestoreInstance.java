/*
 * Wraps a Firestore client built from a service-account key file and offers reads that return JSON
 * text and a delete that returns a status message. The private constructor makes create the only
 * way to get an instance: it reads the key path from connector configuration, sets up the default
 * FirebaseApp and wraps its client. Each public operation resolves a reference through getDocument
 * or getCollection, which return null for blank names, then blocks on the returned future. A null
 * reference or a missing document becomes an Exception.
 */
package com.telbetix.firestore.plugin;

import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;

import com.google.api.core.ApiFuture;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.firestore.CollectionReference;
import com.google.cloud.firestore.DocumentReference;
import com.google.cloud.firestore.DocumentSnapshot;
import com.google.cloud.firestore.Firestore;
import com.google.cloud.firestore.QueryDocumentSnapshot;
import com.google.cloud.firestore.QuerySnapshot;
import com.google.cloud.firestore.WriteResult;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.cloud.FirestoreClient;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FirestoreInstance {
	/**
	 * Configuration key under which create looks up the file path of the service-account JSON key.
	 */
	public static final String SERVICE_ACCOUNT_KEY_PATH = "SERVICE_ACCOUNT_KEY_PATH";
	
	private Firestore database;
	
	private FirestoreInstance(Firestore database) {
		super();
		this.database = database;
	}
	
	public Firestore getDatabase() {
		return database;
	}
	
	/**
	 * A blank or absent path fails before any file is opened and is not rewrapped; every later
	 * failure is rethrown with its cause under one message.
	 */
	public static FirestoreInstance create(SPIWsCConnectorConf aConfiguration) throws Exception {

		String serviceAccountKeyPath = aConfiguration.getData(SERVICE_ACCOUNT_KEY_PATH);
		if (StringUtils.isBlank(serviceAccountKeyPath)) {
			throw new Exception("Configuration parameter " + SERVICE_ACCOUNT_KEY_PATH + " not set");
		}
		
		try (FileInputStream serviceAccount = new FileInputStream(serviceAccountKeyPath)) {
			FirebaseOptions options = new FirebaseOptions.Builder()
				.setCredentials(GoogleCredentials.fromStream(serviceAccount))
				.build();
		  
			// getFirestore() with no argument reads the default app registered here, so these
			// calls must run in this order; initializeApp throws if a default app already exists,
			// which is why unplug deletes it.
			FirebaseApp.initializeApp(options);
			return new FirestoreInstance(FirestoreClient.getFirestore());
		} catch (Exception e) {
			throw new Exception("Error occurred authenticating with firestore", e);
		}
	}
	
	/**
	 * Returns null for a blank name; the public methods turn null into their "not found"
	 * exception.
	 */
	private CollectionReference getCollection(String name) {
		if (StringUtils.isBlank(name)) {
			return null;
		}
		return getDatabase().collection(name);
	}
	
	/**
	 * The document name is checked here and the collection name inside getCollection, so either
	 * one being blank gives null.
	 */
	private DocumentReference getDocument(String collectionName, String documentName) {
		if (StringUtils.isBlank(documentName)) {
			return null;
		}
		CollectionReference coll = getCollection(collectionName);
		if (coll != null) {
			return coll.document(documentName);
		}
		return null;
	}
	
	public String getJsonDocument(String collectionName, String documentName) throws Exception {
		DocumentReference dr = getDocument(collectionName, documentName);
		if (dr != null) {
			ApiFuture<DocumentSnapshot> future = dr.get();
			// Blocks until the read finishes; interruption or a failed read surfaces through the
			// method's throws clause.
			DocumentSnapshot docSnapshot = future.get();
			if (docSnapshot.exists()) {
				// Keyed by document id, like getJsonCollection
				LinkedHashMap<String, Map<String, Object>> documentsById = new LinkedHashMap<String, Map<String, Object>>();
				// For a document "abc" holding field x=1 the result is {"abc":{"x":1}}.
				documentsById.put(docSnapshot.getId(), docSnapshot.getData());
				return new Gson().toJson(documentsById);
			}
		}
		// Reached both for blank names and for documents that do not exist, so the message does
		// not tell them apart.
		throw new Exception("Document not found for collection name " + collectionName + " and document id " + documentName);
	}
	
	public String getJsonCollection(String collectionName) throws Exception {
		CollectionReference coll = getCollection(collectionName);
		if (coll != null) {
			// LinkedHashMap keeps the order of the query's results in the JSON output.
			LinkedHashMap<String, Map<String, Object>> documentsById = new LinkedHashMap<String, Map<String, Object>>();
			ApiFuture<QuerySnapshot> future = coll.get();
			// A collection with no documents yields "{}", so only a blank name reaches the
			// exception below.
			List<QueryDocumentSnapshot> documents = future.get().getDocuments();
			for (QueryDocumentSnapshot document : documents) {
				documentsById.put(document.getId(), document.getData());
			}
			return new Gson().toJson(documentsById);
		}
		throw new Exception("Collection not found for collection name " + collectionName);
	}
	
	public String deleteDocument(String collectionName, String documentName) throws Exception {
		DocumentReference dr = getDocument(collectionName, documentName);
		if (dr != null) {
			ApiFuture<WriteResult> result = dr.delete();
			// Blocks until the delete commits and reports its update time; any non-blank pair
			// gives a reference, so only blank names throw here.
			return "Document " + documentName + " of collection " + collectionName + " deleted at: " + result.get().getUpdateTime();
		}
		throw new Exception("Document not found for collection name " + collectionName + " and document id " + documentName);
	}
}
