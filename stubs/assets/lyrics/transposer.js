/*
 * Stand-in for the chord transposer jQuery plugin that the lyrics page loads: no registry serves
 * it. Written here from its one call, $("pre").transpose().
 *
 * For each pre, data-key is the key that the song is written in. A line whose words are all chords
 * is a chord line. The twelve keys are shown above the pre; choosing one rewrites every chord from
 * the original text by the same number of semitones, spelled with flats in flat keys and sharps in
 * the others, so choosing the original key gives the text back.
 */
(function ($) {
    var SHARPS = ["C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"];
    var FLATS = ["C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"];
    var KEYS = ["C", "Db", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B"];
    var CHORD = /^([A-G][#b]?)((?:maj|min|m|dim|aug|sus|add|M)?\d*(?:sus\d*|add\d*)?[+]?)(?:\/([A-G][#b]?))?$/;

    function pitch(note) {
        var i = SHARPS.indexOf(note);
        return i >= 0 ? i : FLATS.indexOf(note);
    }

    function shift(note, steps, flats) {
        return (flats ? FLATS : SHARPS)[(pitch(note) + steps + 12) % 12];
    }

    function escape(text) {
        return text.replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;");
    }

    function isChordLine(line) {
        var words = line.trim().split(/\s+/);
        return words[0] !== "" && words.every(function (w) { return CHORD.test(w); });
    }

    // Rewrites the chords of one line; the spaces after a chord that grew or shrank are taken from
    // or given to the gap before the next chord, keeping at least one space between chords.
    function transposeLine(line, steps, flats) {
        var out = "", drift = 0;
        line.split(/(\s+)/).forEach(function (part) {
            if (part === "") return;
            if (/^\s+$/.test(part)) {
                var width = Math.max(out === "" ? 0 : 1, part.length - drift);
                drift -= part.length - width;
                out += " ".repeat(width);
                return;
            }
            var m = CHORD.exec(part);
            var chord = steps === 0 ? part
                : shift(m[1], steps, flats) + m[2] + (m[3] ? "/" + shift(m[3], steps, flats) : "");
            drift += chord.length - part.length;
            out += '<span class="chord">' + chord + "</span>";
        });
        return out;
    }

    function render(text, steps, flats) {
        return text.split("\n").map(function (line) {
            return isChordLine(line) ? transposeLine(line, steps, flats) : escape(line);
        }).join("\n");
    }

    $.fn.transpose = function () {
        return this.each(function () {
            var pre = $(this);
            var original = pre.text();
            var from = pitch(pre.attr("data-key") || "C");
            var keys = $('<div class="transpose-keys"></div>');

            KEYS.forEach(function (key) {
                var link = $('<a href="#"></a>').text(key);
                if (pitch(key) === from) link.addClass("selected");
                link.on("click", function (e) {
                    e.preventDefault();
                    var flats = key.indexOf("b") > 0 || key === "F";
                    pre.html(render(original, pitch(key) - from, flats));
                    keys.children().removeClass("selected");
                    link.addClass("selected");
                });
                keys.append(link);
            });

            pre.before(keys);
            pre.html(render(original, 0, false));
        });
    };
})(jQuery);
