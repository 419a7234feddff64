#!/usr/bin/env bash
# Compiles the app's and the AARs' resources with aapt (v1) in ONE call, so that the ids in
# R.java (app + every library package) and in the resource apk agree, and writes
# com/android/tools/test_config.properties for Robolectric.
# Also unpacks the AARs and puts their classes.jar content into target/classes, which is on
# both the compile and the test class path.
# Usage: android-res.sh <basedir> <builddir>   (AAR files already copied to <builddir>/aar/)
set -euo pipefail
base=$1
out=$2
fw=/usr/share/android-framework-res/framework-res.apk

# unzip is ~20x faster than jar (one JVM per call), but Debian does not install it by default
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi

mkdir -p "$out/classes"
res_args=()
pkgs=()
for aar in "$out"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d"
  x "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then x "$j" "$out/classes"; fi
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand; edit the unpacked copy
    find "$d/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
done

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# first -S wins: the app's resources override the libraries'
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fw" \
  -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.tormenex.smartorder
EOF

# the certificate of the portal stand-in (stubs/portal), also the trust store of runs and tests
rm -f "$out/portal.p12"
keytool -genkeypair -keystore "$out/portal.p12" -storetype PKCS12 -storepass smartorder -alias portal \
  -keyalg RSA -dname CN=order-portal.example -ext san=dns:order-portal.example -validity 3650
