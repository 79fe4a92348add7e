#!/usr/bin/env bash
# Android resource step for a Gradle-less Maven build (run by exec-maven-plugin in generate-sources).
# Needs: apt-get install -y aapt android-framework-res unzip
#  - unzips every aar that maven-dependency-plugin copied to target/aars/
#  - extracts their classes.jar (+ libs/*.jar) into target/classes (so javac and surefire see them)
#  - runs aapt once over app res + every aar res dir: one resource table, consistent ids,
#    R.java for the app package and for each aar package whose classes use their R
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
B=${2:-$PWD/target}
FLAVOUR=${3:-}   # a flavour's res dir, laid over src/main/res (pom profile "lock")
cd "$(dirname "$0")"
command -v aapt >/dev/null && command -v unzip >/dev/null ||
  { echo "aapt/unzip not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$B/aar" "$B/generated-sources/r" "$B/generated-test-resources/robolectric"
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/generated-test-resources/robolectric/com/android/tools"

x() { unzip -qo "$1" -d "$2"; }   # (one `jar xf` JVM per archive would cost ~10 s)

res=() pkgs=()
for a in "$B"/aars/*.aar; do
  d="$B/aar/$(basename "$a" .aar)"
  x "$a" "$d"
  # aapt2-only syntax -> aapt1: <id name=x/> tag; format= on a reference to an android: attr
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  # aapt1 rejects forward @id/ references inside a layout
  [ -d "$d/res" ] && find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && x "$j" "$B/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  # an R class is needed only for libraries whose code references <package>.R
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a "${pkg//.//}/R\\\$" >/dev/null; then  # (no -q: SIGPIPE + pipefail)
    pkgs+=("$pkg")
  fi
done
rm -rf "$B/classes/META-INF"

flavour=()
[ -n "$FLAVOUR" ] && flavour=(-S "$FLAVOUR")

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

# -S order = priority: app first, then libraries; --auto-add-overlay lets the
# extra -S dirs add new resources instead of only overriding existing ones.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${flavour[@]}" -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$B/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$B/resources.ap_"

cat > "$B/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOF
