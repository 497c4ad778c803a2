#!/usr/bin/env bash
# Starts the stand-in feed server (server.py) in the background unless it already answers, after
# making its self-signed certificate for gdata.youtube.com and the JVM's trust store in stubs/run/.
set -eu
cd "$(dirname "$0")"
answers() { (exec 3<>/dev/tcp/127.0.0.1/80 && exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
answers && exit 0
mkdir -p run
if [ ! -f run/truststore.jks ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=gdata.youtube.com \
        -addext subjectAltName=DNS:gdata.youtube.com -keyout run/key.pem -out run/cert.pem 2>/dev/null
    keytool -importcert -noprompt -alias stub -file run/cert.pem -keystore run/truststore.jks \
        -storepass stubpass >/dev/null 2>&1
fi
nohup python3 server.py > run/server.log 2>&1 &
for _ in $(seq 50); do answers && exit 0; sleep 0.2; done
echo "stand-in server did not start; see stubs/run/server.log" >&2
exit 1
