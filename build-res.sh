#!/bin/sh
# Android resources and AAR classes for a plain Maven build, run by exec-maven-plugin
# (generate-sources). Args: project dir, build dir. Needs Debian's aapt and
# android-framework-res, plus javac, unzip, sed, find, sort, paste, tr.
set -eu
base=$1 out=$2
rm -rf "$out/aar" "$out/r-src"
mkdir -p "$out/aar" "$out/r-src" "$out/classes" "$out/test-classes/com/android/tools"

# 1. every AAR that dependency:build-classpath listed (dependents before dependencies):
#    classes.jar + libs/*.jar -> target/classes, res/ -> one more -S, package -> one more R class.
res="" pkgs="" i=0
for a in $(tr ':' ' ' < "$out/aars.txt"); do
  i=$((i + 1)); d=$out/aar/$i
  unzip -q "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out/classes"; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done

# 2. res.apk + R.java for the app's package and every library package (same ids in each).
#    With several -S the first match (left to right) wins: the app's res comes first.
assets=""; if [ -d "$base/src/main/assets" ]; then assets="-A $base/src/main/assets"; fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/r-src" --extra-packages "$(printf '%s\n' $pkgs | sort -u | paste -sd: -)" \
  -F "$out/res.apk"

# 3. compile the R classes straight into target/classes.
javac -nowarn -encoding UTF-8 -d "$out/classes" $(find "$out/r-src" -name R.java)

# 4. where Robolectric finds the binary resources (it reads only these keys).
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/res.apk
PROPS
