#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars and, for "main", runs
# Debian's aapt to make R (the app's and each library's) and target/resources.ap_ for Robolectric.
# Usage: bash android-prepare.sh main <framework-res.apk> | bash android-prepare.sh test
set -euo pipefail
t=target
if [ "$1" = test ]; then
  for aar in "$t"/aars/test/*.aar; do
    [ -e "$aar" ] || continue
    mkdir -p "$t/aar-test"
    unzip -qo "$aar" classes.jar -d "$t/aar-test/$(basename "$aar" .aar)" || continue
    unzip -qo "$t/aar-test/$(basename "$aar" .aar)/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
  done
  exit 0
fi
mkdir -p "$t/classes" "$t/generated-sources/r"
stamp="$t/aapt.stamp"
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$t/aars" -newer "$stamp" | head -1)" ]; then
  exit 0
fi
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aars/compile/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for jar in "$d"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" "${res[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
touch "$stamp"
