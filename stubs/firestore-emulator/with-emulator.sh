#!/usr/bin/env bash
# Stand-in for Firestore: installs and starts the emulator, runs the command given with
# FIRESTORE_EMULATOR_HOST pointing at it on loopback, then stops the emulator.
# Usage: with-emulator.sh [--seed FILE] COMMAND...
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
(cd "$here" && npm ci --silent --no-audit --no-fund)
port=${FIRESTORE_EMULATOR_PORT:-8380}
seed=()
if [ "${1:-}" = --seed ]; then seed=("$2"); shift 2; fi
node "$here/start.js" "$port" "${seed[@]}" &
emulator=$!
trap 'kill $emulator' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do
	kill -0 "$emulator" || exit 1
	sleep 0.2
done
FIRESTORE_EMULATOR_HOST="127.0.0.1:$port" "$@"
