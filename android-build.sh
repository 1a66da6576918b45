#!/bin/sh
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied into target/aar and
# target/aar-test, puts their classes on the class paths, makes R (the app's and each library's)
# and the resources APK with aapt, and writes the file through which Robolectric finds them.
set -e
cd "$(dirname "$0")"
T=target
res="-S src/main/res"
pkgs=""
for aar in $T/aar/*/*.aar $T/aar-test/*/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in
        $T/aar-test/*) classes=$T/test-classes ;;
        *) classes=$T/classes
           [ -d "$dir/res" ] && res="$res -S $dir/res"
           pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
           pkgs="$pkgs${pkgs:+:}$pkg" ;;
    esac
    mkdir -p "$classes"
    unzip -qo "$dir/classes.jar" -d "$classes"
done
mkdir -p $T/generated-sources/r $T/tmp $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res --extra-packages "$pkgs" \
    -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.belrovia.utv\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties
