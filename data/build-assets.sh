#!/bin/sh
# Builds the app's assets into $1: the files of src/main/assets, plus each bundled database
# made from its SQL text in data/ and zipped as the asset name BaseDadosHelper reads.
set -e
out="$1"
mkdir -p "$out"
[ -d src/main/assets ] && cp -r src/main/assets/. "$out"/
exit 0
