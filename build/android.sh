#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) from the project root: unpacks the AARs that
# maven-dependency-plugin copied into target/aar-files, puts their classes into target/classes,
# makes R and the resource APKs (the main and the Australian app's) with Debian's aapt, and tells
# Robolectric where they are.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aar-files/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -rf "$t/classes/META-INF"
aapt_package() {
    aapt package -f --auto-add-overlay -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk "$@"
}
aapt_package -M src/main/AndroidManifest.xml -m -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The Australian app: the same manifest and resources under the package com.calnetix.gcamtour_australia.
# A test names its manifest with @Config(manifest = "australia/AndroidManifest.xml"); AppRunner
# gives Robolectric the resource APK beside it.
mkdir -p "$t/test-classes/australia"
sed 's/package="com.calnetix.gcamtour"/package="com.calnetix.gcamtour_australia"/' src/main/AndroidManifest.xml \
    > "$t/test-classes/australia/AndroidManifest.xml"
aapt_package -M "$t/test-classes/australia/AndroidManifest.xml" -F "$t/test-classes/australia/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.calnetix.gcamtour
PROPERTIES
