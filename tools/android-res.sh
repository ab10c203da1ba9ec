#!/bin/sh
# usage: android-res.sh <basedir> <builddir>
# Unpacks every AAR copied to $B/aar (classes.jar into $B/aar-classes, res into $B/aar-res/NAME/res),
# then runs aapt over the app's res and every AAR's res, writing R.java for the app and each AAR
# package, and $B/resources.ap_ for Robolectric.
set -e
D=$1; B=$2
rm -rf "$B/aar-jars" "$B/aar-classes" "$B/aar-res" "$B/generated-sources/r"
mkdir -p "$B/aar-jars" "$B/aar-classes" "$B/aar-res" "$B/generated-sources/r"
S=""; P=""
for f in "$B"/aar/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "$B/aar-res/$n"
  unzip -q -o "$f" -d "$B/aar-res/$n" classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true
  if [ -f "$B/aar-res/$n/classes.jar" ]; then
    mv "$B/aar-res/$n/classes.jar" "$B/aar-jars/$n.jar"
    unzip -q -o "$B/aar-jars/$n.jar" -d "$B/aar-classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
  fi
  if [ -d "$B/aar-res/$n/res" ] && [ -n "$(ls -A "$B/aar-res/$n/res")" ]; then S="$S -S $B/aar-res/$n/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/aar-res/$n/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P="$P:$p"
done
P=${P#:}
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  -M "$D/src/main/AndroidManifest.xml" -S "$D/src/main/res" -A "$D/src/main/assets" $S \
  ${P:+--extra-packages $P} -I /usr/share/android-framework-res/framework-res.apk
