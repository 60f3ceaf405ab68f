#!/usr/bin/env bash
# Makes stand-in.jks, the stand-in server's self-signed certificate, for every host name in hosts.
# Run again after adding a host name there.
set -euo pipefail
cd "$(dirname "$0")"
san=$(grep -v '^#' hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' | sed 's/,$//')
rm -f stand-in.jks
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 36500 \
  -dname "CN=stand-in" -ext "san=$san,ip:127.0.0.1" \
  -keystore stand-in.jks -storetype PKCS12 -storepass stand-in -keypass stand-in
