#!/usr/bin/env bash
# Android pre-compile step for a plain Maven build (no Android Gradle Plugin):
#  1. unzip each AAR that maven-dependency-plugin listed in BUILD_DIR/aar/{main,test}.list
#  2. put each AAR's classes.jar (and libs/*.jar) on the class paths by unzipping it into
#     BUILD_DIR/classes (main AARs) or BUILD_DIR/test-classes (test-only AARs)
#  3. link the app's res with every AAR's res using Debian's aapt (aapt1) against framework-res.apk,
#     writing R.java for the app package and every library package, and the resource APK (.ap_)
#  4. write Robolectric's com/android/tools/test_config.properties (binary resources mode)
#
# usage: aapt-link.sh MANIFEST APP_RES_DIR BUILD_DIR APP_PACKAGE FRAMEWORK_RES_APK [R_PACKAGES]
#  (R_PACKAGES: further packages, ":"- or space-separated, that get an R class of the same table)
set -euo pipefail
manifest=$(realpath "$1"); appres=$(realpath "$2"); build=$(realpath -m "$3"); pkg=$4; framework=$5
rpkgs=$(echo "${6:-}" | tr ': ' '\n\n' | grep -v "^$pkg\$" | grep . || true)

gen=$build/generated-sources/aapt
apk=$build/$(basename "$pkg" | tr . _).ap_
cfgdir=$build/generated-test-resources/robolectric/com/android/tools
cfg=$cfgdir/test_config.properties
# the app's assets (src/main/assets beside the res dir), packed into the .ap_ when present
assets=$(dirname "$appres")/assets; asset_args=(); [ -d "$assets" ] && asset_args=(-A "$assets")

# up to date? (same AAR lists, app res, manifest, framework and script as last time, outputs present)
stamp=$build/aar/aapt-link.stamp
inputs=$( { cat "$build"/aar/main.list "$build"/aar/test.list 2>/dev/null; echo "$manifest $framework $pkg $rpkgs";
            find "$appres" "$manifest" "$0" "${asset_args[@]:1}" -type f -printf '%p %T@ %s\n' | sort; } | md5sum | cut -d' ' -f1)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -f "$apk" ] && [ -f "$cfg" ] \
   && [ -d "$gen" ] && [ -d "$build/classes/androidx" ]; then
  exit 0
fi
rm -f "$stamp"
rm -rf "$gen"; mkdir -p "$gen" "$cfgdir" "$build/classes" "$build/test-classes"

extract() {  # extract ZIP into DIR (unzip if present, else the JDK's jar tool)
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# AAR resources are written for aapt2; three constructs that aapt1 rejects are rewritten to
# equivalents it accepts (same resources, same meaning):
#  a) <id name="x"/> (values)            -> <item type="id" name="x"/>
#     aapt1: "Found tag id where item is expected"
#  b) <attr format="f" name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
#     (a framework attribute's format comes from the framework anyway)
#     aapt1: 'Attribute "android:translationX" has already been defined'
#  c) "@id/x" in layouts (forward reference to an id declared later with @+id) -> "@+id/x"
#     aapt1: "No resource found that matches the given name (at '...' with value '@id/x')"
normalize_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
}

res_args=(-S "$appres")
pkgs=()
for kind in main test; do
  classes=$build/classes; [ $kind = test ] && classes=$build/test-classes
  rm -rf "$build/aar/$kind"; mkdir -p "$build/aar/$kind"
  # BUILD_DIR/aar/KIND.list: written by dependency:list with outputAbsoluteArtifactFilename
  for f in $(grep -o '/[^ ]*\.aar' "$build/aar/$kind.list" 2>/dev/null); do
    d=$build/aar/$kind/$(basename "$f" .aar)
    mkdir -p "$d"; extract "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$classes"; done
    if [ -d "$d/res" ]; then normalize_res "$d/res"; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ] && [ "$p" != "$pkg" ]; then pkgs+=("$p"); fi
  done
done
extra=$( { printf '%s\n' "${pkgs[@]+"${pkgs[@]}"}"; echo "$rpkgs"; } | grep . | sort -u | paste -sd: -)

cmd=(aapt package -f -m --auto-add-overlay
  -M "$manifest"
  "${res_args[@]}" "${asset_args[@]+"${asset_args[@]}"}"
  -I "$framework"
  -J "$gen"
  --extra-packages "$extra"
  -F "$apk")
[ -n "${AAPT_VERBOSE:-}" ] && echo "${cmd[*]}"
if ! "${cmd[@]}"; then echo "aapt-link: FAILED: ${cmd[*]}" >&2; exit 1; fi

cat > "$cfg" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
echo "$inputs" > "$stamp"
[ -n "${AAPT_VERBOSE:-}" ] && echo "aapt-link: $(( ${#res_args[@]} / 2 )) res dirs, ${#pkgs[@]} library packages, $(find "$gen" -name R.java | wc -l) R.java files, $apk"
exit 0
