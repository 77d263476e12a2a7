#!/usr/bin/env bash
# Build step run by Maven (generate-sources): takes the aars' classes and resources in,
# makes R with Debian's aapt, and tells Robolectric where the resources and manifest are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res_args=()
packages="com.ant.downloader:com.dalsaria.agreement:com.dalsaria.update"
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$t/aar-x/$(basename "$aar" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages="$packages:$p"
done
for aar in "$t"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  d="$t/aar-x/test-$(basename "$aar" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/test-classes"
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.garbelor
PROPS

# Stand-in data made at build time: the apps the stand-in server offers, packaged by aapt, and
# the key its https port serves with (trusted by the tests and the start through the pom).
mkdir -p "$t/stub-apks"
for app in "$base"/stubs/data/apps/*/; do
  aapt package -f -M "$app/AndroidManifest.xml" -S "$app/res" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/stub-apks/$(basename "$app").apk"
done
if [ ! -f "$t/stub-keystore.p12" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" \
    -ext "san=dns:api.messages.example,dns:agreement-api.example,dns:api.appstore.example,dns:localhost" \
    -storetype PKCS12 -keystore "$t/stub-keystore.p12" -storepass stubstub -keypass stubstub >/dev/null
fi
