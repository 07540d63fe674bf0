#!/usr/bin/env bash
# Android part of the Maven build (no Android SDK here): unpacks the AARs' classes onto the class path,
# the apklib's sources into a generated source folder, and runs ONE aapt over the app's and the libraries'
# res/, which writes every R class and target/resources.ap_ (the apk Robolectric loads).
# Usage: android-prepare.sh <basedir> <target> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 framework=$3
libs=$target/android-libs unpacked=$target/android-unpacked

extract() { # zip, folder
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

if [ ! -f "$unpacked/.done" ]; then
  rm -rf "$unpacked" "$target/generated-sources/apklib"
  mkdir -p "$unpacked" "$target/classes" "$target/test-classes"
  for lib in "$libs"/*.aar "$libs"/*.apklib; do
    [ -e "$lib" ] || continue
    name=$(basename "$lib"); dir=$unpacked/${name%.*}
    extract "$lib" "$dir"
    case "$name" in androidx.test*|*espresso*) classes=$target/test-classes;; *) classes=$target/classes;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$classes"
    done
    if [ -d "$dir/src" ]; then
      mkdir -p "$target/generated-sources/apklib"
      cp -r "$dir/src/." "$target/generated-sources/apklib/"
    fi
  done
  rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
  touch "$unpacked/.done"
fi

args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res")
packages=()
for dir in "$unpacked"/*/; do
  case "$(basename "$dir")" in androidx.test*|*espresso*) continue;; esac
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
  args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
args+=(-I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_")
[ ${#packages[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt "${args[@]}"
