#!/usr/bin/env bash
# Unpacks each copied AAR to target/aar/<name>/ and joins the classes of all of them into
# target/aar-classes.jar (androidx.test's monitor, for the tests alone, into target/aar-test.jar).
set -euo pipefail
target=$1
rm -rf "$target/aar" "$target/aar-jars" && mkdir -p "$target/aar" "$target/aar-jars/main" "$target/aar-jars/test"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  mkdir -p "$target/aar/$name" && (cd "$target/aar/$name" && unzip -qo "$f")
  # Debian's aapt reads ids declared as <item type="id">, not as <id>
  find "$target/aar/$name" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
  case "$name" in monitor-*) out="$target/aar-jars/test" ;; *) out="$target/aar-jars/main" ;; esac
  for j in "$target/aar/$name/classes.jar" "$target/aar/$name"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && unzip -qo "$j" -x 'META-INF/*')
  done
done
(cd "$target/aar-jars/main" && jar cf "$target/aar-classes.jar" .)
(cd "$target/aar-jars/test" && jar cf "$target/aar-test.jar" .)
