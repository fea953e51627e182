#!/bin/sh
# Stand-in for a TCA server's stop script: stops the stand-in TCA server that tcf_start.sh
# started, and waits until it has gone. Options such as -f are accepted and ignored.
cd "$(dirname "$0")" || exit 1
[ -f tcaserver.pid ] || { echo "Stand-in TCA server not running"; exit 0; }
pid=$(cat tcaserver.pid)
kill "$pid" 2>/dev/null
while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
rm -f tcaserver.pid
echo "Stopped stand-in TCA server, pid $pid"
