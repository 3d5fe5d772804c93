#!/bin/bash
# Build step (run by Maven in generate-sources): puts the classes of every AAR on the class path
# (target/classes) and compiles the app's resources together with the libraries' ones with
# Debian's aapt into target/resources.ap_, generating R for the app and for each library package.
set -eo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/aar-res $T/generated-sources/r
args=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  res=$T/aar-res/$name
  if [ ! "$dir/.done" -nt "$aar" ]; then
    rm -rf "$dir" "$res" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ "$name" = library ]; then   # betterpickers: old support-library names made AndroidX
      java -cp "$(ls $T/tools/asm-*.jar | tr '\n' :)" tools/Jetify.java "$dir/classes.jar" "$dir/jetified.jar"
      mv "$dir/jetified.jar" "$dir/classes.jar"
      sed -i -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/g' \
        -e 's/android\.support\.v7\.widget\.SwitchCompat/androidx.appcompat.widget.SwitchCompat/g' "$dir"/res/layout/*.xml
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      cp -r "$dir/res" "$res"
      # Three rewrites that let aapt1 read newer library resources.
      find "$res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
      find "$res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$res" ]; then
    args+=(-S "$res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" --auto-add-overlay \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" 2>&1 | { grep -v "nothing matches overlay" || true; }
