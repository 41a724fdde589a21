#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied,
# puts their classes on the classpath (main ones into target/classes, test-only ones into
# target/test-classes) and makes R and the resource file target/resources.ap_ with aapt from
# the manifest, src/main/res, the AARs' res/ and src/main/assets.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar generated-sources/r classes test-classes
res=() packages=()
for a in aars/main/*.aar aars/test/*.aar; do
  name=$(basename "$a" .aar) out=classes
  case $a in aars/test/*) [ -e "aars/main/$name.aar" ] && continue; out=test-classes ;; esac
  unzip -qo "$a" -d "aar/$name"
  for jar in aar/$name/classes.jar aar/$name/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ $out = classes ] && [ -n "$(ls -A "aar/$name/res" 2>/dev/null)" ]; then
    res+=(-S "aar/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I "$framework" -J generated-sources/r -F resources.ap_ --extra-packages "$extra"
