#!/usr/bin/env bash
# Runs Debian's aapt over the app's res/ and the AARs' res/: writes the R classes of the app, of the
# framework and printer packages and of each AAR package, and the resources apk that Robolectric reads.
# usage: aapt.sh <src/main> <support-libs/target> <framework-res.apk> <app target dir>
set -euo pipefail
main=$1 libs=$2 framework=$3 target=$4
args=()
while read -r res; do args+=(-S "$res"); done < "$libs/aar-res.txt"
packages="com.miterex.framework:com.sample:com.example.yuyinlibrary:$(paste -sd: "$libs/aar-packages.txt")"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/resources.ap_"
