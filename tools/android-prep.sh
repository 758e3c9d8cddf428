#!/usr/bin/env bash
# Prepares the Android side of the Maven build (run by Maven in generate-sources):
# 1. links the files of src/main/java that are in the build into target/app-src;
# 2. unpacks the AARs: classes into target/classes (test-only AARs into target/test-classes), res for aapt;
# 3. merges the manifests and runs aapt once, so that R of the app and of every library share one set of ids;
# 4. tells Robolectric where the resources APK and the merged manifest are.
# Arguments: the app package, the android-all jar, the list of excluded source files (one a line).
set -euo pipefail
PKG=$1 ANDROID_ALL=$2 EXCLUDED=${3:-}
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf $T/app-src && mkdir -p $T/app-src
excl=$(mktemp)
printf '%s\n' "$EXCLUDED" | sed 's/^[[:space:]]*//;s/[[:space:]]*$//' | grep -v '^$' | sort -u >"$excl" || true
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) |
  comm -23 - "$excl" | while read -r f; do
    mkdir -p "$T/app-src/$(dirname "$f")"
    ln -s "$PWD/src/main/java/$f" "$T/app-src/$f"
  done
rm -f "$excl"

# 2. AARs
X=$T/aar/x
stamp=$T/aar/.unpacked
if [ "$(cat $stamp 2>/dev/null)" != "$(ls $T/aar/all $T/aar/main)" ]; then
  rm -rf $X && mkdir -p $X $T/classes $T/test-classes
  for aar in $T/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    d=$X/$name
    mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    dest=$T/test-classes
    [ -f "$T/aar/main/$name.aar" ] && dest=$T/classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      tmp=$(mktemp -d)
      unzip -qo "$jar" -d "$tmp"
      if [ -d "$tmp/META-INF" ]; then
        for km in "$tmp"/META-INF/*.kotlin_module; do
          [ -f "$km" ] && mv "$km" "$tmp/META-INF/$name.$(basename "$km")"
        done
      fi
      cp -r "$tmp"/. "$dest"/
      rm -rf "$tmp"
    done
    [ -d "$d/res" ] && python3 tools/fix-aar-res.py "$d/res"
  done
  ls $T/aar/all $T/aar/main >$stamp
fi

# 3. manifest and resources (the app's R stands in its package and, for the files there, in unnamed)
mkdir -p $T/android $T/generated-sources/aapt $T/generated-test-sources/aapt
python3 tools/merge-manifests.py src/main/AndroidManifest.xml "$PKG" $T/android/AndroidManifest.xml $X/*/AndroidManifest.xml
main_pkgs=() test_pkgs=() res_dirs=()
for d in $X/*/; do
  name=$(basename "$d")
  [ -d "$d/res" ] && res_dirs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] || continue
    if [ -f "$T/aar/main/$name.aar" ]; then main_pkgs+=("$p=$d/R.txt"); else test_pkgs+=("$p=$d/R.txt"); fi
  fi
done
app_res=()
[ -d src/main/res ] && app_res=(-S src/main/res)

# framework attributes newer than framework-res (API 29) that the library res use, with their real ids
extra_pkg=$T/android/fw-extra.apk
fwx=$T/android/fw-extra
rm -rf $fwx && mkdir -p $fwx/res/values
python3 tools/fw-extra.py $FW "$ANDROID_ALL" $fwx/res/values/attrs.xml "${res_dirs[@]/#-S/}" ${app_res[1]:-}
printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' >$fwx/AndroidManifest.xml
aapt package -f -x -M $fwx/AndroidManifest.xml -S $fwx/res -I $FW -F $extra_pkg 2>&1 | grep -v -E 'entry count|Package not found|ResourceType W' || true

rm -rf $T/generated-sources/aapt $T/generated-test-sources/aapt $T/android/resources.ap_
mkdir -p $T/generated-sources/aapt $T/generated-test-sources/aapt
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/android/AndroidManifest.xml \
  "${app_res[@]}" "${res_dirs[@]}" -I $FW -I $extra_pkg --extra-packages unnamed \
  -J $T/generated-sources/aapt -F $T/android/resources.ap_ 2>&1 | grep -v -E 'entry count inconsistent|Package not found for resource|ResourceType W|^\s*$' || true
[ -f $T/android/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }
app_r=$T/generated-sources/aapt/${PKG//.//}/R.java
python3 tools/library-r.py $app_r $T/generated-sources/aapt "${main_pkgs[@]}"
python3 tools/library-r.py $app_r $T/generated-test-sources/aapt "${test_pkgs[@]}"

# 4. Robolectric
mkdir -p $T/test-classes/com/android/tools
cat >$T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_manifest=$PWD/$T/android/AndroidManifest.xml
android_custom_package=$PKG
EOF
