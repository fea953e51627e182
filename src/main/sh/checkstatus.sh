#!/bin/sh
# Prints the status of the server on port $1: "Running" when something on this machine
# listens on that port, else "Stopped". Reads the kernel's socket tables, so it needs
# nothing beyond /bin/sh and grep.
port=$(printf '%04X' "$1")
if grep -Eq "^ *[0-9]+: [0-9A-F]+:$port [0-9A-F]+:[0-9A-F]+ 0A " /proc/net/tcp /proc/net/tcp6 2>/dev/null
then
    echo "Running"
else
    echo "Stopped"
fi
