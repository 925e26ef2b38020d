#!/usr/bin/env bash
# Unpacks each copied AAR to target/aar/<name>/ and joins the classes of all of them into
# target/aar-classes.jar (androidx.test's monitor, for the tests alone, into target/aar-test.jar).
# The one AAR built against the old support library (the floating action button) is first rewritten
# to AndroidX names by Google's jetifier (Jetify.java; $2 is its class path).
set -euo pipefail
target=$1
jetifier_cp=${2:-}
rm -rf "$target/aar" "$target/aar-jars" && mkdir -p "$target/aar" "$target/aar-jars/main" "$target/aar-jars/test"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  case "$name" in floatingactionbutton-*)
    java -cp "$jetifier_cp" "$(dirname "$0")/Jetify.java" "$f" "$f.jetified"
    mv "$f.jetified" "$f" ;;
  esac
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
