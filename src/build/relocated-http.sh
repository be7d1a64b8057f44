#!/usr/bin/env bash
# Runs in generate-sources: builds Apache HttpClient 4 relocated to com.telmezo.android.http (the pom in
# src/build/relocated-http; Maven's shade plugin, no code of its own) once, and unpacks it into
# target/classes, where the AAR classes go too, so that javac and the tests find it.
# usage: relocated-http.sh <basedir> <buildDir> <classesDir>
set -euo pipefail
base=$1; out=$2; classes=$3
jar="$out/relocated-http/relocated-http.jar"
if [ ! -f "$jar" ]; then
  mvn -q -B -f "$base/src/build/relocated-http/pom.xml" package -Dout.dir="$out/relocated-http"
fi
mkdir -p "$classes"
[ -f "$classes/com/telmezo/android/http/HttpHost.class" ] || (cd "$classes" && jar xf "$jar")
exit 0
