#!/usr/bin/env bash
# Generates R.java (the app's and each AAR's) and the compiled resources that
# Robolectric loads, with Debian's aapt, and puts the AARs' classes on the class path.
# Usage: build/aapt.sh BASEDIR TARGETDIR FRAMEWORK_RES
set -euo pipefail
base=$1; target=$2; framework=$3
gen=$target/generated-sources/aapt
mkdir -p "$gen" "$target/classes"
res=(-S "$base/src/main/res"); pkgs=()
for file in "$target"/aar-files/*.aar; do
  aar=$target/aar/$(basename "$file" .aar)
  if [ ! -d "$aar" ]; then
    mkdir -p "$aar" && (cd "$aar" && unzip -qo "$file")
    # aapt2's short form <id name=".."/> in aapt's older form
    [ -d "$aar/res" ] && find "$aar/res" -name '*.xml' -path '*values*' \
      -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I "$framework" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}
