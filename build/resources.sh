#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build folder as $1. Takes the AARs that Maven fetched
# into $1/aar, puts their classes beside the app's, and makes every R class and resources.ap_
# with one run of Debian's aapt, linked against framework-res.apk. Robolectric finds the
# manifest, resources.ap_ and assets through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-x
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res=()
pkgs=com.talmelin.pix.flib:com.talmelin.fill.filib
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -q -o "$aar" -d "$dir"
    # androidx.test's monitor is for the tests only.
    classes=$target/classes
    [ "$name" = monitor ] && classes=$target/test-classes
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ "$name" = monitor ] && continue
    if [ -d "$dir/res" ]; then
        # aapt v1 refuses three forms these AARs use; copies are rewritten into forms it reads.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
            -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
        res+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # The first commit holds androidx.recyclerview.R; a second one would clash.
    [ "$pkg" != androidx.recyclerview ] && pkgs=$pkgs:$pkg
done

aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I "$framework" --auto-add-overlay --extra-packages "$pkgs" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.talmelin.fill.colorbynumber2021newfootball
EOF
