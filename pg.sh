#!/usr/bin/env bash
# A throwaway PostgreSQL on 127.0.0.1 that stands in for the TPC DB2 server (see the DB2 driver
# stand-in in stubs/com/ibm/db2/jcc). As root, the server runs as the postgres user.
#   ./pg.sh start DIR PORT   initdb into DIR (new), start it on PORT, create the role db2admin
#                            (password db2pass1) and the database TPCDB that it owns
#   ./pg.sh stop DIR
set -eu
bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
dir=$2
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
case $1 in
start)
  mkdir -p "$dir"
  if [ "$(id -u)" = 0 ]; then chown postgres "$dir"; fi
  as_pg "$bin/initdb" -D "$dir/data" -U postgres --auth-local=trust --auth-host=scram-sha-256 >/dev/null
  as_pg "$bin/pg_ctl" -D "$dir/data" -l "$dir/server.log" -w start \
    -o "-p $3 -k $dir -c listen_addresses=127.0.0.1" >/dev/null
  "$bin/psql" -h "$dir" -p "$3" -U postgres -q -v ON_ERROR_STOP=1 \
    -c "CREATE ROLE db2admin LOGIN CREATEDB PASSWORD 'db2pass1'" \
    -c 'CREATE DATABASE "TPCDB" OWNER db2admin'
  ;;
stop)
  as_pg "$bin/pg_ctl" -D "$dir/data" -m fast -w stop >/dev/null
  ;;
esac
