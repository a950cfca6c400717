#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that the dependency plugin copied (classes into
# target/classes), links the app's resources with theirs through Debian's aapt, compiles the R
# classes, and tells Robolectric where the manifest and the resource package are.
set -e
t=target
res=() pkgs=()
mkdir -p $t/aar-unpacked
for aar in $t/aar/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -rf $t/r && mkdir -p $t/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/r -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/r -name R.java)
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.brivotro.ytretimer
END
