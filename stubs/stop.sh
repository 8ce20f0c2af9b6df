#!/usr/bin/env bash
# Stops the stand-in servers that start.sh recorded.
cd "$(dirname "$0")"
for pidfile in run/*.pid; do
  [ -e "$pidfile" ] || continue
  kill "$(cat "$pidfile")" 2>/dev/null || true
  rm -f "$pidfile"
done
echo "stand-ins stopped"
