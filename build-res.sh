#!/usr/bin/env bash
# Called by Maven in generate-sources: unzips the AARs that target/aar and target/aar-test hold,
# puts their classes on the class path, compiles the app's and their res with Debian's aapt into
# R sources and target/resources.ap_, and tells Robolectric where to find them.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/assets
res=() pkgs=()
for dir in aar aar-test; do
    dest=$t/classes
    [ $dir = aar-test ] && dest=$t/test-classes
    for a in $t/$dir/*.aar; do
        [ $dir = aar-test ] && [ -f $t/aar/$(basename "$a") ] && continue
        x=$t/aar-x/$(basename "$a" .aar)
        unzip -qo "$a" -d "$x"
        for j in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $dest -x 'META-INF/*'
        done
        if [ -d "$x/res" ] && [ $dir = aar ]; then
            res+=(-S "$x/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$t/resources.ap_
android_merged_assets=$here/$t/assets
android_custom_package=com.brasalor.esp8266home
EOF
