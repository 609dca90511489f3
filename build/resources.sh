#!/usr/bin/env bash
# Unpacks the aar libraries that maven-dependency-plugin copied into $1/aar, puts their classes
# on the classpath (main aars into classes/, Robolectric's test aars into test-classes/), then
# runs Debian's aapt to make R and the resources apk that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
TARGET=$(cd "$1" && pwd)
BASE=$(cd "$TARGET/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
UNPACKED=$TARGET/aar/unpacked

# Stale unpacked res breaks aapt.
rm -rf "$UNPACKED" "$TARGET/assets" "$TARGET/generated-sources/r"
mkdir -p "$UNPACKED" "$TARGET/assets" "$TARGET/generated-sources/r" "$TARGET/classes" \
    "$TARGET/test-classes" "$TARGET/generated-test-resources/com/android/tools"

unpack() { # aar, folder
    mkdir -p "$2"
    (cd "$2" && jar xf "$1")
}

classes_into() { # unpacked aar folder, classes folder
    local jarfile
    for jarfile in "$1"/classes.jar "$1"/libs/*.jar; do
        if [ -f "$jarfile" ]; then
            (cd "$2" && jar xf "$jarfile")
        fi
    done
    rm -rf "$2/META-INF"
}

RES_ARGS=()
PACKAGES=()
for aar in "$TARGET"/aar/main/*/*.aar; do
    dir=$UNPACKED/$(basename "$aar" .aar)
    unpack "$aar" "$dir"
    classes_into "$dir" "$TARGET/classes"
    case "$(basename "$aar")" in
        # androidx is used for its classes only (behind the Palette stand-in).
        palette-*|core-1*) continue ;;
    esac
    if [ -d "$dir/res" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$dir/assets" ]; then
        cp -r "$dir/assets/." "$TARGET/assets/"
    fi
done

for aar in "$TARGET"/aar/test/*/*.aar; do
    dir=$UNPACKED/$(basename "$aar" .aar)
    unpack "$aar" "$dir"
    classes_into "$dir" "$TARGET/test-classes"
done

# Analytics 8.4.0 and its basement are relocated by the jarjar task in pom.xml.
for aar in "$TARGET"/aar/gms8/*.aar; do
    unpack "$aar" "$TARGET/aar/gms8/$(basename "$aar" .aar)"
done

if [ -d "$BASE/src/main/assets" ]; then
    cp -r "$BASE/src/main/assets/." "$TARGET/assets/"
fi

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$TARGET/assets" \
    -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_"

cat > "$TARGET/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$TARGET/assets
android_custom_package=ch.norberen.activities
EOF
