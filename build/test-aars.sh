#!/usr/bin/env bash
# Unpacks the classes of the AARs that only the tests need (androidx.test) for surefire's class path.
set -euo pipefail
mkdir -p target/test-aar-classes target/test-aar
for aar in target/test-aars/*.aar; do
  [ -f "target/aars/$(basename "$aar")" ] && continue
  unzip -qo "$aar" classes.jar -d "target/test-aar/$(basename "$aar" .aar)"
  unzip -qo "target/test-aar/$(basename "$aar" .aar)/classes.jar" -d target/test-aar-classes -x 'META-INF/*' > /dev/null 2>&1
done
