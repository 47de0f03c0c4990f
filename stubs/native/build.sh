#!/usr/bin/env bash
# Builds the C stand-ins of stubs/native into shared libraries in the folder given as $1.
set -euo pipefail
out="$1"
cd "$(dirname "$0")"
mkdir -p "$out"
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
cc() { gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$1.so" "${@:2}"; }
cc keys keys.c
cc next_user_lib_jni next_user_lib_jni.c
cc NBCapture NBCapture.c
