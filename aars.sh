#!/bin/sh
# unpack each AAR: classes into target/classes, res for aapt; then aapt makes R for the app and the libraries
set -e
mkdir -p target/classes target/generated-sources/r
res=""; pkgs=""
for a in target/aar/*.aar; do
  x=target/aar/x/$(basename $a .aar); mkdir -p $x; (cd $x && jar xf ../../$(basename $a))
  [ -f $x/classes.jar ] && (cd target/classes && jar xf ../../$x/classes.jar)
  [ -n "$(ls $x/res 2>/dev/null)" ] && res="$res -S $x/res"
  [ -s $x/R.txt ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
