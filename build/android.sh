#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/aar, puts their classes
# into target/classes, and runs Debian's aapt once over the app's and the libraries' resources:
# R classes for the app and each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
aar=target/aar gen=target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen" target/classes
res=() pkgs=()
for f in "$aar"/*.aar "$aar"/*.apklib; do
  d="${f%.*}"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
  [ -z "$(ls -A "$d/res" 2>/dev/null)" ] || res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# boom/android/Manifest.java is committed: keep aapt's copy out of the build.
rm -f "$gen/boom/android/Manifest.java"
