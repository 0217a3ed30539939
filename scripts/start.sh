#!/usr/bin/env bash
# The start: builds the app, then runs it inside Robolectric the way a phone does (the manifest's Application,
# then its launcher activity) in the device shell, which reads commands from standard input. Arguments are
# further JVM options, e.g. -Dumsswipe.card.file=FILE (the card presented to the reader stand-in).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests install < /dev/null
mvn -q -B -f app/pom.xml test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test < /dev/null
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djavax.net.ssl.trustStore=stubs/certs/truststore.jks \
  -Djavax.net.ssl.trustStorePassword=changeit -cp "app/target/test-classes:app/target/classes:$(cat app/target/test-cp.txt)" \
  "$@" com.zalderel.ctwl.shell.DeviceShell
