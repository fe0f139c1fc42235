#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, runs Debian's aapt over the app's, the stubs' and the
# libraries' resources (R classes and the resources apk Robolectric loads), and puts the AARs'
# classes on the compile (main) and test classpaths.
# Usage: build/aapt.sh <target dir> <target sdk>
set -euo pipefail
target=$1
sdk=$2
aars=$target/aars
unpacked=$aars/unpacked
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes" "$target/tmp"

res_args=(-S src/main/res -S stubs/res)
packages=com.kizitonwose.calendarview

for aar in "$aars"/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$aars/main/$name.aar" ]; then classes=$target/classes; else classes=$target/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    [ -f "$aars/main/$name.aar" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=".."/> nor a format on a redeclared android: attribute.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr [^>]*name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#(<attr )format="[^"]*"[[:space:]]+(name="android:[^"]+")#\1\2#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages=$packages:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" --extra-packages "$packages" \
    -J "$gen" --min-sdk-version 21 --target-sdk-version "$sdk" -F "$target/resources.ap_"
