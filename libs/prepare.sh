#!/usr/bin/env bash
# Build step of the libs module: unpacks the Android libraries (AARs) into target/classes, makes
# their resources readable by Debian's aapt v1, runs aapt over the app's and their resources (R
# classes + the resource package Robolectric loads), and patches the Kotlin synthetic-accessor
# compiler plugin so that the plain (non-embeddable) Kotlin compiler can load it.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
main=$(cd "$here/../src/main" && pwd)
t=$here/target
# Nothing to do when the resource package is newer than every resource, asset and the manifest.
if [ -f "$t/resources.ap_" ] && [ -f "$t/kotlin-android-extensions.jar" ] && [ -z "$(find "$main/res" "$main/assets" "$main/AndroidManifest.xml" -newer "$t/resources.ap_" | head -1)" ]; then
    exit 0
fi
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes/com/android/tools" "$t/generated-sources/r"
res=(-S "$main/res")
pkgs=com.dwabsxp.aavkgvptd.xpmh:com.host.app.res
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
    [ -s "$d/R.txt" ] && [ -d "$d/res" ] || continue
    # Three aapt2-only forms, rewritten for aapt v1.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#(<attr )format="[^"]*"[[:space:]]+(name="android:)#\1\2#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$main/assets" \
    -J "$t/generated-sources/r" --custom-package com.syderex.alll --extra-packages "$pkgs" \
    -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.syderex.alll
PROPS
java -cp "$t/tools/asm.jar:$t/tools/asm-commons.jar" "$here/PatchAndroidExtensions.java" \
    "$t/tools/kotlin-android-extensions.jar" "$t/kotlin-android-extensions.jar"
