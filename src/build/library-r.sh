#!/bin/sh
# Writes the R class of one AAR (its package from AndroidManifest.xml, its ids from R.txt) into
# the generated sources, so library views (NestedScrollView, AppBarLayout, LottieAnimationView...)
# find their R under Robolectric. The library resources are not in the app's resource table, so
# their 0x7f ids move to 0x7e: a lookup finds nothing and the view takes its defaults.
# usage: library-r.sh AAR OUTDIR
aar="$1"; out="$2"
unzip -l "$aar" R.txt >/dev/null 2>&1 || exit 0
pkg=$(unzip -p "$aar" AndroidManifest.xml | tr -d '\n' | sed -n 's/.*package="\([^"]*\)".*/\1/p')
[ -n "$pkg" ] || exit 0
dir="$out/$(echo "$pkg" | tr . /)"
[ -f "$dir/R.java" ] && exit 0
unzip -p "$aar" R.txt | grep -q . || exit 0
mkdir -p "$dir"
unzip -p "$aar" R.txt | awk -v pkg="$pkg" '
NF >= 4 {
    kind = $1; type = $2; name = $3
    val = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val); gsub(/0x7f/, "0x7e", val)
    if (!(type in body)) { order[++n] = type; body[type] = "" }
    if (kind == "int[]") body[type] = body[type] "        public static int[] " name " = " val ";\n"
    else body[type] = body[type] "        public static int " name " = " val ";\n"
}
END {
    print "// R of the library " pkg ", from its R.txt"
    print "package " pkg ";"
    print ""
    print "public final class R {"
    for (i = 1; i <= n; i++) {
        print "    public static final class " order[i] " {"
        printf "%s", body[order[i]]
        print "    }"
    }
    print "}"
}' > "$dir/R.java"
