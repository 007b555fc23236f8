#!/usr/bin/env bash
# Unpacks the support library AARs (classes into target/classes, res for aapt), then makes R and
# the resource package target/app.ap_ with Debian's aapt, and compiles R into target/classes.
set -euo pipefail
export LC_COLLATE=C
mkdir -p target/classes target/test-classes target/generated-sources/r
res=() packages=()
for aar in target/aar/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    case $(basename "$aar") in
        androidx.test*) classes=target/test-classes ;;
        *) classes=target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/app.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
find target/generated-sources/r -name R.java -print0 | xargs -0 javac -encoding UTF-8 -nowarn -d target/classes
