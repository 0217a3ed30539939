#!/usr/bin/env bash
# Extracts classes.jar and res/ from each copied AAR: target/res/<aar>/ feeds aapt, and the classes
# are merged into support.jar (support library), bugly.jar and monitor.jar (androidx.test:monitor).
set -euo pipefail
target=$1
cd "$target"
rm -rf x res classes-support classes-bugly classes-monitor
mkdir -p x res classes-support classes-bugly classes-monitor
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "x/$name"
  (cd "x/$name" && jar xf "../../$aar")
  case "$name" in
    *.crashreport-*) dest=classes-bugly ;;
    *.monitor-*) dest=classes-monitor ;;
    *) dest=classes-support ;;
  esac
  [ -f "x/$name/classes.jar" ] && (cd "$dest" && jar xf "../x/$name/classes.jar")
  if [ -d "x/$name/res" ] && [ -n "$(ls -A "x/$name/res")" ]; then
    mkdir -p "res/$name" && cp -r "x/$name/res" "res/$name/" && cp "x/$name/AndroidManifest.xml" "res/$name/"
  fi
done
for part in support bugly monitor; do
  rm -rf "classes-$part/META-INF"
  jar cf "$part.jar" -C "classes-$part" .
done
