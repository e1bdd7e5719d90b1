#!/usr/bin/env bash
# Starts a local MariaDB for the report beans' tests and the example:
# 127.0.0.1:3306, database aheevaccs, user aheeva/aheeva, schema db/schema.sql.
# The database is created anew at each run; the server is left running.
set -euo pipefail
cd "$(dirname "$0")"
DATA=${MARIADB_DATA:-/var/tmp/jalroRio-mariadb}
SOCK=$DATA/mysqld.sock

if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
  service mariadb stop >/dev/null 2>&1 || true   # the packaged server, if it started, holds port 3306
fi

if ! mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1; then
  if [ ! -d "$DATA/mysql" ]; then
    mkdir -p "$DATA"
    mariadb-install-db --user=root --datadir="$DATA" --auth-root-authentication-method=socket >/dev/null
  fi
  mariadbd --user=root --datadir="$DATA" --socket="$SOCK" --pid-file="$DATA/mysqld.pid" \
    --bind-address=127.0.0.1 --port=3306 --optimizer-switch=derived_merge=off --join-cache-level=0 \
    --log-error="$DATA/error.log" >/dev/null 2>&1 &
  for i in $(seq 60); do
    mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break
    sleep 1
  done
fi

mariadb --socket="$SOCK" -uroot <<SQL
DROP DATABASE IF EXISTS aheevaccs;
CREATE DATABASE aheevaccs CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'aheeva'@'localhost' IDENTIFIED BY 'aheeva';
CREATE USER IF NOT EXISTS 'aheeva'@'127.0.0.1' IDENTIFIED BY 'aheeva';
GRANT ALL ON aheevaccs.* TO 'aheeva'@'localhost';
GRANT ALL ON aheevaccs.* TO 'aheeva'@'127.0.0.1';
SQL
mariadb --socket="$SOCK" -uroot aheevaccs < schema.sql
echo "MariaDB ready on 127.0.0.1:3306, database aheevaccs"
