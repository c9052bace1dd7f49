#!/bin/bash
# Build step run by exec-maven-plugin in generate-sources (after dependency:copy-dependencies
# has copied every AAR to target/aar-files/<groupId>.<artifactId>-<version>.aar).
#  0. unzips each AAR to target/aars/<groupId>.<artifactId>-<version>/;
#  1. extracts each AAR's classes.jar (and libs/*.jar) and copies the classes into target/classes,
#     so javac and the test classpath see the library classes;
#  2. copies each AAR's res/ to target/aar-res/ and applies three syntax fixups that aapt v1 needs
#     (aapt2-only forms used by 2021-era AndroidX/Material resources);
#  3. runs aapt v1 once: R.java for the app package and for every library package whose R class
#     is referenced from library bytecode (--extra-packages), plus target/resources.ap_ for Robolectric.
# usage: android-res.sh <basedir> <builddir> <jar-tool>
set -euo pipefail
BASE=$1
OUT=$2
JAR=${3:-jar}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

AARS=$OUT/aars
CLASSES=$OUT/classes
GEN=$OUT/generated-sources/r
WORK=$OUT/aar-res
rm -rf "$AARS" "$GEN" "$WORK"
mkdir -p "$AARS" "$CLASSES" "$GEN" "$WORK"

# unzip (ms per archive) if installed, else the JDK's jar tool (a JVM start per archive: ~15 s more)
extract() {  # extract <zip> <dir>
    mkdir -p "$2"
    if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}

for aar in "$OUT"/aar-files/*.aar; do
    extract "$aar" "$AARS/$(basename "$aar" .aar)"
done

S_ARGS=()
declare -A PKG_OF=()   # package -> aar dir name
for dir in "$AARS"/*/; do
    dir=${dir%/}
    name=$(basename "$dir")
    # 1. library classes (kept per AAR first, to see which R classes they reference)
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$j" ] && extract "$j" "$dir/.classes"
    done
    # 2. package name of the library (= its R class package)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && PKG_OF[$pkg]=$name
    # 3. resources, fixed up for aapt v1
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$WORK/$name"
        # <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>
        # <attr format="..." name="android:x"/> inside declare-styleable: aapt v1 says "already defined"
        find "$WORK/$name" -path '*/values*/*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"[[:space:]]*/>#<attr name="\1"/>#g' \
            -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g' {} +
        # forward references "@id/x" in layouts/menus/drawables (aapt2 resolves them, aapt v1 does not)
        find "$WORK/$name" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        S_ARGS+=(-S "$WORK/$name")
    fi
done

# R classes are needed for every library package that some library class references
# (constant pool string "<pkg/path>/R$<type>"); 19 of the 36 packages with an R.txt here.
printf '%s/R$\n' "${!PKG_OF[@]}" | tr . / > "$OUT/aar-r-patterns.txt"
mapfile -t PKGS < <(grep -r -a -o -h -F -f "$OUT/aar-r-patterns.txt" "$AARS"/*/.classes 2>/dev/null \
    | sed 's#/R\$$##' | tr / . | sort -u)
for dir in "$AARS"/*/.classes; do
    cp -r "$dir/." "$CLASSES/"
done

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA=()
[ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")

# -S order = priority: the app's res first, then the libraries (they define no overlapping resources).
set -x
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK_RES" \
    -S "$BASE/src/main/res" "${S_ARGS[@]}" \
    "${ASSETS[@]}" \
    --custom-package app \
    -J "$GEN" \
    -F "$OUT/resources.ap_" \
    "${EXTRA[@]}"
