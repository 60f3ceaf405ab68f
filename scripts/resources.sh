#!/usr/bin/env bash
# Puts the classes of the AAR dependencies (copied to target/aars by maven-dependency-plugin)
# into target/classes, and makes R and the resources .ap_ with Debian's aapt from the app's
# manifest and res/ plus every AAR's res/ (see README, "Build").
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars-x" "$T/generated-sources/r"
mkdir -p "$T/aars-x" "$T/classes/com/android/tools" "$T/generated-sources/r"
res_args=()
# the monitoring SDK reads its layout and raw config through its own R (com.pelnevel.appanalyzer.R); the chat bridge's resource holders through com.fennofen.digital.evdedex.R; RNDirection its strings through com.fennofen.digital.direction.R; the chat SDK's monitoring through com.evdedex.lp_monitoring_sdk.R; the chat SDK's screens through com.evdedex.lpdatepicker.R, lpappointmentscheduler.R, infra.messaging_ui.R
pkgs=(com.pelnevel.appanalyzer com.fennofen.digital.evdedex com.fennofen.digital.direction com.evdedex.lp_monitoring_sdk com.evdedex.lpdatepicker com.evdedex.lpappointmentscheduler com.evdedex.infra.messaging_ui)
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$T/aars-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # an AAR whose classes.jar is empty (support-v4 28) has nothing to unzip
    [ -s "$jar" ] && unzip -qq -o "$jar" -d "$T/classes" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" "${extra[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
{
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$PWD/$T/resources.ap_"
  echo "android_custom_package=com.fennofen.mysingtel"
  [ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets"
  true
} > "$T/classes/com/android/tools/test_config.properties"
