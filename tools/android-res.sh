#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR file into target/aar/{main,test}/ (copy-dependencies, includeTypes=aar).
#  1. copies each AAR's classes.jar (+ libs/*.jar) contents into target/classes (main AARs)
#     or target/test-classes (test-only AARs) -> javac, kotlinc, surefire and exec:java all see them;
#  2. compiles app res/ + all AAR res/ with Debian's aapt into target/resources.ap_ and
#     generates R.java for the app package and for every AAR package (--extra-packages);
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; OWN_EXTRA=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: run 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: run 'apt-get install -y android-framework-res'" >&2; exit 1; }

# up to date? (keeps R.java untouched so kotlinc/javac stay incremental on a warm build)
STAMP="$OUT/android-res.stamp"
if [ -f "$STAMP" ] && [ -f "$OUT/resources.ap_" ] && [ -d "$OUT/classes" ] && \
   [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$BASE/pom.xml" "$0" \
             $( [ -d "$BASE/src/main/assets" ] && echo "$BASE/src/main/assets") "$OUT"/aar/*/*.aar \
             -newer "$STAMP" -print -quit)" ]; then
  echo "android-res: up to date"; exit 0
fi

extract() { # $1 = aar dir, $2 = destination class dir
  mkdir -p "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

# unzip each AAR once into target/aar/<scope>/<group.artifact-version>/ ; jetify the non-androidx ones
# that still reference the old support library (e.g. SmartRefreshLayout 2.0.5: android.support.v4.view.*)
JETIFY=()
for f in "$OUT"/aar/*/*.aar; do
  d=${f%.aar}
  # the test-scope copy holds every AAR; only the test-only ones (androidx.test:monitor, ...) matter there
  case "$f" in "$OUT"/aar/test/*) [ -f "$OUT/aar/main/$(basename "$f")" ] && continue ;; esac
  [ "$f" -nt "$d/.stamp" ] || continue
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case "$(basename "$f")" in
    androidx.*|com.google.android.material.*) ;;
    *) if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a -c 'android/support/' >/dev/null; then
         mkdir -p "$OUT/jetified"; JETIFY+=("$f" "$OUT/jetified/$(basename "$f")")
       fi ;;
  esac
  touch "$d/.stamp"
done
if [ ${#JETIFY[@]} -gt 0 ]; then
  echo "jetifying: ${JETIFY[*]}"
  java -cp "$OUT/jetifier/*" "$BASE/tools/Jetify.java" "${JETIFY[@]}"
  for ((i = 0; i < ${#JETIFY[@]}; i += 2)); do
    d=${JETIFY[i]%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "${JETIFY[i+1]}" -d "$d"; touch "$d/.stamp"
  done
fi
# aapt2-only shorthand <id name="x"/> (lifecycle 2.3, savedstate 1.1) -> what aapt 10 understands
find "$OUT"/aar/main/*/res -path '*/values*' -name '*.xml' -exec \
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

RES=(-S "$BASE/src/main/res"); PKGS=(); ASSETS="$OUT/merged-assets"
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"
for d in "$OUT"/aar/main/*/; do
  d=${d%/}
  extract "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  # library assets never override the app's
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$ASSETS/"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
done
# test-scope copy holds everything; only AARs absent from main are test-only (androidx.test:monitor, ...)
for d in "$OUT"/aar/test/*/; do
  d=${d%/}; [ -f "$OUT/aar/main/$(basename "$d").aar" ] && continue
  extract "$d" "$OUT/test-classes"
done

[ -n "$OWN_EXTRA" ] && PKGS+=(${OWN_EXTRA//:/ })
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
set +x

CFG="$OUT/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$ASSETS
android_custom_package=$PKG
PROPS
echo "android-res: ${#PKGS[@]} AAR packages, R for: $EXTRA"
touch "$STAMP"
