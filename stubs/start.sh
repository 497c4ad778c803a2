#!/usr/bin/env bash
# Starts the stand-in feed server (server.py) in the background unless it already answers, with a
# self-signed certificate for gdata.youtube.com made in stubs/run/, then writes the JVM's trust
# store there from the certificate that the running server presents.
set -eu
cd "$(dirname "$0")"
answers() { (exec 3<>/dev/tcp/127.0.0.1/80 && exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
mkdir -p run
if ! answers; then
    [ -f run/key.pem ] || openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=gdata.youtube.com \
        -addext subjectAltName=DNS:gdata.youtube.com -keyout run/key.pem -out run/cert.pem 2>/dev/null
    nohup python3 server.py > run/server.log 2>&1 &
    for _ in $(seq 50); do answers && break; sleep 0.2; done
    answers || { echo "stand-in server did not start; see stubs/run/server.log" >&2; exit 1; }
fi
openssl s_client -connect 127.0.0.1:443 -servername gdata.youtube.com </dev/null 2>/dev/null | openssl x509 > run/served.pem
rm -f run/truststore.jks
keytool -importcert -noprompt -alias stub -file run/served.pem -keystore run/truststore.jks -storepass stubpass >/dev/null 2>&1
