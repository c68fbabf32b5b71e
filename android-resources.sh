#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies left in target/aars (their
# classes into target/classes) and target/test-aars (into target/test-classes), then has Debian's aapt
# make R for the app and for each AAR with resources, and the resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
res=()
packages=()
unpack() {
    mkdir -p "$top/$2"
    for aar in "$top/$1"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for classes in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$classes" ]; then (cd "$top/$2" && jar xf "$classes"); fi
        done
        if [ "$3" = with-res ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
}
unpack target/aars target/classes with-res
unpack target/test-aars target/test-classes no-res
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/app955491.apk
