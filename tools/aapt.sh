#!/bin/bash
# Called by the Maven build (pom.xml). Unpacks each AAR that Maven copied into <aar dir>/main and
# <aar dir>/test into a folder of its own, then runs Debian's aapt: R.java for it.mce_2018 and for
# every library whose classes use resources, and the resource package that Robolectric loads.
# Arguments: the AAR folder, the folder for R.java, the resource package.
set -e
aars=$1 gen=$2 apk=$3
for f in "$aars"/main/*.aar "$aars"/test/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$f")
done
res=(-S src/main/res)
pkgs=()
for d in "$aars"/main/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
    --extra-packages "$extra" -J "$gen" -F "$apk"
