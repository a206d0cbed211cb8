#!/usr/bin/env bash
# Lays out the parts of src/main/java that the build compiles: each named folder or file
# is linked, file by file, into BUILD_DIR/parts (same relative paths), which kotlinc and javac
# then take as their one source root. A name with a leading '!' leaves that folder or file out.
# usage: parts.sh SRC_ROOT BUILD_DIR PART...
set -euo pipefail
src=$(realpath "$1"); out=$(realpath -m "$2")/parts; shift 2
rm -rf "$out"; mkdir -p "$out"
inc=(); exc=()
for p in "$@"; do case "$p" in '!'*) exc+=("${p#!}");; *) inc+=("$p");; esac; done
for p in "${inc[@]}"; do
  (cd "$src" && find "$p" -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
    skip=
    for e in "${exc[@]+"${exc[@]}"}"; do case "$f" in "$e"|"$e"/*) skip=1;; esac; done
    [ -n "$skip" ] && continue
    mkdir -p "$out/$(dirname "$f")"; ln -sf "$src/$f" "$out/$f"
  done
done
