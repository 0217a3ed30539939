#!/usr/bin/env bash
# Prepares a machine once: aapt and the framework resources it links against, the stand-in hosts resolved
# to this machine, and the payment agent's certificate with the trust store the JVMs use.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res python3 openssl >/dev/null
fi
# Bugly's report hosts too, so that its uploads never leave the machine
for h in tmsapp.courier.example app-server.example app.example app.delivery.example api.example agent.example \
    android.bugly.qq.com astat.bugly.qcloud.com astat.bugly.cros.wr.pvp.net h.trace.qq.com; do
  grep -qE "^127\.0\.0\.1[[:space:]]+$h\$" /etc/hosts || echo "127.0.0.1 $h" >> /etc/hosts
done
[ -f "$here/stubs/agent/make-cert.sh" ] && bash "$here/stubs/agent/make-cert.sh"
true
