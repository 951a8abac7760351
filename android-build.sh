#!/usr/bin/env bash
# Android glue for Maven: run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR dependency (transitive, any scope) to target/aar/*.aar.
#  0. copy src/main/java to target/src-main, less the files that excluded-sources.txt lists (the
#     files that don't compile yet); both compilers read that copy;
#  1. unzip each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes:
#     the output directory is on every class path Maven builds (kotlinc, javac, surefire);
#  2. Debian's aapt over the app's res + every AAR's res: R.java for the app's package and, via
#     --extra-packages, for each AAR's package (same ids); target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
# Debian's framework-res.apk is API 29; androidx.core >= 1.7 needs API 31 attrs (android:lStar):
# then point this at org/robolectric/android-all/14-robolectric-10818077/*.jar (API 34; 15's fails).
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do command -v $tool >/dev/null || {
  echo "android-res.sh: $tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: no $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

# Start from an empty target/classes every build: no stale app classes next to the AAR classes
# (kotlinc and javac recompile everything anyway).
rm -rf "$T/classes" "$T/generated-sources/r" "$T/src-main"
mkdir -p "$T/classes" "$T/generated-sources/r"
cp -r src/main/java "$T/src-main"
{ grep -v -e '^#' -e '^[[:space:]]*$' excluded-sources.txt || true; } | sed 's#^#'"$T"'/src-main/#' | xargs -r rm -rf
res=() pkgs=()
shopt -s nullglob
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    # aapt2-era value syntax that aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>,
    # and a format given again on a reference to an android: attribute
    find "$d/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[a-z|]+" name="android:#<attr name="android:#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# the code's own R packages beside the app's; androidx.cardview's R is in the tree
pkgs+=($(cat r-packages.txt))
pkgs=($(printf '%s\n' "${pkgs[@]}" | grep -vx androidx.cardview))
extra=(); [ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" "${extra[@]}" -F "$T/resources.ap_"
