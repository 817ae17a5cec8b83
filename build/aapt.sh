#!/bin/bash
# Packages src/main/res with Debian's aapt into target/resources.ap_, pinning every resource
# to the id that the committed src/main/java/App/IxroVio/R.java gives it, and writes the
# test_config.properties through which Robolectric finds the manifest and the resources.
set -e
cd "$(dirname "$0")/.."
out=target/aapt
rm -rf $out
mkdir -p $out target/test-classes/com/android/tools
cp -r src/main/res/. $out/res/
# type and name of each resource that exists: files, entries of the values files, then ids the layouts declare
# (aapt wants those ids defined before the layouts, so public.xml defines them too)
{
	find src/main/res -type f ! -path '*/values*/*' | sed -E 's|^src/main/res/([a-z]+)[^/]*/([^.]+)\..*$|\1 \2|'
	grep -ho '<[a-z]* name="[^"]*"' src/main/res/values*/*.xml | sed -E 's/^<([a-z]+) name="([^"]*)"$/\1 \2/'
	grep -rho '@+id/[A-Za-z0-9_]*' src/main/res --include='*.xml' | sed 's|^@+id/|id |'
} | sort -u > $out/have
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk 'NR==FNR { have[$0] = 1; next }
		/public static final class/ { type = $5 }
		/public static final int [A-Za-z0-9_]+=0x7f/ { split($5, a, "="); sub(";", "", a[2])
			if ((type " " a[1]) in have) printf "\t<public type=\"%s\" name=\"%s\" id=\"%s\" />\n", type, a[1], a[2]
			if (type == "id" && (type " " a[1]) in have) printf "\t<item type=\"id\" name=\"%s\" />\n", a[1] }' \
		$out/have src/main/java/App/IxroVio/R.java
	echo '</resources>'
} > $out/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S $out/res \
	-I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=App.IxroVio
PROPS
