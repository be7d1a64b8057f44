#!/usr/bin/env bash
# Starts the stand-in servers and the app under Robolectric, then runs the given steps, e.g.
#   ./start.sh tap:Create print shot:screen.png
# Steps: tap:ID_OR_TEXT  type:ID=TEXT  back  wait:MILLIS  print  shot:FILE.png
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start-classpath.txt -Dmdep.includeScope=test
exec java --add-opens java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" com.telmezo.android.studio.start.Start "$@"
