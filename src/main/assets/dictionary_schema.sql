-- The tables of the dictionary file, as DictionaryProvider maps them. MainActivity builds the file
-- from this schema and dictionary_words.txt, and stamps it with version 66, so that
-- DictionaryOpenHelper (version 67) upgrades it on first open.
CREATE TABLE dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE dal_dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE efremova_dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE encycl_dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE foreign_dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE med_dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE ozhegov_dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE synonyms_dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE vasmer_dictionary (_id INTEGER PRIMARY KEY, word TEXT, accent_word TEXT, definition TEXT, check_state TEXT);
CREATE TABLE dict_history (_id INTEGER PRIMARY KEY, word TEXT, definition TEXT, history_check_state TEXT);
CREATE TABLE dict_favorites (_id INTEGER PRIMARY KEY, word TEXT, definition TEXT, favorites_check_state TEXT);
CREATE TABLE dict_empty (_id INTEGER PRIMARY KEY, word TEXT, definition TEXT);
