#!/bin/bash
# Build step that pom.xml runs in generate-sources: unpacks the AARs that copy-dependencies put in
# target/aar (main) and target/aar-test (tests) onto the class paths, makes R and the resource apk
# with Debian's aapt, tells Robolectric where they are, and makes the stub server's certificate.
set -e
base=$(cd "$(dirname "$0")" && pwd)
cd "$base/target"
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=""
pkgs=""
for f in aar/*.aar aar-test/*.aar; do
    d=${f%.aar}
    out=classes
    [[ $f == aar-test/* ]] && out=test-classes
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "../$(basename "$f")")
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "../$d/classes.jar" && rm -rf META-INF)
    if [ $out = classes ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" $res \
    --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.benihpertiwi.tr.amp01java
END
if [ ! -f truststore.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -storetype PKCS12 -keystore stub.p12 \
        -storepass "$1" -dname CN=www.app-backend.example -validity 3650 \
        -ext SAN=dns:www.app-backend.example,dns:www.server.example
    keytool -exportcert -alias stub -keystore stub.p12 -storepass "$1" -rfc -file stub.pem
    keytool -importcert -noprompt -alias stub -file stub.pem -keystore truststore.p12 \
        -storetype PKCS12 -storepass "$1"
fi
