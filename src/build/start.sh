#!/usr/bin/env bash
# Starts the app under Robolectric: stubs/server, then the launcher intent, printing each screen
# and saving its PNG under target/screens/.
set -euo pipefail
cd "$(dirname "$0")/../.."
bash src/build/setup.sh
mvn -B -q test-compile exec:java -Dexec.mainClass=com.syrinex.screen.record.StartMain \
  -Dexec.classpathScope=test -Drobolectric.usePreinstrumentedJars=false
