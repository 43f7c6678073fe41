#!/usr/bin/env python3
"""Builds the SQLite files res/raw/system and res/raw/user from system.sql and user.sql beside this
script. Run it after changing either .sql file: python3 src/main/db/build_db.py"""
import os, sqlite3
here = os.path.dirname(os.path.abspath(__file__))
raw = os.path.join(here, '..', 'res', 'raw')
for name in ('system', 'user'):
    out = os.path.join(raw, name)
    if os.path.exists(out):
        os.remove(out)
    con = sqlite3.connect(out)
    con.executescript(open(os.path.join(here, name + '.sql'), encoding='utf-8').read())
    con.commit()
    con.execute('VACUUM')
    con.close()
    print('wrote', os.path.normpath(out))
