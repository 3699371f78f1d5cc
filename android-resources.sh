#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the support library's AARs on the class path,
# makes R and the resource package (.ap_) with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/test-aar-classes"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-aar-classes/com/android/tools"

res=()
packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    unzip -qo "$aar" -d "$dir"
    # androidx.test comes with Robolectric: its classes belong on the test class path only.
    classes="$t/classes"
    case "$name" in androidx.test.*) classes="$t/test-aar-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/khadryaqassida.ap_" --extra-packages "$extra"

cat > "$t/test-aar-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/khadryaqassida.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.calnelix.khadryaqassida
EOF
