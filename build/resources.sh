#!/bin/sh
# Unpacks the AARs that Maven copied into $1/aar (their classes into $1/classes), then runs aapt
# once over the app's res/ and every AAR's res/: R.java for each package into
# $1/generated-sources/r, and the packed resources and assets into $1/resources.ap_ for Robolectric.
set -e
target=$1
framework=$2
mkdir -p "$target/classes" "$target/generated-sources/r"
res=""
packages=""
for aar in "$target"/aar/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  rm -rf "$target/classes/META-INF"
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$package"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res $res -A src/main/assets -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$packages"
