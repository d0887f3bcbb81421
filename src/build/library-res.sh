#!/bin/sh
# Copies the res/ of one AAR to OUTDIR/<its package>/res, so aapt compiles it with the app's own
# res into one resource table (-S app -S lib ... --auto-add-overlay), as a normal Android build
# merges its libraries' resources; aapt's --extra-packages then writes the library's R with the
# same ids as the app's R. Adds " -S DIR" to OUTDIR/aapt-dirs when the AAR has res, and
# ":PACKAGE" to OUTDIR/aapt-packages when it has an R.txt (an AAR with symbols but no res of its
# own gets the same merged R).
# aapt 1 here builds against the API 29 framework, which has no newer attributes: the qualifier
# dirs above v29 (values-v31, color-v31...) are left out, and so are the lines that set android:lStar
# (only read from API 31 on); androidx.core's ColorStateListItem styleable keeps its field
# ColorStateListItem_android_lStar, which its colour-list inflater reads, by an attribute of the
# same field name that aapt 1 can build (android_lStar). What aapt 1 can't parse is put
# in its older form: <id name=X/> as <item type="id" name=X/>; a format given to an android:
# attribute in a declare-styleable dropped (constraintlayout); a <dimen> fraction as an <item
# type="dimen">; material's <macro>s (aapt2 only) written out in place of each @macro/NAME; a
# layout's @id/ naming an id defined further down as @+id/ (aapt 1 reads a layout in one pass).
# usage: library-res.sh AAR OUTDIR
aar="$1"; out="$2"
pkg=$(unzip -p "$aar" AndroidManifest.xml | tr -d '\n' | sed -n 's/.*package="\([^"]*\)".*/\1/p')
[ -n "$pkg" ] || exit 0
unzip -p "$aar" R.txt 2>/dev/null | grep -q . && printf ':%s' "$pkg" >> "$out/aapt-packages"
unzip -l "$aar" 'res/*/*' >/dev/null 2>&1 || exit 0
dir="$out/$pkg"
printf ' -S %s' "$dir/res" >> "$out/aapt-dirs"
stamp="$dir/.from-$(basename "$aar")"
[ -f "$stamp" ] && exit 0
rm -rf "$dir"; mkdir -p "$dir"
unzip -q -o "$aar" 'res/*' -d "$dir"
for d in "$dir"/res/*-v[3-9][0-9]; do [ -d "$d" ] && rm -rf "$d"; done
grep -rl 'android:lStar' "$dir/res" | xargs -r sed -i -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' \
    -e '/android:lStar/d'
find "$dir/res" -name '*.xml' | xargs -r sed -i -e 's|<id name=|<item type="id" name=|' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|' \
    -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen">\2</item>|'
macros="$dir/macros.sed"
cat "$dir"/res/values*/*.xml 2>/dev/null | sed -n \
    's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s\|@macro/\1\\([^a-z0-9_]\\)\|\2\\1\|g|p' > "$macros"
find "$dir/res" -path '*/layout*/*.xml' | xargs -r sed -i 's|"@id/|"@+id/|g'
if [ -s "$macros" ]; then
    grep -rl '@macro/' "$dir/res" | xargs -r sed -i -f "$macros"
    grep -rl '<macro ' "$dir/res" | xargs -r sed -i '/<macro /d'
fi
touch "$stamp"
exit 0
