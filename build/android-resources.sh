#!/usr/bin/env bash
# Unpacks each AAR, makes R and the resource apk with Debian's aapt, puts the AARs' classes on the
# class path and writes Robolectric's test_config.properties. Run by Maven (generate-sources).
set -euo pipefail
T=$1; A=$T/aar; S=$A/com/android/support
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/tmp" "$T/generated-sources/r"
for f in $(find "$A" -name '*.aar'); do
  d=${f%.aar}; rm -rf "$d"; unzip -q -o "$f" -d "$d"
  case $f in */androidx/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$S/recyclerview-v7/28.0.0/recyclerview-v7-28.0.0/res" \
  -S "$S/coordinatorlayout/28.0.0/coordinatorlayout-28.0.0/res" \
  -S "$S/support-compat/28.0.0/support-compat-28.0.0/res" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages ctrip.android.flight:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ctrip.android.flight.debug\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
