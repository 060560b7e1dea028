#!/bin/bash
# Builds com.sa.rudictionaryfree.R, the R classes of the AndroidX AARs and the resource package
# that Robolectric loads, with Debian's aapt; unzips the AARs' classes onto the class paths.
set -e
cd target
mkdir -p classes test-classes generated-sources/r aar
resources=()
packages=""
for aar in aars/*.aar test-aars/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    case "$aar" in
        test-aars/*)
            unzip -qo "$dir/classes.jar" -d test-classes -x 'META-INF/*' ;;
        *)
            unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
            if [ -d "$dir/res" ]; then
                resources+=(-S "$dir/res")
                packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
            fi ;;
    esac
done
aapt package -f -m --auto-add-overlay \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${resources[@]}" -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -J generated-sources/r -F resources.ap_
