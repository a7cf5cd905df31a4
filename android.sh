#!/usr/bin/env bash
# The Android steps of the Maven build (phase initialize): puts the classes of each AAR on the
# class path, makes R.java and the resource apk (with the assets) with Debian's aapt, and tells
# Robolectric where they are.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar" "$target/generated-sources/aapt"

unpack() { # unpack AAR-DIR CLASSES-DIR
  [ -d "$1" ] || return 0
  find "$1" -name '*.aar' | sort | while read -r aar; do
    dir="$target/aar/$(basename "$2")/${aar#$1/}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    echo "$dir" >> "$target/aar/$(basename "$2").list"
  done
}
rm -f "$target"/aar/*.list
unpack "$target/aar-files" "$target/classes"
unpack "$target/aar-test-files" "$target/test-classes"

# Library resources, the largest R.txt first; ours come first and win.
res=(-S "$base/src/main/res")
while read -r dir; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done < <(while read -r d; do echo "$(wc -c < "$d/R.txt" 2>/dev/null || echo 0) $d"; done \
  < "$target/aar/classes.list" | sort -rn | cut -d' ' -f2-)

# The R classes the library code uses.
packages=$(grep -raohE --include='*.class' '[a-z][a-z0-9_]*(/[a-z][a-z0-9_]*)+/R\$[a-z]+' "$target/classes" \
  | sed 's|/R\$.*||; s|/|.|g' | sort -u | grep -v '^vn\.com\.wes\.converter$' | paste -sd: -)

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" -A "$base/stubs/assets" -J "$target/generated-sources/aapt" \
  --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=vn.com.wes.converter
EOF
