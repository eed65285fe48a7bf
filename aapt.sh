#!/usr/bin/env bash
# Unpacks the AAR/apklib dependencies that maven-dependency-plugin copied and builds R and the resource apk with aapt.
# Usage: bash aapt.sh <build directory> <framework-res.apk>
set -e
t=$1
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar-x
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $t/classes; fi
done
for a in $t/test-aar/*.aar; do
  d=$t/aar-x/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/test-classes
done
rm -rf $t/classes/META-INF $t/test-classes/META-INF $t/apklib/ptr
mkdir -p $t/apklib/ptr; unzip -qo $t/apklib/library.apklib -d $t/apklib/ptr
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  -S $t/aar-x/com.android.support.appcompat-v7/res -S $t/aar-x/com.android.support.support-compat/res \
  -S $t/aar-x/com.android.support.coordinatorlayout/res -S $t/apklib/ptr/res -A src/main/assets \
  -I $2 -J $t/generated-sources/r -F $t/app.apk \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:com.handmark.pulltorefresh.library
