#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (androidx.test's to target/monitor-classes, for the tests only), their res/ folders
# are listed in target/aar-res.txt and their manifest packages in target/aar-packages.txt, for aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
# already unpacked from the same AARs: nothing to do
stamp="$(find aars -name '*.aar' | sort | xargs ls -l | md5sum)"
[ -f unpacked.stamp ] && [ "$(cat unpacked.stamp)" = "$stamp" ] && exit 0
rm -rf aar monitor-classes && mkdir -p aar classes monitor-classes
: > aar-res.txt
: > aar-packages.txt
for f in $(find aars -name '*.aar' | sort); do
    d="$PWD/aar/$(basename "$(dirname "$(dirname "$f")")")_$(basename "$f" .aar)"
    a="$PWD/$f"
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    out=classes
    case "$f" in aars/androidx/*) out=monitor-classes ;; esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        echo "$d/res" >> aar-res.txt
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$out" = classes ] && echo "$pkg" >> aar-packages.txt
done
sort -u -o aar-packages.txt aar-packages.txt
rm -rf classes/META-INF monitor-classes/META-INF
echo "$stamp" > unpacked.stamp
