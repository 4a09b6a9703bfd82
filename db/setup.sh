#!/usr/bin/env bash
# Starts MariaDB when it is not running (no systemd: mariadbd in the background) and loads
# db/schema.sql afresh: the review, approved and appendix databases, their seed rows and users.
set -euo pipefail
cd "$(dirname "$0")"
SOCK=/run/mysqld/mysqld.sock
if ! mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  # 127.0.0.42 lies outside this machine's /27: a start with -DdbHost=127.0.0.42 asks for an e-mail.
  nohup mariadbd --user=mysql --socket="$SOCK" --bind-address=127.0.0.1,127.0.0.42 \
    >/tmp/mariadbd.log 2>&1 &
  for i in $(seq 1 60); do
    mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb --socket="$SOCK" < schema.sql
echo "databases loaded"
