#!/usr/bin/env bash
# Puts the classes of the AARs that only the tests need (androidx.test) on the test class path.
set -euo pipefail
mkdir -p target/test-classes target/test-aar
for aar in target/test-aars/*.aar; do
  [ -f "target/aars/$(basename "$aar")" ] && continue
  unzip -qo "$aar" classes.jar -d "target/test-aar/$(basename "$aar" .aar)"
  unzip -qo "target/test-aar/$(basename "$aar" .aar)/classes.jar" -d target/test-classes -x 'META-INF/*' > /dev/null 2>&1
done
