#!/usr/bin/env bash
# Starts the app as Android does (the launcher activity the manifest names) under Robolectric, with
# the carrier API server stand-in running, and writes what the screen shows to target/start/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
exec bash build/test.sh -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
