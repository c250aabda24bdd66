#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin wrote
# the AAR paths to target/aars-main.txt (compile/runtime scope) and target/aars-test.txt (test only).
#  1. unpacks each AAR to target/aar/<scope>/<name>/ and puts its classes.jar (+ libs/*.jar) on
#     the classpath by unzipping it into target/classes (main) or target/test-classes (test-only
#     AARs, e.g. androidx.test:monitor, which Robolectric needs)
#  2. runs aapt v1 against the API 29 framework-res.apk: R.java for the app package and for
#     every library package -> target/generated-sources/r, compiled resources and the app's
#     assets -> target/app.ap_
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP_PKG=com.devpulse.zenletro
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs aapt and $FW (apt-get install aapt android-framework-res)" >&2
  exit 1
fi

rm -rf "$T/aar" "$T/src"   # target/src: the included sources, copied anew by Maven after this script
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out"
  IFS=: read -r -a aars < <(cat "$T/aars-$scope.txt"; echo)
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$T/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
  done
done

# aapt v1 rejects three aapt2-isms found in these AARs; rewrite the unpacked copies:
#   <id name="x"/> in values (savedstate, lifecycle-*)            -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/> in a styleable    -> drop the format (constraintlayout)
#   "@id/x" in a layout before the "@+id/x" that declares it      -> "@+id/x" (material)
find "$T/aar/main" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find "$T/aar/main" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' \
  -exec sed -i -e 's#"@id/#"@+id/#g' {} +

res_args=(-S src/main/res)   # app first: on a conflict the first -S wins
pkgs=()
for d in "$T"/aar/main/*/; do
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # library has resources -> its code uses <its package>.R
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${res_args[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$APP_PKG
PROPS
