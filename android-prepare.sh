#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path, runs Debian's aapt over the app's and the AARs' resources
# (R.java and target/resources.ap_) and writes the config that tells Robolectric where they are.
set -euo pipefail
pkg=$1
top=$(pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
extra=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*'
        done
    fi
    # AndroidX's resources repeat the support library's; the AndroidX classes in use need none.
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra_packages=$(IFS=:; echo "${extra[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$extra_packages" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_"
{
    echo "android_merged_manifest=$top/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$t/resources.ap_"
    [ -d src/main/assets ] && echo "android_merged_assets=$top/src/main/assets"
    echo "android_custom_package=$pkg"
} > "$t/test-classes/com/android/tools/test_config.properties"

# The watch's native library is a stand-in built here (stubs/native); tests load it from target/native.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$t/native"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" "$top/stubs/native/EcgSDK.c" -o "$t/native/libEcgSDK.so"
