#!/usr/bin/env bash
# Builds the app and runs every test under Robolectric, with the carrier API server stand-in that
# the build starts. The two values the native "keys" stand-in hands out come from the environment;
# when they are unset, fresh random ones are made for this run.
set -euo pipefail
cd "$(dirname "$0")/.."
export SIMSWAP_API_KEY="${SIMSWAP_API_KEY:-$(od -An -tx1 -N16 /dev/urandom | tr -d ' \n')}"
export SIMSWAP_ENCR_KEY="${SIMSWAP_ENCR_KEY:-$(od -An -tx1 -N16 /dev/urandom | tr -d ' \n')}"
exec mvn -B test "$@"
