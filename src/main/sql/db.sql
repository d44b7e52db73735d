-- The song database that the app ships as assets/databases/db.db (the build makes it with sqlite3).
-- The songs are in the public domain or written here; every one is in D, the key that the lyrics page
-- gives the transposer, with its chords on lines of their own above the words.
PRAGMA user_version = 12;

CREATE TABLE songitems (
    id INTEGER PRIMARY KEY,
    category TEXT NOT NULL,
    title TEXT NOT NULL,
    name TEXT NOT NULL,
    band TEXT NOT NULL,
    content TEXT NOT NULL,
    favourite INTEGER NOT NULL DEFAULT 0
);

INSERT INTO songitems (id, category, title, name, band, content) VALUES (1, 'EN', 'Silent Night', 'silent-night', 'Franz Gruber',
'D
Silent night, holy night
A7            D
All is calm, all is bright
G                 D
Round yon virgin mother and child
G                    D
Holy infant so tender and mild
A7              D      Bm
Sleep in heavenly peace
D        A7        D
Sleep in heavenly peace');

INSERT INTO songitems (id, category, title, name, band, content) VALUES (2, 'EN', 'Amazing Grace', 'amazing-grace', 'John Newton',
'          D      D/F#     G       D
Amazing grace, how sweet the sound
                         A
That saved a wretch like me
        D       D7     G       D
I once was lost, but now am found
       F#m  Bm    A7   D
Was blind, but now I see');

INSERT INTO songitems (id, category, title, name, band, content) VALUES (3, 'EN', 'Oh! Susanna', 'oh-susanna', 'Stephen Foster',
'D                                      A7
I come from Alabama with my banjo on my knee
D                                A7       D
I''m going to Louisiana, my true love for to see
G                   D          A7
Oh! Susanna, oh don''t you cry for me
D                                       A7        D
For I come from Alabama with my banjo on my knee');

INSERT INTO songitems (id, category, title, name, band, content) VALUES (4, 'EN', 'Auld Lang Syne', 'auld-lang-syne', 'Robert Burns',
'       D                A7
Should auld acquaintance be forgot
     D              G
And never brought to mind?
       D                A7
Should auld acquaintance be forgot
    Bm    Em   A7   Bb/D  D
And auld lang syne?');

INSERT INTO songitems (id, category, title, name, band, content) VALUES (5, 'PH', 'Leron Leron Sinta', 'leron-leron-sinta', 'Filipino folk',
'D                 A7
Leron, leron sinta
                  D
Buko ng papaya
D                 A7
Dala-dala''y buslo
                  D
Sisidlan ng bunga
G                 D
Pagdating sa dulo''y
A7                D
Nabali ang sanga
G                 D
Kapos kapalaran
A7                D
Humanap ng iba');

INSERT INTO songitems (id, category, title, name, band, content) VALUES (6, 'PH', 'Bahay Kubo', 'bahay-kubo', 'Filipino folk',
'D                       A7
Bahay kubo, kahit munti
                                  D
Ang halaman doon ay sari-sari
D                      G
Singkamas at talong, sigarilyas at mani
      A7              D
Sitaw, bataw, patani
D                          A7
Kundol, patola, upo''t kalabasa
                                     D
At saka mayroon pang labanos, mustasa
D                       G
Sibuyas, kamatis, bawang at luya
      A7                      D
Sa paligid-ligid ay puno ng linga');
