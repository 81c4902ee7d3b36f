// Stand-in for Firestore: starts the npm emulator of Firestore's gRPC API on the port given.
// Usage: node start.js PORT [SEED_FILE]
// The seed file holds plain values by collection, then document id, then field name, and is
// loaded into the project of the throwaway key beside this folder.
const fs = require("fs");
const { FirestoreServer } = require("@firestore-emulator/server");
const { Write } = require("@firestore-emulator/proto/dist/google/firestore/v1/write");

const [port, seedFile] = process.argv.slice(2);
const projectId = require("../service-account-key.json").project_id;

function toValue(value) {
	if (typeof value === "string") return { string_value: value };
	if (typeof value === "boolean") return { boolean_value: value };
	if (Number.isInteger(value)) return { integer_value: value };
	if (typeof value === "number") return { double_value: value };
	throw new Error("Not a plain value: " + JSON.stringify(value));
}

const emulator = new FirestoreServer();
if (seedFile) {
	const seed = JSON.parse(fs.readFileSync(seedFile, "utf8"));
	for (const [collection, documents] of Object.entries(seed)) {
		for (const [id, data] of Object.entries(documents)) {
			const fields = Object.fromEntries(Object.entries(data).map(([k, v]) => [k, toValue(v)]));
			const name = `projects/${projectId}/databases/(default)/documents/${collection}/${id}`;
			emulator.state.writeV1Document(new Date(), Write.fromObject({ update: { name, fields } }));
		}
	}
}
emulator.start(Number(port)).then(() => console.log("Firestore emulator listening on port " + port));
