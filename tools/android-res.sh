#!/usr/bin/env bash
# Build step (run by Maven in generate-sources from the project root):
# 1. unpacks the AARs that Maven copied, their classes into target/classes (test AARs into target/test-classes);
# 2. rewrites the libraries' res/ so that Debian's aapt v1 (API 29 framework) accepts them;
# 3. runs aapt for R.java (app and library packages) and the resource apk that Robolectric loads;
# 4. builds the kotlinx.android.synthetic compiler plugin folder (tools/ViewRegistrar.java).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
T=$base/target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/synthetic-plugin"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/synthetic-plugin"

res_dirs=(-S src/main/res)
packages=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in "$T/aars-$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out"; done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_dirs+=(-S "$d/res")
      packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done

# aapt v1 rewrites of the library resources
for d in "$T"/aar/*/res; do
  find "$d" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
  find "$d" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -0pi -e '
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
    s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
    s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar"\/>/g;
    s/<dimen name="([^"]*)">([-0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;'
  find "$d" -name '*.xml' -path '*/layout*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
done
# material's <macro> values, inlined where they are used
macros=$(find "$T"/aar/*/res -name '*.xml' -path '*/values*' -print0 | xargs -0 -r grep -h -o '<macro name="[^"]*">[^<]*</macro>' || true)
if [ -n "$macros" ]; then
  printf '%s\n' "$macros" > "$T/aar/macros.txt"
  find "$T"/aar/*/res -name '*.xml' -print0 | xargs -0 -r grep -l '@macro/\|<macro ' | while read -r f; do
    perl -0pi -e '
      BEGIN { open(M, "<", "'"$T"'/aar/macros.txt"); local $/; $_ = <M>; $m{$1} = $2 while /<macro name="([^"]*)">([^<]*)<\/macro>/g; close M }
      s/\s*<macro name="[^"]*">[^<]*<\/macro>//g;
      for ($i = 0; $i < 5; $i++) { s/\@macro\/([A-Za-z0-9_.]+)/$m{$1}/g }' "$f"
  done
fi
mkdir -p "$T/aar/extra/res/values"
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$T/aar/extra/res/values/attrs.xml"
res_dirs+=(-S "$T/aar/extra/res")

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_dirs[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ixvoro.app.oil
PROPS

# kotlinx.android.synthetic: the extensions jar without its own registrar, plus tools/ViewRegistrar
tools=$T/synthetic-tools
P=$T/synthetic-plugin
unzip -qo "$tools/kotlin-android-extensions.jar" -d "$P" -x 'META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar'
javac -nowarn -d "$P" -cp "$tools/kotlin-android-extensions.jar:$tools/kotlin-compiler-embeddable.jar:$tools/kotlin-stdlib.jar" tools/ViewRegistrar.java
echo tools.ViewRegistrar > "$P/META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar"
