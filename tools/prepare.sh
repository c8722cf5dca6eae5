#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources.
#  $1 = ${project.build.directory}  $2 = ${project.basedir}  $3 = framework-res.apk (aapt -I)
# 1. target/src: the sources that are built: src/main/java less the files in build-excluded.txt and the
#    first commit's R$*.java (their ids are pinned in res/values/public.xml), plus stubs/android.
# 2. AARs from target/aars{,-test} (dependency:copy-dependencies): classes into target/classes (main) or
#    target/test-classes (test only); their res patched for aapt v1.
# 3. aapt: R.java for the app and every package whose R the code imports, and target/resources.ap_.
set -euo pipefail
T=$1; B=$2; FW=$3
SRC=$T/src
rm -rf "$SRC"; mkdir -p "$SRC" "$T/test-classes" "$T/generated-sources/aapt"
(cd "$B/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) ! -name 'R$*' | sed 's#^\./##' | sort) > "$T/all-sources.txt"
grep -v '^\s*#' "$B/build-excluded.txt" | sed '/^\s*$/d' | sort > "$T/excluded.txt" || true
comm -23 "$T/all-sources.txt" "$T/excluded.txt" | while read -r f; do
  mkdir -p "$SRC/$(dirname "$f")"; ln -s "$B/src/main/java/$f" "$SRC/$f"
done
if [ -d "$B/stubs/android" ]; then
  (cd "$B/stubs/android" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##') | while read -r f; do
    mkdir -p "$SRC/$(dirname "$f")"; ln -s "$B/stubs/android/$f" "$SRC/$f"
  done
fi

AARS=$T/aars; TEST_AARS=$T/aars-test
unpack() {
  local a n
  [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    n=$(basename "$a" .aar)
    if [ ! -d "$1/x/$n" ] || [ "$a" -nt "$1/x/$n" ]; then
      rm -rf "$1/x/$n"; mkdir -p "$1/x/$n"
      unzip -q -o "$a" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 'assets/*' -d "$1/x/$n" 2>/dev/null || [ $? -eq 11 ]
      if [ -d "$1/x/$n/res" ]; then
        find "$1/x/$n/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i \
          -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
          -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g'
      fi
    fi
  done
}
unpack "$AARS"; unpack "$TEST_AARS"
explode() {  # $1 = dir of unpacked AARs, $2 = where their classes go once
  local d j
  [ -d "$1" ] || return 0
  [ -f "$2/.done" ] && [ "$2/.done" -nt "$1" ] && return 0
  rm -rf "$2"; mkdir -p "$2"
  for d in "$1"/x/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -n -q "$j" -d "$2"; fi
    done
  done
  touch "$2/.done"
}
explode "$AARS" "$T/aar-classes"
explode "$TEST_AARS" "$T/aar-test-classes"
# target/classes starts from the libraries' classes alone each build, so that no class of a file that has left
# the build stays behind (the compilers write the project's classes over them, as some shadow library classes)
rm -rf "$T/classes"; cp -r "$T/aar-classes" "$T/classes"
cp -rn "$T/aar-test-classes/." "$T/test-classes/" 2>/dev/null || true

LIB_RES=(); PKGS=()
for d in "$AARS"/x/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && PKGS+=("$pkg")
  [ -d "$d/res" ] && LIB_RES+=(-S "$d/res")
done
# the project's own packages whose R the code imports
PKGS+=(com.veldato.players com.veldato.ralnono.ad com.veldato.ui com.veldato.tvlog com.veldato.common tv.scene.ad com.zennerel.common.download)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
python3 "$B/tools/pin-ids.py" "$B/src/main/java" "$B/src/main/res" "$AARS" "$T/res-pinned"
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay \
  --min-sdk-version 21 --target-sdk-version 29 \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" -S "$T/res-pinned" "${LIB_RES[@]}" \
  "${ASSETS[@]}" \
  -I "$FW" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_"
