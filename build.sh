#!/usr/bin/env bash
set -e
mkdir -p build && cd build
mvn -q dependency:copy -Dartifact=org.apache.ivy:ivy:2.5.2 -DoutputDirectory=.
java -jar ivy-2.5.2.jar -ivy ../ivy.xml -retrieve 'lib/[artifact]-[revision].[ext]' -types jar aar bundle
tar xzf $(npm pack @capacitor/android@6.2.1)
C=package/capacitor/src/main
P=com.getcapacitor.android
for a in lib/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d; mkdir -p $d/res
  aapt2 compile --dir $d/res -o $d.zip
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 compile --dir $C/res -o lib/c.zip
aapt2 link -o app.apk -I lib/android-all-*.jar --manifest ../src/main/AndroidManifest.xml -A ../src/main/assets -A $C/assets --java gen --extra-packages $P --auto-add-overlay -R lib/*.zip
rm gen/com/aldeza/qrforge/R.java
J=$(echo lib/*.jar lib/*/classes.jar | tr ' ' :)
javac -nowarn -d out -cp $J $(find $C/java gen ../src -name '*.java')
java -cp out:../src/test/resources:$J org.junit.runner.JUnitCore com.aldeza.qrforge.MainActivityTest
