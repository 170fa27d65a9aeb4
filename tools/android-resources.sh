#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (their classes into target/classes, the
# test-only ones into target/aar-test-classes), then runs Debian's aapt to make R and the resources apk.
# Usage: android-resources.sh <build dir> [<flavour res dir>]
set -euo pipefail
target=$1
flavor_res=${2:-}
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r"
res_args=() packages=() asset_args=()
for aar in "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -qo "$aar" -d "$dir"
    if [ -e "$target/aars/main/$name.aar" ]; then classes="$target/classes"; else classes="$target/aar-test-classes"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ "$classes" = "$target/classes" ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
flavor_args=()
[ -n "$flavor_res" ] && [ -d "$flavor_res" ] && flavor_args=(-S "$flavor_res")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${flavor_args[@]}" -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -A "$base/src/main/assets" "${asset_args[@]}" \
    -J "$target/generated-sources/r" \
    -F "$target/app-resources.ap_"
