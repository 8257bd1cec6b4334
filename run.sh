#!/usr/bin/env bash
# Builds the mod and the stand-in host, starts the translation stand-in server, then starts the
# stand-in client with the mod loaded; player actions are read from standard input.
# Usage: ./run.sh [game-dir] < actions.txt   (game-dir defaults to ./run; PORT defaults to 8765)
set -euo pipefail
cd "$(dirname "$0")"
game_dir=${1:-run}
port=${PORT:-8765}
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/deps.txt >&2
deps=$(cat stubs/target/deps.txt)
cp="stubs/target/host-stubs-1.0.0.jar:mod/target/garretec-1.0.0.jar:$deps"
java -cp "$cp" standin.translate.TranslateServer "$port" >&2 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
java -Dgarretec.translateUrl="http://127.0.0.1:$port/translate_a/single" -cp "$cp" \
    net.minecraft.client.main.Main --gameDir "$game_dir"
