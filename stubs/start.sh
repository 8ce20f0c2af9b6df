#!/usr/bin/env bash
# Builds and starts the stand-in servers in the background, waits until each port answers, and
# records their PIDs in stubs/run/ for stop.sh:
#   MongoDB   127.0.0.1:27017 (user starter / starter-secret)   Aliyun OSS 127.0.0.1:9090
#   Aliyun SMS 127.0.0.1:9091   RocketMQ (Aliyun MQ) 127.0.0.1:9876 + 10911   Azurite blob 127.0.0.1:10000
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p run
mvn -q -B package
CP="target/classes:$(cat target/classpath.txt)"
OPENS="--add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED --add-opens java.base/jdk.internal.ref=ALL-UNNAMED"
[ -d azurite/node_modules ] || (cd azurite && npm ci --no-audit --no-fund --silent)

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

start() { # name port command...
  local name=$1 port=$2; shift 2
  if up "$port"; then echo "$name: port $port already answers"; return; fi
  nohup "$@" > "run/$name.log" 2>&1 &
  echo $! > "run/$name.pid"
}

start mongo 27017 java -Xmx256m -cp "$CP" stubs.MongoStub 27017 starter starter-secret
start oss 9090 java -Xmx128m -cp "$CP" stubs.OssStub 9090
start sms 9091 java -Xmx64m -cp "$CP" stubs.SmsStub 9091
start rocketmq 10911 java -Xmx128m $OPENS -cp "$CP" stubs.RocketMqStub
start azurite 10000 azurite/node_modules/.bin/azurite-blob --blobHost 127.0.0.1 --blobPort 10000 \
  --inMemoryPersistence --silent --disableTelemetry

for port in 27017 9090 9091 9876 10911 10000; do
  for i in $(seq 1 120); do up "$port" && break; sleep 0.5; done
  up "$port" || { echo "port $port did not answer; see stubs/run/*.log"; exit 1; }
done
echo "stand-ins up"
