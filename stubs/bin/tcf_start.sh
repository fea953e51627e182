#!/bin/sh
# Stand-in for a TCA server's start script: starts the stand-in TCA server (tcaserver.jar,
# built from stubs/) in the background on the ini named by APPSERVERINI, its output in
# tcaserver.log and its pid in tcaserver.pid. Options such as -f are accepted and ignored.
cd "$(dirname "$0")" || exit 1
: "${APPSERVERINI:=$PWD/appserver.ini}"
nohup java -jar tcaserver.jar "$APPSERVERINI" >> tcaserver.log 2>&1 < /dev/null &
echo $! > tcaserver.pid
echo "Started stand-in TCA server, pid $!"
