#!/usr/bin/env bash
# Starts the content-server stand-in (ContentServer.java beside this script) in the background on
# 127.0.0.1:80, serving the data folder beside this script, unless something already answers
# there. Waits up to 20 s for it to answer; exits non-zero if it never does.
# Log: /tmp/content-server.log; the started server's process id: /tmp/content-server.pid.
# Runs from any directory. PORT=<n> picks another port (the app itself needs 80).
set -u
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
port="${PORT:-80}"
log="${CONTENT_SERVER_LOG:-/tmp/content-server.log}"
pidfile="${CONTENT_SERVER_PID:-/tmp/content-server.pid}"
java_bin="java"
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/java" ]; then java_bin="$JAVA_HOME/bin/java"; fi

answers() {
  # a TCP connect to 127.0.0.1:$port succeeds
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null
}

if answers; then
  echo "content server: something already answers on 127.0.0.1:$port"
  exit 0
fi

nohup "$java_bin" "$here/ContentServer.java" "$here/data" "$port" >"$log" 2>&1 </dev/null &
pid=$!
echo "$pid" >"$pidfile"

for _ in $(seq 1 40); do
  if answers; then
    echo "content server: started on 127.0.0.1:$port (pid $pid, log $log)"
    exit 0
  fi
  if ! kill -0 "$pid" 2>/dev/null; then
    echo "content server: exited before answering; log $log:" >&2
    tail -n 20 "$log" >&2
    exit 1
  fi
  sleep 0.5
done
echo "content server: no answer on 127.0.0.1:$port after 20 s; log $log" >&2
kill "$pid" 2>/dev/null
exit 1
