#!/usr/bin/env bash
# Links src/main/res with every unpacked AAR's res/ (aapt), generating the R classes of the app,
# of each AAR's package and of the other R packages the code imports, and target/resources.ap_;
# then writes Robolectric's test_config.properties pointing at them.
set -euo pipefail
app=$1; src=$2; aars=$3
gen="$app/target/generated-sources/r"; cfg="$app/target/test-config/com/android/tools"
rm -rf "$gen" && mkdir -p "$gen" "$cfg" "$src/main/assets"
res=(-S "$src/main/res")
packages=com.quanenia.lorritra:com.quanenia.mtservicelib:app.science:com.quanenia.selsarex:com.quanenia.mtdatabasemodel:pd:resources:app.resources
for d in "$aars"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$src/main/assets" --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$app/target/resources.ap_"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$app/target/resources.ap_
android_merged_manifest=$src/main/AndroidManifest.xml
android_merged_assets=$src/main/assets
android_custom_package=com.quanenia.mtrobomateplus
PROPS
