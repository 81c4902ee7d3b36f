/*
 * Exercises the plug-in through its host-facing calls: init with a key path, invoke with a command
 * name, and unplug and ping to check the client's state. Each test sets up data by writing
 * straight to the database the plug-in holds, then invokes a command and checks the first row of
 * the returned data table. Rows are judged by the Status, ResponseCode, ResponseRawText and
 * ErrorStackTrace keys, with one helper for the success shape and one for the error shape.
 */
package com.telbetix.firestore.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorInput;

import com.google.cloud.firestore.Firestore;
import com.google.firebase.FirebaseApp;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in as the host does, against the Firestore emulator named by
 * FIRESTORE_EMULATOR_HOST.
 */
class FirestorePluginTest {
	/**
	 * Under JUnit's default per-method lifecycle each test gets its own plug-in, which the setup
	 * method signs in before the test runs.
	 */
	private final FirestorePlugin plugin = new FirestorePlugin();

	/** Deletes the default FirebaseApp first: the SDK allows one per process. */
	private static boolean init(FirestorePlugin plugin, String keyPath) {
		FirebaseApp.getApps().forEach(FirebaseApp::delete);
		SPIWsCConnectorConf conf = new SPIWsCConnectorConf();
		conf.addData(FirestoreInstance.SERVICE_ACCOUNT_KEY_PATH, keyPath);
		// A null session is passed because these tests use only the configuration.
		return plugin.init(null, conf);
	}

	@BeforeEach
	void initWithKey() {
		assertTrue(init(plugin, "stubs/service-account-key.json"));
	}

	private Map<String, String> invoke(String method, String collection, String id) {
		SPIWsCConnectorInput input = new SPIWsCConnectorInput();
		input.addData(FirestorePlugin.input_params.COLLECTION_NAME.name(), collection);
		input.addData(FirestorePlugin.input_params.DOCUMENT_ID.name(), id);
		// Only row 0 is read, so any further rows in the response go unchecked.
		return plugin.invoke(method, input).getDataTable().get(0);
	}

	private void store(String collection, String id, Map<String, Object> fields) throws Exception {
		Firestore db = plugin.getFirestoreInstance().getDatabase();
		// The trailing get blocks until the write completes, so the invoke that follows sees the
		// document.
		db.collection(collection).document(id).set(fields).get();
	}

	/**
	 * A failed command yields ResponseCode -1 with empty raw text, and the cause appears in the
	 * stack-trace column, which is also the assertion's failure message.
	 */
	private static void assertError(Map<String, String> row, String cause) {
		assertEquals("*ERROR", row.get("Status"));
		assertEquals("-1", row.get("ResponseCode"));
		assertEquals("", row.get("ResponseRawText"));
		assertTrue(row.get("ErrorStackTrace").contains(cause), row.get("ErrorStackTrace"));
	}

	private static void assertOk(String text, Map<String, String> row) {
		assertEquals("*OK", row.get("Status"));
		assertEquals("0", row.get("ResponseCode"));
		assertEquals(text, row.get("ResponseRawText"));
	}

	@Test
	void initSignsInOnlyWithAReadableKey() {
		assertTrue(plugin.ping());
		// A blank path and a path to a missing file must each make init return false and leave
		// ping false.
		for (String keyPath : new String[] { " ", "stubs/no-such-key.json" }) {
			FirestorePlugin failed = new FirestorePlugin();
			assertFalse(init(failed, keyPath), keyPath);
			assertFalse(failed.ping(), keyPath);
		}
	}

	@Test
	void getDocumentReturnsItKeyedByIdOrAnError() throws Exception {
		store("getDocument", "a1", Map.of("n", 3));
		// Document a1 holding n=3 comes back as its fields nested under its id.
		assertOk("{\"a1\":{\"n\":3}}", invoke("GET_DOCUMENT", "getDocument", "a1"));
		assertError(invoke("GET_DOCUMENT", "getDocument", "none"), "Document not found");
	}

	@Test
	void getAllDocumentsReturnsEachKeyedById() throws Exception {
		store("getAll", "a", Map.of("s", "x"));
		store("getAll", "b", Map.of("b", true));
		assertOk("{\"a\":{\"s\":\"x\"},\"b\":{\"b\":true}}", invoke("GET_ALL_DOCUMENTS", "getAll", null));
		// A collection with no documents gives an empty JSON object rather than an error, while a
		// blank name at least reports the collection as missing.
		assertOk("{}", invoke("GET_ALL_DOCUMENTS", "getAllEmpty", null));
		assertError(invoke("GET_ALL_DOCUMENTS", " ", null), "Collection not found");
	}

	@Test
	void deleteDocumentRemovesIt() throws Exception {
		store("delete", "d1", Map.of("n", 1));
		Map<String, String> row = invoke("DELETE_DOCUMENT", "delete", "d1");
		assertEquals("*OK", row.get("Status"));
		assertTrue(row.get("ResponseRawText").startsWith("Document d1 of collection delete deleted at: "));
		// The check reads the database directly, so it does not rely on the plug-in's own get
		// command.
		assertFalse(plugin.getFirestoreInstance().getDatabase().document("delete/d1").get().get().exists());
	}

	@Test
	void unrecognizedCommandGivesAnError() {
		assertError(invoke("GET_DOCUMENTS", "c", "d"), "Unrecognized command name GET_DOCUMENTS");
	}

	@Test
	void unplugClosesTheClientAndAllowsInitAgain() {
		// After unplug, ping is false, yet the same instance can be signed in again with a fresh
		// configuration.
		assertTrue(plugin.unplug());
		assertFalse(plugin.ping());
		SPIWsCConnectorConf conf = new SPIWsCConnectorConf();
		conf.addData(FirestoreInstance.SERVICE_ACCOUNT_KEY_PATH, "stubs/service-account-key.json");
		assertTrue(plugin.init(null, conf));
		assertTrue(plugin.ping());
	}
}
