#!/usr/bin/env bash
# Starts the stand-in servers of stubs/ in the background when they are not running already.
set -u
here=$(cd "$(dirname "$0")/.." && pwd)
start() { # $1 = name, $2 = port, rest = command
  local name=$1 port=$2; shift 2
  if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then return; fi
  nohup "$@" > "/tmp/stub-$name.log" 2>&1 &
  for _ in $(seq 1 50); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && return; sleep 0.2; done
  echo "stand-in $name did not start: see /tmp/stub-$name.log" >&2
}
start appserver 8006 python3 "$here/stubs/appserver/appserver.py"
start agent 443 python3 "$here/stubs/agent/agent.py"
start payhost 8601 java -Djavax.net.ssl.trustStore="$here/stubs/certs/truststore.jks" -Djavax.net.ssl.trustStorePassword=changeit "$here/stubs/payhost/PayHost.java"
