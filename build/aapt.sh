#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class paths
# (main AARs into target/classes, test AARs into target/test-classes) and runs Debian's aapt,
# which writes R for the app and every AAR package, and the resource table target/resources.ap_.
set -euo pipefail
target=$1 framework=$2 rdir=$3
unpacked=$target/aars/unpacked
rm -rf "$unpacked" "$rdir"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$rdir"
res_args=()
packages=()
for aar in "$target"/aars/*/*/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    case $aar in
        "$target"/aars/test/*) classes=$target/test-classes ;;
        *) classes=$target/classes
           [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
           packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)") ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$rdir" -F "$target/resources.ap_"
