#!/bin/sh
# Builds the app's assets into $1: the files of src/main/assets, plus each bundled database
# made from its SQL text in data/ and zipped as the asset name BaseDadosHelper reads.
# The module files (plain SQLite, as the catalogue serves them) go to $1/../modules/<folder>/.
# Needs sqlite3, zip and the DejaVu fonts (Debian: sqlite3, zip, fonts-dejavu-core).
set -e
out="$1"
mods="$out/../modules"
font=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
mkdir -p "$out/fonts"
[ -d src/main/assets ] && cp -r src/main/assets/. "$out"/

# build <db> <sql>...: a fresh SQLite file from the SQL files, in order.
build() {
	db="$1"; shift
	rm -f "$db"
	cat "$@" | sqlite3 -bail "$db"
}

# Modules: data/<folder>/<name>.sql -> modules/<folder>/<name>.db (.SQLite3 for plans).
# Bibles first read the shared book list.
for dir in biblia comentario dicionario livro hinario readingplan; do
	mkdir -p "$mods/$dir"
	for sql in data/$dir/*.sql; do
		name="${sql##*/}"; name="${name%.sql}"
		case $dir in
			biblia) build "$mods/$dir/$name.db" data/common/livros.sql "$sql" ;;
			readingplan) build "$mods/$dir/$name.SQLite3" "$sql" ;;
			*) build "$mods/$dir/$name.db" "$sql" ;;
		esac
	done
done

# bibliateca.db copies the Bibles' verses into its legacy versiculo table.
mkdir -p "$mods/default"
main="$mods/default/bibliateca.db"
rm -f "$main"
cat data/common/livros.sql data/bibliateca.sql | sqlite3 -bail \
	-cmd "ATTACH '$mods/biblia/ACF.db' AS acf" -cmd "ATTACH '$mods/biblia/ASV.db' AS asv" "$main"

# asset <db> <name>: a zip under fonts/ whose only entry is the database.
asset() {
	rm -f "$out/fonts/$2"
	zip -q -j -X "$out/fonts/$2" "$1"
}
asset "$main" Calibri.ttf
asset "$mods/biblia/ACF.db" ACF.ttf
asset "$mods/biblia/ASV.db" ASV.ttf
asset "$mods/dicionario/Strong.db" Strong.ttf
for c in Beacon Moody Sheed Warren; do
	asset "$mods/comentario/$c.db" "$c.ttf"
done

# The typefaces the code loads from fonts/: one free font under each name (linked, not copied).
cp "$font" "$out/fonts/Roboto-Regular.ttf"
for f in Roboto-Medium Roboto-Light Roboto-Thin Roboto-Bold RobotoCondensed-Light Gotham_Medium \
	Gotham_Bold Gotham_Book Brie_Light_Regular Segoe_UI_Regular Bookerly avg annamellia; do
	ln -f "$out/fonts/Roboto-Regular.ttf" "$out/fonts/$f.ttf" 2>/dev/null || cp "$font" "$out/fonts/$f.ttf"
done
exit 0
