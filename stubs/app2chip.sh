#!/bin/sh
# Stand-in for the APP2 chip at the far end of a serial line: "app2chip.sh PORT [COMMAND]" makes PORT
# a pty with this script behind it as the chip, which sends the '>' prompt once, then runs COMMAND,
# by default cat, which echoes every byte.
if [ $# -eq 0 ]; then
	printf '>'
	exec $CHIP
fi
cc -shared -fPIC -o target/cts.so "$(dirname "$0")/cts.c" || exit 1
export CHIP="${2:-cat}"
exec socat pty,link="$1",raw,echo=0,wait-slave EXEC:"$0"
