package app.core;

/**
 * One displayed line of a song's lyric on the share placard. tempSelected is the choice being
 * made in the lyric dialog; flagTwo the choice confirmed with it, which the placard shows.
 */
public class LyricLine {
    public String text;

    public boolean tempSelected;

    public boolean flagTwo;

    public LyricLine(String text) {
        this.text = text;
    }
}
