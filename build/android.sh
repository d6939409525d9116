#!/usr/bin/env bash
# Part of the Maven build (generate-sources): Maven puts no AAR on a class path and has no aapt step.
# 1. Unpacks every AAR that target/aar holds: its classes (and libs/*.jar) go into target/classes,
#    the test-only ones (androidx.*, brought by Robolectric) into target/test-classes.
# 2. Makes R for the app, cn.evsario.core and every AAR, and the resource APK that Robolectric reads,
#    with Debian's aapt.
# 3. Builds the native stand-ins libiShowNet.so and libimagepipeline.so (stubs/native) with gcc and
#    the JDK's JNI headers.
set -euo pipefail
base=$1
target=$2
java_home=$3
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=()
packages=cn.evsario.core
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        out=$target/classes
        case $name in androidx.*) out=$target/test-classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit code 11: a jar that holds nothing but META-INF
            [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
        done
    fi
    case $name in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages=$packages:$package
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$gen" -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.mellerex.pms.xmt
EOF

mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libiShowNet.so" "$base/stubs/native/ishownet.c" -lpthread
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libimagepipeline.so" "$base/stubs/native/imagepipeline.c"
