#!/usr/bin/env bash
# Starts the program with its stand-in hosts on loopback: Redis (Debian's redis-server),
# MongoDB and SMTP/IMAP (stubs/standin/LocalHosts), then the war in Jetty on 127.0.0.1:8080.
# Settings may be overridden for a run, e.g. SETTINGS="-Djetty.port=8181 -DwebAddr=http://127.0.0.1:8181".
set -e
cd "$(dirname "$0")"
prop() { local v; v=$(printf '%s\n' $SETTINGS | sed -n "s/^-D$1=//p"); [ -n "$v" ] && echo "$v" || sed -n "s/^$1=//p" src/main/resources/config.properties; }
command -v redis-server >/dev/null || { apt-get update -q && apt-get install -y -q redis-server; }
redis-cli -p "$(prop redis.port)" ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port "$(prop redis.port)" --daemonize yes --save '' --appendonly no
mvn -q -B compile
mkdir -p target
mvn -q -B exec:java -Dexec.mainClass=standin.LocalHosts -Dexec.classpathScope=compile $SETTINGS > target/standin-hosts.log 2>&1 &
HOSTS=$!
trap 'kill $HOSTS 2>/dev/null' EXIT
until grep -q 'stand-in hosts ready' target/standin-hosts.log; do
  kill -0 $HOSTS 2>/dev/null || { cat target/standin-hosts.log; exit 1; }
  sleep 1
done
export MAVEN_OPTS="${MAVEN_OPTS:-} --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED --add-opens java.base/java.lang.reflect=ALL-UNNAMED"
mvn -B $SETTINGS jetty:run
