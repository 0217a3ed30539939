#!/usr/bin/env bash
# Makes R.java (the app's package, the card module's and the support libraries') and resources.ap_
# with Debian's aapt, and the test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
here=$(cd "$(dirname "$0")" && pwd)
src="$here/../src/main"
aars="$here/../aars/target/res"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/test-config/com/android/tools"
res_args=(-S "$src/res")
for d in "$aars"/*/res; do res_args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$src/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.chinaums.mpos:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
  -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$src/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zalderel.ctwl
PROPS
