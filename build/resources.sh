#!/usr/bin/env bash
# Unpacks the Android library AARs onto the class path and makes R and the resource apk with
# Debian's aapt. Called by the pom in generate-sources: resources.sh <project dir> <build dir>.
set -euo pipefail
P=$1; B=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B/aar" "$B/gen"
mkdir -p "$B/aar" "$B/gen" "$B/classes" "$B/test-aar-classes" "$B/test-classes/com/android/tools"
unpack() { # aar, classes dir
  local d="$B/aar/$(basename "$1" .aar)"
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' >/dev/null
  done
  return 0
}
res=(); pkgs=com.dorridex.project.a3dplayerlibrary
for a in "$B"/aars/*.aar; do
  unpack "$a" "$B/classes"
  d="$B/aar/$(basename "$a" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
for a in "$B"/test-aars/*.aar; do unpack "$a" "$B/test-aar-classes"; done
aapt package -f -m --auto-add-overlay -M "$P/src/main/AndroidManifest.xml" -S "$P/src/main/res" "${res[@]}" \
$([ -d "$P/src/main/assets" ] && echo -A "$P/src/main/assets") -I "$FRAMEWORK" -J "$B/gen" -F "$B/resources.ap_" --extra-packages "$pkgs"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_resources=$P/src/main/res
android_merged_assets=$P/src/main/assets
android_resource_apk=$B/resources.ap_
android_custom_package=com.tellazo.cinema
PROPS
