#!/usr/bin/env bash
# Runs in generate-sources, after dependency:copy-dependencies has copied every
# (transitive) .aar into target/aar/ (compile/runtime scope) and target/aar-test/ (test-only).
#  1. unzips each .aar into target/aars/<artifactId>-<version>/, and its classes.jar (+ libs/*.jar) into target/classes, so that
#     kotlinc, javac and surefire see them (the output dir is always on the classpath)
#  2. patches AAR res for Debian's AAPT1 (API-29 framework-res, no AAPT2 syntax)
#  3. runs aapt: R.java for the app + every AAR package, and the resources apk
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASEDIR=${1:?basedir}; TARGET=${2:?build dir}; APP_PKG=${3:?app package}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aars; CLASSES=$TARGET/classes; GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_; MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

mkdir -p "$CLASSES" "$GEN"
rm -rf "$AARS"
for a in "$TARGET"/aar/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$AARS/$n"; unzip -qo "$a" -d "$AARS/$n"
done
# test-only AARs (e.g. androidx.test:monitor for Robolectric): classes only, onto the test classpath
mkdir -p "$TARGET/test-classes"
for a in "$TARGET"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  [ -f "$TARGET/aar/$(basename "$a")" ] && continue   # not test-only
  unzip -p "$a" classes.jar > "$TARGET/test-aar-classes.jar" && unzip -qo "$TARGET/test-aar-classes.jar" -d "$TARGET/test-classes"
done
rm -f "$TARGET/test-aar-classes.jar"
res_args=(); pkgs=(com.lanledor)   # the ad and helper code reads com.lanledor.R
for d in "$AARS"/*/; do
  d=${d%/}
  # 1. classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"
  done
  # package of the library (its R class lives there)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  # 2. resources
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AAPT2-only syntax <id name="x"/> -> AAPT1 <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>##g' {} +   # android:lStar is API 31, framework-res is API 29
    res_args+=(-S "$d/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
asset_args=(); [ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")   # assets go into the apk

# 3. aapt (app res first: leftmost -S wins)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" -I "$FRAMEWORK_RES" -J "$GEN" --extra-packages "$extra" -F "$APK"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar; alias it to app:lStar
find "$GEN" -name R.java -exec sed -i \
  's#^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +

# 4. Robolectric "build system API" config
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: R.java for $APP_PKG + ${#pkgs[@]} packages, $APK"
