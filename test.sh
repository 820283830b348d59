#!/usr/bin/env bash
# Builds a clean checkout and runs every test against a throwaway PostgreSQL (./pg.sh), which is
# stopped and removed whatever the outcome.
set -eu
cd "$(dirname "$0")"
dir=$(mktemp -d)
trap './pg.sh stop "$dir" || true; rm -rf "$dir"' EXIT
port=$((20000 + RANDOM % 20000))
while (echo >"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do port=$((20000 + RANDOM % 20000)); done
./pg.sh start "$dir" "$port"
# The configuration tests choose the TPC home themselves.
unset TPC_HOME
mvn -B verify -Dtpc.db.host=127.0.0.1 -Dtpc.db.port="$port" \
  -Dtpc.db.user=db2admin -Dtpc.db.password=db2pass1
