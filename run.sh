#!/usr/bin/env bash
# Starts the stand-in service and the stand-in IDE with the plugin loaded, on the project folder given.
# Usage: ./run.sh PROJECT_DIR [more runner options]; then type the runner's commands (see README).
set -euo pipefail
project=$(cd "${1:?usage: ./run.sh PROJECT_DIR [options]}" && pwd); shift
cd "$(dirname "$0")"; mkdir -p target
mvn -q -DskipTests install
mvn -q dependency:build-classpath -pl plugin -Dmdep.includeScope=test -Dmdep.outputFile="$PWD/target/classpath.txt"
cp="plugin/target/classes:$(cat target/classpath.txt)"
url=target/service.url; rm -f "$url"
java -cp "$cp" standin.service.StandInService --port 0 ${SERVICE_OPTIONS:-} > "$url" 2> target/service.log &
service=$!; trap 'kill $service 2>/dev/null' EXIT
while [ ! -s "$url" ]; do kill -0 $service || exit 1; sleep 0.2; done
host=$(head -1 "$url")
java -Dlantenix.crashReportUrl="$host/crash-reports/submit" -cp "$cp" standin.ide.Runner "$project" --plugin-dir stubs --set "aminer-lantenix.host=$host" "$@"
