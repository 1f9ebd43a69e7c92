#!/usr/bin/env bash
# Run by the pom in generate-sources. Unpacks the AARs that maven-dependency-plugin copied into
# target/aars/{main,test}, puts their classes on the class paths, compiles src/main/res, the assets and
# the AARs' res/ with Debian's aapt into target/resources.ap_, generates R for the app and for every
# library package, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
BASE="$PWD"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN="$T/generated-sources/r"
EXPLODED="$T/aars/exploded"
rm -rf "$EXPLODED" "$GEN" "$T/aars/ids"
mkdir -p "$EXPLODED" "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$T/aars/ids/values"

# Unpack each AAR and its jars into the class output folders (test-only AARs into test-classes).
for scope in main test; do
    out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
    for aar in "$T/aars/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        [ "$scope" = test ] && [ -e "$EXPLODED/$name" ] && continue
        mkdir -p "$EXPLODED/$name"
        unzip -qo "$aar" -d "$EXPLODED/$name"
        for jar in "$EXPLODED/$name"/classes.jar "$EXPLODED/$name"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ "$scope" = test ] && rm -rf "$EXPLODED/$name/res"
    done
done

# aapt v1 fixes for newer library resources.
RES_ARGS=(-S "$BASE/src/main/res")
for dir in "$EXPLODED"/*/; do
    [ -d "$dir/res" ] || continue
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr\s+format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
    RES_ARGS+=(-S "$dir/res")
done
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$EXPLODED"/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
        | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > "$T/aars/ids/values/ids.xml"
RES_ARGS+=(-S "$T/aars/ids")

aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${RES_ARGS[@]}" -A "$BASE/src/main/assets" -J "$GEN" -F "$T/resources.ap_" 2>&1 \
    | grep -v -e 'iCCP' -e '^$' || true
APP_R="$GEN/com/jaldanix/jingshuijiApp/R.java"
[ -f "$APP_R" ] || { echo "aapt failed" >&2; exit 1; }

# Library classes read their own R: one small R per package whose nested classes extend the app's.
sed -i 's/public static final class/public static class/' "$APP_R"
KINDS=$(grep -oE 'public static class [a-z_]+' "$APP_R" | awk '{print $4}')
for manifest in "$EXPLODED"/*/AndroidManifest.xml; do
    pkg=$(grep -oE 'package="[^"]+"' "$manifest" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != com.jaldanix.jingshuijiApp ] || continue
    dir="$GEN/${pkg//.//}"
    [ -f "$dir/R.java" ] && continue
    mkdir -p "$dir"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for k in $KINDS; do
            echo "    public static final class $k extends com.jaldanix.jingshuijiApp.R.$k {}"
        done
        echo "}"
    } > "$dir/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.jaldanix.jingshuijiApp
EOF
