#!/usr/bin/env bash
# Maven runs this in generate-sources: it unpacks the aars that the dependency plugin copied,
# puts their classes on the classpath (target/classes, or target/test-classes for test ones),
# makes R and the resource table with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
for scope in main test; do
    for a in $t/aars/$scope/*.aar; do
        d=$t/aar/$(basename "$a" .aar)
        unzip -qo "$a" -d "$d"
        out=$t/classes
        [ $scope = test ] && out=$t/test-classes
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
        if [ $scope = main ] && [ -d "$d/res" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
