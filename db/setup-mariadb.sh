#!/usr/bin/env bash
# Installs MariaDB (Debian's mariadb-server) if it is missing, starts it on localhost if it is not
# running, and creates the database and user that the tests and the example name, with the tables
# of db/schema.sql.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	service mariadb start >/dev/null || {
		mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
		(mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
	}
	for i in $(seq 1 30); do
		mariadb-admin ping --silent >/dev/null 2>&1 && break
		sleep 1
	done
fi

mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS garrorel CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'garrorel'@'localhost' IDENTIFIED BY 'garrorel';
CREATE USER IF NOT EXISTS 'garrorel'@'127.0.0.1' IDENTIFIED BY 'garrorel';
GRANT ALL PRIVILEGES ON garrorel.* TO 'garrorel'@'localhost';
GRANT ALL PRIVILEGES ON garrorel.* TO 'garrorel'@'127.0.0.1';
SQL
mariadb -uroot garrorel < "$here/schema.sql"
echo "MariaDB is running on localhost:3306, database garrorel"
