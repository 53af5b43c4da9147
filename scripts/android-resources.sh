#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of each AAR dependency on the class path,
# then makes R for the app, its two libraries and the AAR packages, and resources.ap_ for Robolectric.
set -euo pipefail
base=$1; target=$2
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=(); packages=""
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && (cd "$target/classes" && jar xf "$lib"); done
  fi
  case "$name" in com.blankj.*) continue;; esac   # its res/ needs appcompat's theme
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "com.britevo.library:com.meltavel.huizhixin.library${packages}"
# The app keeps its own phone/Manifest.java (permission names); aapt's copy would clash with it.
rm -f "$target/generated-sources/r/com/meltavel/huizhixin/phone/Manifest.java"
