#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that it copied to target/aar (their
# classes into target/classes, the test ones' into target/test-classes), compiles the
# resources with Debian's aapt into R classes and target/resources.ap_, and tells
# Robolectric where the manifest and that resource apk are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=() packages=()
for scope in compile test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  mkdir -p "$out"
  for aar in "$t/aar/$scope"/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
    if [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
  done
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  > "$t/aapt.log" 2>&1 || { cat "$t/aapt.log" >&2; exit 1; }
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lormelin.pukcode\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
