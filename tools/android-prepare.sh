#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): extracts the classes of the AARs that
# maven-dependency-plugin copied into target/aar, runs aapt over the app's res and every AAR's res
# (R classes and target/resources.ap_), and writes the file Robolectric finds them through.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/generated-test-resources/com/android/tools"

res_args=()
pkgs=()
extract() { # $1 = dir of copied AARs, $2 = where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2" >/dev/null
    done
    if [ -d "$d/res" ] && [ "$2" = "$t/classes" ]; then
      res_args+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      if [ -n "$pkg" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$")" != 0 ]; then
        pkgs+=("$pkg")
      fi
    fi
  done
}
extract "$t/aar/main" "$t/classes"
extract "$t/aar/test" "$t/test-classes"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.galletro.blurcamera
PROPS
