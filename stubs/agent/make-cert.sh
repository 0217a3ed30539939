#!/usr/bin/env bash
# Makes the payment agent stand-in's TLS certificate for agent.example (stubs/certs/agent.pem, agent.key)
# and the trust store the JVMs use (stubs/certs/truststore.jks, password changeit). Kept when present.
set -euo pipefail
dir=$(cd "$(dirname "$0")/.." && pwd)/certs
mkdir -p "$dir"
[ -f "$dir/agent.pem" ] && [ -f "$dir/agent.key" ] && [ -f "$dir/truststore.jks" ] && exit 0
rm -f "$dir/agent.pem" "$dir/agent.key" "$dir/truststore.jks"
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=agent.example" \
  -addext "subjectAltName=DNS:agent.example" -keyout "$dir/agent.key" -out "$dir/agent.pem" 2>/dev/null
keytool -importcert -noprompt -alias agent.example -file "$dir/agent.pem" \
  -keystore "$dir/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1
