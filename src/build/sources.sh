#!/usr/bin/env bash
# Runs in generate-sources: copies src/main/java into target/main-java, less the first-commit files
# that are still out of the build (the pom's <build.out> list, one path under src/main/java a line).
# javac and kotlinc both compile target/main-java, so the one list serves both.
# A fourth argument, a folder under basedir, is copied over the result (work in progress; empty in the build).
# usage: sources.sh <basedir> <buildDir> <list> [extra]
set -euo pipefail
base=$1; out=$2; list=$3; extra=${4:-}
rm -rf "$out/main-java"; mkdir -p "$out/main-java"
printf '%s\n' "$list" | sed -e 's/^[[:space:]]*//' -e 's/[[:space:]]*$//' -e '/^$/d' -e 's#^#./#' > "$out/build-out.txt"
(cd "$base/src/main/java" && tar cf - --exclude-from="$out/build-out.txt" .) | (cd "$out/main-java" && tar xf -)
[ -n "$extra" ] && [ -d "$base/$extra" ] && cp -r "$base/$extra/." "$out/main-java/"
exit 0
