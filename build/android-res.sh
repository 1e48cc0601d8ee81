#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aar by the pom), compiles src/main/res with their
# res through aapt (app R with final ids, library R classes from their R.txt), generates the
# protobuf classes and writes Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK=$1
T=target
rm -rf $T/aar-x $T/generated-sources/r $T/generated-sources/proto $T/robolectric-config $T/res-out
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/generated-sources/proto $T/robolectric-config $T/res-out
RES_ARGS=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
  # the support library's classes only: its res clash with androidx
  case $name in com.android.support.*) continue ;; esac
  [ -d "$dir/res" ] || continue
  find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[1-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  # aapt v1 refuses forms that aapt2 writes
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"/>##g' \
    -e 's#<dimen name="([^"]+)">([0-9.]+)%</dimen>#<item type="dimen" format="fraction" name="\1">\2%</item>#g' {} +
  find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
    's#(<declare-styleable[^>]*>.*?</declare-styleable>)#my $s=$1; $s=~s{(<attr\b[^>]*name="android:[^>]*>)}{my $a=$1; $a=~s/ format="[^"]*"//; $a}ge; $s#gse' {} +
  find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  RES_ARGS+=(-S "$dir/res")
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" -J $T/generated-sources/r --output-text-symbols $T/res-out \
  -F $T/res-out/resources.ap_
rm -rf $T/classes/META-INF
python3 build/library-r.py $T/res-out/R.txt $T/aar-x $T/generated-sources/r
protoc --java_out=$T/generated-sources/proto -Isrc/main/protobuf src/main/protobuf/*.proto
top=$(pwd)
mkdir -p $T/robolectric-config/com/android/tools
cat > $T/robolectric-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/$T/res-out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.velmevex.tankgps
PROPS
