#!/usr/bin/env bash
# Starts the app the way its host does here (Robolectric), against the gateway stand-in, and
# prints each screen; commands on standard input drive it (see src/test/java/.../Start.java).
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target "$@" \
  -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
  org.junit.runner.JUnitCore com.brasalix.myxhome.Start
