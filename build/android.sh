#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (called from pom.xml through maven-antrun-plugin):
#   resources   unpack each AAR (classes.jar onto the class path, res for aapt), run aapt to make
#               R.java for the app and every library package, and the resource apk
#   test-config unpack the test-scope AARs and write Robolectric's test_config.properties
set -euo pipefail
step=$1; base=$2; target=$3
aars=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 folder of .aar files, $2 class output folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$aars/unpacked/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        mkdir -p "$2"
        [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$2" -x "META-INF/*" >/dev/null || [ $? -le 11 ]
        for lib in "$dir"/libs/*.jar; do
            [ -e "$lib" ] && { unzip -qq -o "$lib" -d "$2" -x "META-INF/*" >/dev/null || [ $? -le 11 ]; }
        done
    done
    return 0
}

case $step in
resources)
    unpack "$aars/main" "$target/classes"
    res=(-S "$base/src/main/res")
    packages="com.framework:com.cyvoza.comm:com.obsarex.uikit:com.scwang.smartrefresh.layout:com.skateboard.zxinglib:skin.support"
    for aar in "$aars"/main/*.aar; do
        dir=$aars/unpacked/$(basename "$aar" .aar)
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    done
    assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
    mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
        "${res[@]}" ${assets[@]+"${assets[@]}"} -J "$target/generated-sources/r" \
        --extra-packages "$packages" -F "$target/resources.ap_"
    ;;
test-config)
    mkdir -p "$aars/test"
    for aar in "$aars"/test-all/*.aar; do
        [ -e "$aar" ] || continue
        [ -e "$aars/main/$(basename "$aar")" ] || cp "$aar" "$aars/test/"
    done
    unpack "$aars/test" "$target/test-classes"
    mkdir -p "$target/test-classes/com/android/tools"
    echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
    ;;
esac
