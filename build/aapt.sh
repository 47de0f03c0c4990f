#!/usr/bin/env bash
# Makes R for the app and for each unpacked AAR's package with Debian's aapt, and the resource
# package (resources.ap_) that Robolectric reads through test_config.properties.
set -euo pipefail
target="$1"
cd "$(dirname "$0")/.."
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/test-classes/com/android/tools"
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  [ -f "$dir/AndroidManifest.xml" ] || unzip -qo "$aar" -d "$dir"
done
args=() packages=(com.jalvarel.spisensortest)
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.alvevex.simswap
PROPS
# Maven puts no AAR on a class path: each AAR's classes go into the app's output folder, which the
# compilers and the tests have on theirs.
mkdir -p "$target/classes"
for jar in "$target"/aars/*/classes.jar; do
  unzip -qqo "$jar" -x 'META-INF/*' -d "$target/classes"
done
