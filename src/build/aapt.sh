#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar-files/<artifactId>.aar.
#  0. unzips each AAR into target/aar/<artifactId>/;
#  1. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes, so javac and surefire see them;
#  2. copies each AAR's res/ to target/aar-res/<artifactId>/ and rewrites <id name="x"/> to <item type="id" name="x"/> (aapt v1);
#  3. runs aapt v1: R.java for the app and for every AAR package with a non-empty R.txt (--extra-packages),
#     and target/resources.ap_.
# usage: aapt.sh <basedir> <buildDir> <framework-res.apk> <app package>
set -euo pipefail
base=$1; out=$2; fw=$3; pkg=$4
aar="$out/aar"; res="$out/aar-res"; gen="$out/generated-sources/r"
rm -rf "$aar" "$res" "$gen"; mkdir -p "$aar" "$res" "$gen" "$out/classes"
for f in "$out"/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$aar/$n"; (cd "$aar/$n" && jar xf "$f")
done
args=(-S "$base/src/main/res")
pkgs=(com.telmezo.lib com.telmezo.data)
for d in "$aar"/*/; do
  d=${d%/}; name=$(basename "$d")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out/classes" && jar xf "$j")
  done
  p=$(sed -nE 's/.*(^|[[:space:]])package="([^"]+)".*/\2/p' "$d/AndroidManifest.xml" | head -1)
  # an R class only for AARs whose R.txt lists symbols (as the Android Gradle plugin does)
  [ -s "$d/R.txt" ] && [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$res/$name"
    # aapt v1: short <id name="x"/> form; format= on an android: attr inside declare-styleable ("already defined")
    find "$res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id([[:space:]]+)name="([^"]*)"[[:space:]]*/>#<item type="id"\1name="\2"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1: forward reference @id/x before the @+id/x that declares it (material layouts)
    find "$res/$name" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    args+=(-S "$res/$name")
  fi
done
rm -f "$out/classes/module-info.class"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"
