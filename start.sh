#!/usr/bin/env bash
# Starts the stand-in servers and the app under Robolectric, then runs the given steps, e.g.
#   ./start.sh tap:Create print shot:screen.png
# Options before the steps: --land (a landscape phone), -Dstart.free_mb=MB, -Dstart.mic=FILE.wav,
# -Dstart.screen=QUALIFIERS. Steps: see the README's "Start".
set -euo pipefail
cd "$(dirname "$0")"
opts=()
while [[ $# -gt 0 && ( $1 == -D* || $1 == --land ) ]]; do
  if [[ $1 == --land ]]; then opts+=(-Dstart.screen=w640dp-h360dp-land); else opts+=("$1"); fi
  shift
done
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start-classpath.txt -Dmdep.includeScope=test
exec java --add-opens java.base/java.io=ALL-UNNAMED "${opts[@]}" -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" com.telmezo.android.studio.start.Start "$@"
